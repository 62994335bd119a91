/*
 * Holds the address of the static page used for the info share list.
 */
package com.velreren.youxi.share.constant;

public class ShareUrls {
    public static final String infoShareListUrl = "http://static.example/app/html/infoShareLst.html";
}

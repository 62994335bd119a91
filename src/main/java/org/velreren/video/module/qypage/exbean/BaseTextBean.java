package org.velreren.video.module.qypage.exbean;

/**
 * A text and the url it links to.
 */
public class BaseTextBean {
    public String text;
    public String url;
}

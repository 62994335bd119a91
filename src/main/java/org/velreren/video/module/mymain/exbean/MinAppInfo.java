package org.velreren.video.module.mymain.exbean;

/**
 * A mini app added to or removed from "my" page.
 */
public class MinAppInfo {
}

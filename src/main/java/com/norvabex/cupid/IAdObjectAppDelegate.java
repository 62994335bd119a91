package com.norvabex.cupid;

/**
 * What the cupid engine calls back with a video's app ads (registered per video and slot type); no caller registers one yet.
 */
public interface IAdObjectAppDelegate {
}

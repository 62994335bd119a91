package com.norvabex.cupid;

/**
 * What the cupid engine calls back with a video's ad objects (registered per video and slot type); no caller registers one yet.
 */
public interface IAdObjectDelegate {
}

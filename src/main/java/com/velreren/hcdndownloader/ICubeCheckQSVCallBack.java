package com.velreren.hcdndownloader;

/**
 * Handed to the native engine's QSV check, which reports its result to it.
 */
public interface ICubeCheckQSVCallBack {
}

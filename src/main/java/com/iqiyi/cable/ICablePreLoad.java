package com.iqiyi.cable;

/**
 * Lets one process tell another that it has loaded.
 */
public interface ICablePreLoad {
    void notifyPreLoad(String processName);

    void preLoad();
}

package com.iqiyi.datastorage.disk.db;

public interface ResultCallback {
    void onResult(String value);
}

package com.iqiyi.datastorage.mem;

import com.iqiyi.datastorage.DataStorage;

import java.io.Serializable;

/** A data storage kept in memory, which also holds objects. */
public interface MemoryDataStorage extends DataStorage {

    <Value> Value getObject(String key, Value defVal);

    <Value extends Serializable> Value getSerializable(String key, Value defVal);

    void putObject(String key, Object value);

    void putSerializable(String key, Serializable value);

    int size();
}

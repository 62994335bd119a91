package com.iqiyi.datastorage;

import android.content.SharedPreferences;

/** A data storage that also serves as SharedPreferences (and as its own editor). */
public interface DataStorageContract extends DataStorage, SharedPreferences, SharedPreferences.Editor {

    /** Moves the values of the given preferences into this storage. */
    void importFromSharedPreferences(SharedPreferences sharedPreferences);
}

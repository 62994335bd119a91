package com.iqiyi.datastorage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Per storage name, what happened while only the backup took writes ("edit", "delete"), so that MMKV can be
 * brought up to date when it is back. Kept in a preference file of its own.
 */
class DataStorageJournal {

    private static SharedPreferences prefs() {
        return DataStorageContext.getContext().getSharedPreferences("data_storage_journal", Context.MODE_PRIVATE);
    }

    static String getString(String name) {
        return prefs().getString(name, "");
    }

    static void put(String name, String value) {
        prefs().edit().putString(name, value).commit();
    }

    static void remove(String name) {
        prefs().edit().remove(name).commit();
    }
}

package com.velreren.switcher;

import androidx.annotation.NonNull;

/** Writes a switch value by key. */
public interface ISwitchWriter {
    void put(@NonNull String key, String value);
}

/*
 * Reads a Serializable or String extra from an Intent, printing any exception the read throws and
 * returning null. A null result can mean either an absent key or a failed read.
 */
package org.velreren.video.module.utils;

import android.content.Intent;

import androidx.annotation.Nullable;

import java.io.Serializable;

public final class IntentExtras {
    @Nullable
    public static Serializable getSerializableExtra(Intent intent, String key) {
        Serializable extra = null;
        try {
            // A null intent also lands in this catch and yields null.
            extra = intent.getSerializableExtra(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return extra;
    }

    @Nullable
    public static String getStringExtra(Intent intent, String key) {
        String extra = null;
        try {
            extra = intent.getStringExtra(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return extra;
    }
}

package org.velreren.video.module.utils;

import android.content.Intent;

import androidx.annotation.Nullable;

import java.io.Serializable;

/**
 * Any exception from the lookup, including a null intent or an extra that fails to unmarshal, is
 * printed and null returned.
 */
public final class IntentExtras {
    @Nullable
    public static Serializable getSerializableExtra(Intent intent, String key) {
        Serializable sermzble = null;
        try {
            sermzble = intent.getSerializableExtra(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sermzble;
    }

    @Nullable
    public static String getStringExtra(Intent intent, String key) {
        String s = null;
        try {
            s = intent.getStringExtra(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }
}

package org.velreren.video.router.intent;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A page to open by its route url, with the extras, flags and request code that the page's
 * Intent gets.
 */
public class QYIntent {

    private final String mUrl;
    private final Bundle mExtras = new Bundle();
    private int mFlags;
    private int mRequestCode = -1;

    public QYIntent(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * Puts the value by its type. A value that is both Serializable and Parcelable goes in as
     * Serializable, so the page can read it either way; a value of another type is dropped, and
     * null removes the key.
     */
    public QYIntent withParams(String key, Object value) {
        if (value == null) {
            mExtras.remove(key);
        } else if (value instanceof String) {
            mExtras.putString(key, (String) value);
        } else if (value instanceof Integer) {
            mExtras.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            mExtras.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            mExtras.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            mExtras.putFloat(key, (Float) value);
        } else if (value instanceof Double) {
            mExtras.putDouble(key, (Double) value);
        } else if (value instanceof Bundle) {
            mExtras.putBundle(key, (Bundle) value);
        } else if (value instanceof Serializable) {
            mExtras.putSerializable(key, (Serializable) value);
        } else if (value instanceof Parcelable) {
            mExtras.putParcelable(key, (Parcelable) value);
        }
        return this;
    }

    public Bundle getExtras() {
        return mExtras;
    }

    /**
     * Adds to the flags set before.
     */
    public QYIntent withFlags(int flags) {
        mFlags |= flags;
        return this;
    }

    public int getFlags() {
        return mFlags;
    }

    public QYIntent setRequestCode(int requestCode) {
        mRequestCode = requestCode;
        return this;
    }

    /**
     * -1 while none is set.
     */
    public int getRequestCode() {
        return mRequestCode;
    }

    @Override
    public String toString() {
        return "QYIntent{" + mUrl + ", " + mExtras + "}";
    }
}

package com.velreren.baselib.privacy.permission;

/** Receives the contact the user picked: whether one was picked, its name and phone number. */
public interface ContactCallback {
    void onResult(boolean result, String name, String number);
}

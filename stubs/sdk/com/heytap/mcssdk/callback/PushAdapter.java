/*
 * Stand-in for the OPPO push SDK callback base (vendor SDK, not served by any registry): only the
 * members this app calls. There is no vendor push service on this host, so nothing arrives from
 * outside.
 */
package com.heytap.mcssdk.callback;

import com.heytap.mcssdk.mode.SubscribeResult;

import java.util.List;

public abstract class PushAdapter {
    public void onRegister(int code, String registerId) {
    }

    public void onUnRegister(int code) {
    }

    public void onGetAliases(int code, List<SubscribeResult> list) {
    }

    public void onSetAliases(int code, List<SubscribeResult> list) {
    }

    public void onUnsetAliases(int code, List<SubscribeResult> list) {
    }

    public void onGetTags(int code, List<SubscribeResult> list) {
    }

    public void onSetTags(int code, List<SubscribeResult> list) {
    }

    public void onUnsetTags(int code, List<SubscribeResult> list) {
    }

    public void onGetNotificationStatus(int code, int status) {
    }

    public void onGetPushStatus(int code, int status) {
    }

    public void onSetPushTime(int code, String result) {
    }
}

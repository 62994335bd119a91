/*
 * Keeps one broadcast receiver for the contact action and passes each result it receives (a
 * success flag, a name and a phone number) to the callbacks added through addCallback. The
 * receiver is registered when the first getInstance call builds the singleton. Callbacks are
 * one-shot: on each broadcast the list is copied and cleared before any callback runs, so a caller
 * must add its callback again to hear a later result.
 */
package com.velreren.baselib.privacy.permission;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.RestrictTo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.velreren.android.corejar.utils.CompatUtil;

/**
 * 用于收取Contact的广播
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class ContactReceiver {

    public static final String ACTION_CONTACT_LISTENER = "qiyi.receiver.contact.listener";

    public static final String EXTRA_CONTACT_RESULT = "key_contact_result";

    public static final String EXTRA_CONTACT_NAME = "key_contact_name";

    public static final String EXTRA_CONTACT_PH_NUMBER = "key_contact_ph_number";

    /**
     * The field is volatile so that the double-checked locking in getInstance never lets a thread
     * see a half-built instance.
     */
    private static volatile ContactReceiver instance;

    private CopyOnWriteArrayList<ContactCallback> callbacks = new CopyOnWriteArrayList<>();

    private ContactReceiver(Context context) {
        // Registration happens only here, with the context given by the first getInstance call;
        // contexts passed on later calls are ignored.
        CompatUtil.registerReceiver(context, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null && ACTION_CONTACT_LISTENER.equals(intent.getAction())) {
                    // A missing result extra reads as false, and missing name or number extras
                    // read as null; callbacks get these values unchanged.
                    boolean result = intent.getBooleanExtra(EXTRA_CONTACT_RESULT, false);
                    String name = intent.getStringExtra(EXTRA_CONTACT_NAME);
                    String phoneNumber = intent.getStringExtra(EXTRA_CONTACT_PH_NUMBER);
                    notifyCallbacks(result, name, phoneNumber);
                }
            }
        }, new IntentFilter(ACTION_CONTACT_LISTENER));
    }

    /**
     * The first null check skips the lock once the instance exists, and the second one stops two
     * threads that raced past the first from both building it.
     */
    public static ContactReceiver getInstance(Context context) {
        if (instance == null) {
            synchronized (ContactReceiver.class) {
                if (instance == null) {
                    instance = new ContactReceiver(context);
                }
            }
        }
        return instance;
    }

    /**
     * 通知所有的订阅者，并清空订阅者列表
     *
     * @param result 是否成功
     * @param name   联系人
     * @param number 对应的电话号码
     */
    private void notifyCallbacks(boolean result, String name, String number) {
        // The list is copied first and then cleared, so a callback that adds itself again inside
        // onResult goes into the new list and is not called twice in this round.
        List<ContactCallback> tmp = new ArrayList<>(callbacks);
        callbacks.clear();
        for (ContactCallback callback : tmp) {
            callback.onResult(result, name, number);
        }
        tmp.clear();
    }

    void addCallback(ContactCallback contactCallback) {
        // Null is ignored, and a callback already in the list is not added twice, so it is
        // notified once per broadcast.
        if (contactCallback == null) return;
        if (!callbacks.contains(contactCallback)) {
            callbacks.add(contactCallback);
        }
    }
}

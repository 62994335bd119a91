/*
 * Opens the phone dialer prefilled with a number, through a lazily created singleton. Each public
 * entry point ends in dial, which builds an ACTION_DIAL intent for "tel:" plus the number and
 * starts it from the given activity. rememberAndCall and callNumber also store the number and a
 * weak reference to the activity. callPhoneThrottled drops requests that are too close to the last
 * accepted one.
 */
package com.velreren.dit.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.lxj.xpopup.XPopup;
import com.velreren.dit.main.memory.ui.CallPhonePopup;

import java.lang.ref.WeakReference;

public class CallPhoneHelper {

    private String phoneNumber;
    private WeakReference<Activity> activityRef;

    private long lastClickTime;

    private void showCallPopup(@NonNull final String number, @NonNull final Activity activity) {
        CallPhonePopup popup = new CallPhonePopup(activity, number,activity);
        new XPopup.Builder(activity).asCustom(popup).show();
    }

    /**
     * The nested holder is initialized only on the first getInstance call, and JVM class
     * initialization makes that creation happen once.
     */
    private static class InstanceHolder {
        private static final CallPhoneHelper INSTANCE = new CallPhoneHelper();
    }

    public static final CallPhoneHelper getInstance() {
        return CallPhoneHelper.InstanceHolder.INSTANCE;
    }

    private CallPhoneHelper() {

    }

    // A call within 2 seconds of the last accepted one counts as repeated
    private boolean isRepeatedCall() {
        long curTime = System.currentTimeMillis();
        long delt = curTime - lastClickTime;
        // lastClickTime starts at 0, so the first call is accepted. If the last accepted call was
        // at 10000 ms, a call at 11500 gives 1500 and is rejected without moving the window; a
        // call at 12500 gives 2500 and is accepted. A negative gap, from the clock moving back, is
        // also accepted.
        if(delt < 0 || delt > 2000) {
            lastClickTime = curTime;
            return false;
        }

        return true;
    }

    public void rememberAndCall(@NonNull final String number, @NonNull final Activity activity) {
        phoneNumber = number;
        activityRef = new WeakReference<Activity>(activity);
        dial(phoneNumber, activity);
    }

    public void callPhoneThrottled(@NonNull final String number, @NonNull final Activity activity) {
        if(isRepeatedCall()) {
            return;
        }
        dial(number, activity);
    }

    public void callNumber(@NonNull final String number, @NonNull final Activity activity) {
        phoneNumber = number;
        activityRef = new WeakReference<Activity>(activity);
        dial(phoneNumber, activity);
    }

    public synchronized void dial(@NonNull final String number, @NonNull final Activity activity) {
        // ACTION_DIAL only opens the dialer with the number filled in, so the user still presses
        // call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + number);
        intent.setData(data);
        activity.startActivity(intent);
    }
}

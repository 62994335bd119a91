package com.iqiyi.pushsdk;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.robolectric.Shadows;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The app's side of the push SDK in tests: records each hook it is called with as "hook|sdkType|msg".
 */
public class RecordingPushReceiver extends UniPushMessageReceiver {
    public final List<String> calls = new CopyOnWriteArrayList<>();

    public static RecordingPushReceiver register(Context context) {
        // stands in for the app's own receiver from the manifest
        Application app = (Application) context.getApplicationContext();
        for (BroadcastReceiver own : Shadows.shadowOf(app).getReceiversForIntent(new Intent("com.iqiyi.pushsdk.PUSH_MSG"))) {
            app.unregisterReceiver(own);
        }
        RecordingPushReceiver receiver = new RecordingPushReceiver();
        IntentFilter filter = new IntentFilter();
        for (String action : new String[]{"com.iqiyi.pushsdk.PUSH_MSG", "com.iqiyi.pushsdk.PUSH_MSG.notification_arrived",
                "com.iqiyi.pushsdk.PUSH_MSG.notification_click", "com.iqiyi.pushsdk.TOKEN_MSG",
                "com.iqiyi.pushsdk.IM_PUSH_MSG", "com.iqiyi.pushsdk.PEC_MSG"}) {
            filter.addAction(action);
        }
        context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        return receiver;
    }

    /**
     * Waits up to 30 s for what the push SDK's background threads bring about, and asserts it.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Override
    public void onMessage(Context context, String message, String sdkType) {
        calls.add("message|" + sdkType + "|" + message);
    }

    @Override
    public void onNotificationClicked(Context context, String message, String sdkType) {
        calls.add("click|" + sdkType + "|" + message);
    }

    @Override
    public void onObveTra(Context context, int appId, String message, long msgId) {
        calls.add("im|" + appId + "|" + message);
    }

    @Override
    public void onPECMsgReceived(Context context, String message, String pecType) {
        calls.add("pec|" + pecType + "|" + message);
    }
}

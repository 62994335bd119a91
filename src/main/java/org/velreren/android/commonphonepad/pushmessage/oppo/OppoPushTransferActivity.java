/*
 * Activity that opens, forwards the "PUSH_MSG_EXTRA" payload as a broadcast and finishes at once.
 * The broadcast carries the message, the push type value as a string, and a fixed action, and it
 * is limited to this app's package. sendNotificationClick is public, so other code can send the
 * same broadcast directly.
 */
package org.velreren.android.commonphonepad.pushmessage.oppo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.commom.log.Logger2;
import com.iqiyi.pushservice.PushType;

import java.net.URISyntaxException;

public class OppoPushTransferActivity extends Activity {
	private final static String TAG = "OppoPushTransferActivity";

	/**
     * Forward notifications to app-side
     *
     * @param context Context
     * @param message Notification content
     */
	private static void forwardNotification(Context context, String message) {
		Logger2.logFormatted(TAG, "收到通知附加消息： ", message);
		sendNotificationClick(context, message);
	}

	/**
     *  handle jump
     */
	private void handleJump() {
		try {
			// The parsed intent is only logged. If parsing fails, the catch below skips the
			// forward.
			Intent intent =  Intent.parseUri(getIntent().toString(), Intent.URI_INTENT_SCHEME);
			Logger2.logFormatted(TAG, "handleOppoPushJump intent = ", intent);
			String extra = getIntent().getStringExtra("PUSH_MSG_EXTRA");
			Logger2.logFormatted(TAG, "handleOppoPushJump extra = ", extra);
			// Both null and empty extras are skipped.
			if (!TextUtils.isEmpty(extra)) {
				forwardNotification(this, extra);
			}
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
     * Send notification click broadcasting.
     *
     * @param context Context
     * @param msgContent notification content
     */
	public static void sendNotificationClick(Context context, String msgContent) {
		Logger2.logIfEnabled(TAG, "sendNotificationMsgClick = " + msgContent);
		Intent intentClick = new Intent();
		intentClick.setAction("com.iqiyi.pushsdk.PUSH_MSG.notification_click");
		intentClick.putExtra("msg", msgContent);
		// The type extra is a string, not an int, so receivers must read it with getStringExtra.
		intentClick.putExtra("type", String.valueOf(PushType.OP_PUSH.value()));
		// Setting the package limits delivery to receivers inside this app.
		intentClick.setPackage(context.getPackageName());
		context.sendBroadcast(intentClick);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger2.logIfEnabled(TAG, "onCreate");

		handleJump();
		finish();
	}

	@Override
	protected void onDestroy() {
		Logger2.logIfEnabled(TAG, "onDestroy");
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Logger2.logIfEnabled(TAG, "onNewIntent");
		// handleJump reads getIntent(), which still returns the starting intent because setIntent
		// is not called.
		handleJump();
		finish();
	}

	@Override
	protected void onPause() {
		Logger2.logIfEnabled(TAG, "onPause");
		super.onPause();
	}

	@Override
	protected void onResume() {
		Logger2.logIfEnabled(TAG, "onResume");
		super.onResume();
	}
}

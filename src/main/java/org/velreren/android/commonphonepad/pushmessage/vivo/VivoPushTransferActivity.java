/*
 * Activity that handles a push click. When RateLimiter allows it, the activity passes the intent's
 * "data" string to VivoPushMessageReceiver, then finishes. onNewIntent hands over the new intent
 * itself, not the starting one.
 */
package org.velreren.android.commonphonepad.pushmessage.vivo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.util.RateLimiter;

import com.iqiyi.commom.log.Logger2;
import com.iqiyi.vivopush.receiver.VivoPushMessageReceiver;

public class VivoPushTransferActivity extends Activity {
	private static final String TAG = "VivoPushTransferActivity";
	private static final String PUSH_MSG_EXTRA = "PUSH_MSG_EXTRA";
	private static final String DATA_KEY = "data";

	private void handleJump(Intent intent) {
		// This check runs first. When it fails, the click is dropped even if the intent holds
		// valid data.
		if(!RateLimiter.isIntervalElapsed()){
			Logger2.logIfEnabled(TAG, "need jump is false");
			return;
		}
		if (null != intent) {
			Logger2.logIfEnabled(TAG, "handleVivoPushJump, intent: " + intent.toString());
			String content = intent.getStringExtra(DATA_KEY);
			Logger2.logIfEnabled(TAG, "handleVivoPushJump, content: " + content);
			// Null or empty data is not forwarded.
			if (!TextUtils.isEmpty(content)){
				VivoPushMessageReceiver.handleNotificationClick(this,content);
			}
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger2.logIfEnabled(TAG, "onCreate");
		handleJump(getIntent());
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger2.logIfEnabled(TAG, "onDestroy");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Logger2.logIfEnabled(TAG, "onNewIntent");

		handleJump(intent);
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Logger2.logIfEnabled(TAG, "onPause");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger2.logIfEnabled(TAG, "onResume");
	}
}

/*
 * Activity that opens, forwards a push payload and finishes at once. On create or on a new intent,
 * it reads the "PUSH_MSG_EXTRA" string extra and takes the "content" of the last JSON array
 * element. It passes that content to HwPushReceiveService as a notification click broadcast. The
 * other lifecycle overrides only log.
 */
package org.velreren.android.commonphonepad.pushmessage.huawei;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.iqiyi.commom.log.Logger2;
import com.iqiyi.hwpush.manager.HwPushReceiveService;

import java.net.URISyntaxException;

import org.json.JSONArray;
import org.json.JSONException;

public class HWPushTransferActivity extends Activity {
	private final static String TAG = "HWPushTransferActivity";
	
    /**
     * handle jump
     */
    private void handlePushJump()
    {
        try
        {
            // The parsed intent is used only to log its action. If parsing fails, the catch below
            // skips the forward entirely.
            Intent intent = Intent.parseUri(getIntent()
                    .toString(), Intent.URI_INTENT_SCHEME);
            Logger2.logFormatted(TAG, "handleHuaweiPushJump intent = ", intent.getAction());
            String extra = getIntent().getStringExtra(
                    "PUSH_MSG_EXTRA");
            Logger2.logFormatted(TAG, "handleHuaweiPushJump extra = ", extra);
            // A null extra skips the broadcast, but an empty string is still parsed and forwarded.
            if (extra != null){
            	 HwPushReceiveService.sendNotificationClickBroadcast(HWPushTransferActivity.this, extractContent(extra));
            }
        }
        catch (URISyntaxException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
	
    // Returns the "content" of the last element in the JSON array
    private static String extractContent(String from)
    {
        // Each loop pass overwrites content, so only the last element counts. isNull is true both
        // for a missing key and for JSON null. For example, [{"content":"a"},{}] gives "".
        String content = "";
        try
        {
            JSONArray arr = new JSONArray(from);
            for (int i = 0; i < arr.length(); i++)
            {
                // If an element is not a JSON object, getJSONObject throws. The loop then stops,
                // and the value from earlier elements is returned.
                if (arr.getJSONObject(i).isNull("content"))
                {
                    content = "";
                }
                else
                {
                    content = arr.getJSONObject(i).optString("content");
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return content;
    }	

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.logIfEnabled(TAG, "onCreate");
		
        handlePushJump();
        // Finishing right after the forward means the activity never stays visible.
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
        // handlePushJump reads getIntent(), and setIntent is not called here. The extra therefore
        // comes from the intent the activity was started with, not from the new one.
        handlePushJump();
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

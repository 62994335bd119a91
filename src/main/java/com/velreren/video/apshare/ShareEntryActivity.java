/*
 * A short-lived activity that passes the intent it was started with to
 * SharePluginUtils.startPluginShareResponse and then finishes, all inside onCreate, so its work is
 * done in a single pass.
 */
package com.velreren.video.apshare;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.velreren.baselib.utils.app.IntentUtils;
import com.velreren.baselib.utils.ui.OrientationCompat;
import com.velreren.share.helper.SharePluginUtils;
import com.velreren.share.wrapper.debug.DebugLogWrapper;

public class ShareEntryActivity extends Activity {

    private static final String TAG = "ShareEntryActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs on the intent before super.onCreate, so it comes ahead of any base-class handling
        // of that intent.
        IntentUtils.fixIntentDos(getIntent());
        super.onCreate(savedInstanceState);
        OrientationCompat.requestScreenOrientation(this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (getIntent() != null) {
            // A RuntimeException from the share handler is only logged, so finish is still
            // reached.
            try{
                SharePluginUtils.startPluginShareResponse(this, getIntent());
            } catch (RuntimeException e) {
                DebugLogWrapper.log(TAG, " startPluginAPResp " + e);
            }
        }
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}

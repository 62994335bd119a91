package com.iqiyi.qywechat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives WeChat Open SDK callbacks and forwards mini-program launch results to the app as a
 * local broadcast. onCreate passes the launch intent to onNewIntent. onNewIntent handles only the
 * first intent: it creates and registers the API with the app id from WxConfig, then gives the
 * intent to the SDK. The SDK calls back onResp, which broadcasts type-19 results and closes the
 * activity. WxConfig.init must have run so that the app id and context are set.
 */
public class AbsWXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "AbsWXEntryActivity";
    /**
     * Limits the activity to one handled intent; any later intent returns early without reaching
     * the SDK.
     */
    private boolean activityShown = false;
    private IWXAPI api;

    private void broadcastMiniProgramResult(BaseResp resp){

        // The cast relies on onResp calling this only for type 19, the mini-program launch
        // response.
        WXLaunchMiniProgram.Resp miniResp = (WXLaunchMiniProgram.Resp) resp;
        WxLog.logInfo(TAG, "openId:" + miniResp.openId + " errStr:" + miniResp.errStr
                + " extMsg:" + miniResp.extMsg);

        String jsonData = miniResp.extMsg;

        Intent intent = new Intent(WxConstants.ACTION_MINI_PROGRAM_RESULT);

        // The broadcast goes out even when extMsg is empty or not JSON, just without extras; keys
        // missing from valid JSON become "" through optString.
        if (!TextUtils.isEmpty(jsonData)){

            try {
                JSONObject jsonObject = new JSONObject(jsonData);
                String token = jsonObject.optString("token");
                String status = jsonObject.optString("status");
                String orderNumber = jsonObject.optString("orderNumber");

                intent.putExtra("token", token);
                intent.putExtra("status", status);
                intent.putExtra("orderNumber", orderNumber);

            } catch (JSONException e) {
                WxLog.logInfo(TAG, "not json data");
            }

        }

        // Uses the context stored by WxConfig.init rather than this activity.
        LocalBroadcastManager.getInstance(WxConfig.getInstance().context).sendBroadcast(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onNewIntent(this.getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(activityShown){
            WxLog.logInfo(TAG, "Activity has shown");
            return;
        }

        activityShown = true;
        setIntent(intent);
        String appId = WxConfig.getInstance().appId;
        WxLog.logInfo(TAG, "onCreate AND appid is:"+ appId);
        api = WXAPIFactory.createWXAPI(this, appId);
        api.registerApp(appId);
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp != null){
            WxLog.logInfo(TAG, "onResp type is:" + resp.getType());
            // Type 1 and any type other than 19 fall through to finish with no further action.
            switch (resp.getType()) {
                case 1:
                    break;
                // 拉起小程序的回调
                case 19:
                    broadcastMiniProgramResult(resp);
                    break;
            }
        } else {
            WxLog.logInfo(TAG, "onResp response is null");
        }
        // Runs for every response, including a null one, so each callback closes the activity.
        finish();

    }
}

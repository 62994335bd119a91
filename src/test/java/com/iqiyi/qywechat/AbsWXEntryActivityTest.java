package com.iqiyi.qywechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AbsWXEntryActivityTest {

    private final Intent[] received = new Intent[1];

    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        WxConfig.getInstance().init(app, "wx_test_app", false);
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received[0] = intent;
            }
        }, new IntentFilter(WxConstants.ACTION_MINI_PROGRAM_RESULT));
    }

    /**
     * The intent WeChat sends back after a mini program returns, signed the way the SDK checks it.
     */
    private static Intent miniProgramResult(String extMsg) {
        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        resp.extMsg = extMsg;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp?appid=wx_test_app";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AbsWXEntryActivity.class);
        intent.putExtras(bundle);
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        intent.putExtra("_mmessage_content", content);
        intent.putExtra("_mmessage_sdkVersion", 0x27000d00);
        intent.putExtra("_mmessage_appPackage", "com.tencent.mm");
        intent.putExtra("_mmessage_checksum", a.a(content, 0x27000d00, "com.tencent.mm"));
        return intent;
    }

    @Test
    public void miniProgramResultIsBroadcastAndScreenCloses() {
        Activity activity = Robolectric.buildActivity(AbsWXEntryActivity.class,
                miniProgramResult("{\"token\":\"tk\",\"status\":\"paid\",\"orderNumber\":\"42\"}")).create().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertNotNull(received[0]);
        assertEquals("tk", received[0].getStringExtra("token"));
        assertEquals("paid", received[0].getStringExtra("status"));
        assertEquals("42", received[0].getStringExtra("orderNumber"));
    }

    @Test
    public void resultThatIsNotJsonIsBroadcastWithoutExtras() {
        Activity activity = Robolectric.buildActivity(AbsWXEntryActivity.class,
                miniProgramResult("not json")).create().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertNotNull(received[0]);
        assertFalse(received[0].hasExtra("token"));
    }

    @Test
    public void intentNotFromWechatIsIgnored() {
        Intent intent = miniProgramResult("{}");
        intent.removeExtra("wx_token_key");
        Activity activity = Robolectric.buildActivity(AbsWXEntryActivity.class, intent).create().get();

        assertFalse(activity.isFinishing());
        assertEquals(null, received[0]);
    }
}

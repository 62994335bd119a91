package com.iqiyi.pushsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.iqiyi.commom.KPush;
import com.iqiyi.commom.prefs.PushPrefUtils;
import com.iqiyi.hcim.core.im.HCConfig;
import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.mipush.PermissionActivity;
import com.iqiyi.mipush.receiver.MiPushMessageReceiver;
import com.iqiyi.pec.PushExtManager;
import com.iqiyi.pushsdk.register.DeviceConfig;
import com.iqiyi.pushservice.PushType;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.android.commonphonepad.pushmessage.huawei.HWPushTransferActivity;
import org.velreren.android.commonphonepad.pushmessage.oppo.OppoPushTransferActivity;
import org.velreren.android.commonphonepad.pushmessage.vivo.VivoPushTransferActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Registering for push and handing received and clicked vendor messages to the app's receiver.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushReceiveTest {
    private Application app;
    private RecordingPushReceiver receiver;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        HCConfig config = new HCConfig();
        config.setUniqueId("device-1");
        HCSDK.init(app, config);
        DeviceConfig deviceConfig = new DeviceConfig();
        deviceConfig.setAppId(1);
        deviceConfig.setQyid("qyid-1");
        deviceConfig.setPlatform(3);
        deviceConfig.setVersion("1.0");
        // KPush is process-wide and drops an init while an earlier one still runs: that one's token
        // went to an earlier test's preferences.
        RecordingPushReceiver.await(() -> !KPush.INSTANCE.isInitRunning());
        PushSdkConfig.initPush(app, deviceConfig, false);
        // the init stores the token on HCSDK's executor
        RecordingPushReceiver.await(() -> !PushPrefUtils.getImToken(app).isEmpty() && !KPush.INSTANCE.isInitRunning());
        PushType.MI_PUSH.setId("mi-app");
        PushType.MI_PUSH.setKey("mi-key");
        KPush.INSTANCE.setPushType(Collections.singletonList(PushType.MI_PUSH));
        receiver = RecordingPushReceiver.register(app);
    }

    @Test
    public void miPushRegistersItsTokenAndPassesAMessageOnOnce() {
        assertEquals("1017device-1", PushPrefUtils.getImToken(app));
        new MiPushMessageReceiver().onReceiveRegisterResult(app,
                new MiPushCommandMessage("register", Collections.singletonList("mi-reg-1"), 0, null));
        MiPushMessage message = new MiPushMessage();
        message.setContent("{\"id\":\"mi-msg-1\"}");
        new MiPushMessageReceiver().onReceivePassThroughMessage(app, message);
        new MiPushMessageReceiver().onReceivePassThroughMessage(app, message);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("mi-reg-1", PushPreferences.getString(app, "xiaoMiPushUserID", ""));
        assertEquals(Collections.singletonList("message|2|{\"id\":\"mi-msg-1\"}"), receiver.calls);
    }

    @Test
    public void transferScreensOpenTheAppWithTheClickedMessage() {
        Intent hw = new Intent(app, HWPushTransferActivity.class)
                .putExtra("PUSH_MSG_EXTRA", "[{\"content\":\"hw-1\"},{\"content\":\"hw-2\"}]");
        Intent oppo = new Intent(app, OppoPushTransferActivity.class).putExtra("PUSH_MSG_EXTRA", "oppo-1");
        Intent vivo = new Intent(app, VivoPushTransferActivity.class).putExtra("data", "vivo-1");
        for (Activity activity : Arrays.asList(
                Robolectric.buildActivity(HWPushTransferActivity.class, hw).create().get(),
                Robolectric.buildActivity(OppoPushTransferActivity.class, oppo).create().get(),
                Robolectric.buildActivity(VivoPushTransferActivity.class, vivo).create().get())) {
            assertTrue(activity.isFinishing());
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("click|3|hw-2", "click|4|oppo-1", "click|5|vivo-1"), receiver.calls);
    }

    @Test
    public void permissionScreenAsksForWhatIsMissingAndClosesOnTheAnswer() {
        String[] permissions = {"android.permission.READ_PHONE_STATE"};
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class,
                new Intent(app, PermissionActivity.class).putExtra("permissions", permissions)).create().get();
        assertEquals("android.permission.READ_PHONE_STATE",
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(activity.isFinishing());

        activity.onRequestPermissionsResult(1, permissions, new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        assertTrue(activity.isFinishing());
    }

    @Test
    public void permissionScreenClosesAtOnceWhenAllIsAlreadyGranted() {
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE");
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class,
                new Intent(app, PermissionActivity.class).putExtra("permissions",
                        new String[]{"android.permission.READ_PHONE_STATE"})).create().get();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pecMessageGoesToItsListenerAndReceiverButOtherMessagesDoNot() {
        List<String> heard = new ArrayList<>();
        PushExtManager.setOnPushExtReceiveListener(body -> heard.add(body.type + ":" + body.body));
        assertTrue(PushExtManager.processMessage(app, "{\"kepler_ext\":{\"type\":\"publish\",\"body\":\"b1\"}}"));
        assertFalse(PushExtManager.processMessage(app, "{\"kepler_ext\":{\"body\":\"no type\"}}"));
        assertFalse(PushExtManager.processMessage(app, "plain text"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Collections.singletonList("publish:b1"), heard);
        assertEquals(Collections.singletonList("pec|publish|b1"), receiver.calls);
    }

    @Test
    public void pushAppBroadcastReachesAReceiverOfTheStartPushAction() {
        List<String> pushApps = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                pushApps.add(intent.getStringExtra("push_app"));
            }
        }, new IntentFilter(PushTaskManager.START_PUSH_ACTION), Context.RECEIVER_NOT_EXPORTED);
        PushTaskManager.sendPushAppBroadcast(app, "2");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Collections.singletonList("2"), pushApps);
    }

    @Test
    public void compensationMessagesPastThreeAreDroppedButDirectOnesPass() {
        for (int i = 0; i < 5; i++) {
            app.sendBroadcast(new Intent("com.iqiyi.pushsdk.IM_PUSH_MSG").setPackage(app.getPackageName())
                    .putExtra("msg", "late-" + i).putExtra("im_push_appid", 1017)
                    .putExtra("is_instance", false).putExtra("high_priority", false));
        }
        app.sendBroadcast(new Intent("com.iqiyi.pushsdk.IM_PUSH_MSG").setPackage(app.getPackageName())
                .putExtra("msg", "direct").putExtra("im_push_appid", 1017));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("im|1017|late-0", "im|1017|late-1", "im|1017|late-2", "im|1017|direct"),
                receiver.calls);
    }
}

package com.velreren.youxi.common.business.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.iqiyi.mipush.receiver.MiPushMessageReceiver;
import com.iqiyi.pushsdk.PushSdkConfig;
import com.velreren.youxi.common.app.AppConfig;
import com.velreren.youxi.common.app.AppManager;
import com.velreren.youxi.common.business.message.MessageHandlerRegistry;
import com.velreren.youxi.common.event.WordEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The push start (the device's channel and the signed-in member handed to the push SDK) and a
 * pushed message reaching the app's receiver from the manifest and its handler.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushStartTest {
    private final List<String> words = new ArrayList<>();

    @Subscribe
    public void onWord(WordEvent event) {
        words.add(event.getData());
    }

    @After
    public void tearDown() {
        MessageHandlerRegistry.clearAll();
        AppConfig.channel = "";
    }

    @Test
    public void initPushHandsTheChannelToThePushSdk() {
        Application app = RuntimeEnvironment.getApplication();
        AppManager.getInstance().setContext(app);
        AppConfig.channel = "device-7";
        AppConfig.appVersion = "1.0";
        PushInitializer.initPush();
        assertEquals("device-7", PushSdkConfig.getConfig().getQyid());
        assertEquals(3, PushSdkConfig.getConfig().getPlatform());
    }

    @Test
    public void aPushedMessageReachesItsHandler() {
        Application app = RuntimeEnvironment.getApplication();
        List<JSONObject> handled = new ArrayList<>();
        MessageHandlerRegistry.register(112, (type, msg) -> handled.add(msg));
        EventBus.getDefault().register(this);
        String msg = "{\"message\":{\"exinfo\":{\"biz_params\":{\"biz_sub_id\":\"112\","
                + "\"biz_extend_params\":\"{\\\"groupId\\\":\\\"g1\\\"}\"}}}}";
        new MiPushMessageReceiver().sendPushMsg(app, msg);
        shadowOf(Looper.getMainLooper()).idle();
        EventBus.getDefault().unregister(this);
        assertEquals(1, handled.size());
        assertEquals("g1", handled.get(0).getString("groupId"));
        assertEquals(1, words.size());
    }
}

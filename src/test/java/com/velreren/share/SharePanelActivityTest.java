package com.velreren.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.velreren.share.delegate.ShareDelegate;
import com.velreren.youxi.business.SignedInUser;
import com.velreren.youxi.business.main.MainActivity;
import com.velreren.youxi.common.event.TokenEvent;
import com.velreren.youxi.common.utils.AppIdConfig;
import com.velreren.youxi.wxapi.WXEntryActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.velreren.share.bean.ShareParams;

/**
 * The share panel, after the app's start: asked for from a context that is no activity,
 * ShareModule opens SharePanelActivity, which shows the panel listing the platforms; the invite
 * screen shares its card to WeChat through the panel; WeChat's answer to a share is told.
 */
@RunWith(RobolectricTestRunner.class)
public class SharePanelActivityTest {

    @Before
    public void agreeToThePrivacyTerms() {
        // as the consent screen does; the app's start then hands the share module its config
        EventBus.getDefault().post(new TokenEvent(""));
    }

    @After
    public void tearDown() {
        ShareDelegate.getInstance().init(null);
        ShareBizHelper.setLastClickTime(0);   // the panel drops a second share within a second
        SignedInUser.signOut();
    }

    @Test
    public void showSharePanelOpensThePanelActivityListingThePlatforms() {
        Application app = RuntimeEnvironment.getApplication();
        ShareModule.showSharePanel(app, new ShareParams.Builder()
                .title("Title").description("Text").url("https://example.com/a").shareType("text").build());

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SharePanelActivity.class.getName(), started.getComponent().getClassName());
        Robolectric.buildActivity(SharePanelActivity.class, started).setup();

        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());
        RecyclerView platforms = panel.findViewById(R.id.rv_default_share);
        assertTrue(platforms.getAdapter().getItemCount() > 0);
    }

    @Test
    public void theInviteScreenSharesToWeChatThroughThePanel() throws Exception {
        SignedInUser.signInWithGateway();
        SignedInUser.createProjectOnGateway("Night shoot");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(com.velreren.youxi.R.id.rl_main_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View row = main.getWindow().getDecorView().findViewById(com.velreren.youxi.R.id.rl_dit_main_pop_invite_people);
        int[] at = new int[2];
        row.getLocationInWindow(at);
        assertTrue(at[1] >= 0 && at[1] + row.getHeight() <= main.getWindow().getDecorView().getHeight());   // the menu opens on screen
        row.performClick();
        Intent invite = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(Class.forName(invite.getComponent().getClassName()).asSubclass(Activity.class), invite).setup().get();
        TextView code = screen.findViewById(com.velreren.youxi.R.id.tv_invite_code);
        SignedInUser.await(() -> code.getText().length() == 6);   // the card's data has come
        screen.findViewById(com.velreren.youxi.R.id.rl_qrcode_share_to_weixin).performClick();

        RecyclerView platforms = ShadowDialog.getLatestDialog().findViewById(R.id.rv_default_share);
        platforms.measure(0, 0);
        platforms.layout(0, 0, 720, 300);
        TextView wechat = platforms.getChildAt(0).findViewById(R.id.share_item_text);
        assertEquals("微信好友", wechat.getText().toString());
        platforms.getChildAt(0).performClick();
        // no WeChat app here: the SDK refuses, and the invite screen tells the result
        SignedInUser.await(() -> ShadowToast.getLatestToast() != null);
        TextView told = ShadowToast.getLatestToast().getView().findViewById(com.velreren.youxi.R.id.toast_text);
        assertEquals("分享结果：failedwechat", told.getText().toString());
    }

    @Test
    public void aShareThatWeChatAnswersIsTold() {
        Bundle bundle = new Bundle();
        new SendMessageToWX.Resp().toBundle(bundle);   // errCode 0: shared
        String content = "weixin://sendresp?appid=" + AppIdConfig.getInstance().getWeiXinAppId();
        Intent answer = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", 0x27000d00)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", a.a(content, 0x27000d00, "com.tencent.mm"));
        Robolectric.buildActivity(WXEntryActivity.class, answer).create();
        shadowOf(Looper.getMainLooper()).idle();
        TextView told = ShadowToast.getLatestToast().getView().findViewById(com.velreren.youxi.R.id.toast_text);
        assertEquals("分享成功", told.getText().toString());
    }
}

package com.velreren.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.iqiyi.webcontainer.cons.JsBridgeActions;
import com.iqiyi.webcontainer.webview.QYWebviewCore;
import com.velreren.login.app.LoginApplication;
import com.velreren.login.auth.WeiXinAuthorizedActivity;
import com.velreren.login.bind.BindMobileActivity;
import com.velreren.login.bind.inputsms.BindInputSmsActivity;
import com.velreren.login.getsms.GetSmsActivity;
import com.velreren.login.inputsms.InputSmsActivity;
import com.velreren.login.util.PrivacyPrefs;
import com.velreren.login.verify.VerifyTokenManager;
import com.velreren.youxi.api.ApiUrls;
import com.velreren.youxi.business.SignedInUser;
import com.velreren.youxi.business.photographer.main.PhotographerMainActivity;
import com.velreren.youxi.business.project.enter.ProjectEnterActivity;
import com.velreren.youxi.common.business.login.LogoutHelper;
import com.velreren.youxi.common.constants.ApiEndpoints;
import com.velreren.youxi.common.http.RequestParams2;
import com.velreren.youxi.common.login.LoginManager;
import com.velreren.youxi.common.login.LoginType;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.velreren.context.QyContext;
import org.velreren.video.router.ShadowDexFile;

import java.time.Duration;
import java.util.function.Supplier;

import gateway.GatewayServer;

/**
 * From the sign-in module's start, against the gateway's sign-in stand-in: phone number, slide
 * check and SMS code; or WeChat, then a number bound the same way.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoginApplication.class, shadows = ShadowDexFile.class)
public class SignInTest {

    @BeforeClass
    public static void startGateway() throws Exception {
        GatewayServer.start();
    }

    private GetSmsActivity openPhoneScreen() {
        Application app = RuntimeEnvironment.getApplication();
        QyContext.bindContext(app);   // as the app's start does for the web panel
        GetSmsActivity getSms = Robolectric.buildActivity(GetSmsActivity.class).setup().get();
        getSms.getWindow().getDecorView().findViewById(R.id.tv_privacy_agree).performClick();   // the first-start privacy popup
        assertTrue(PrivacyPrefs.isPrivacyAgreed(app));
        return getSms;
    }

    @Test
    public void phoneThenSmsCodeSignsIn() {
        GetSmsActivity getSms = openPhoneScreen();
        View agree = getSms.findViewById(R.id.rl_get_sms_agree);
        Rect shown = new Rect();
        assertTrue(agree.getGlobalVisibleRect(shown) && shown.height() > agree.getResources().getDisplayMetrics().density);   // on screen, more than a hairline
        InputSmsActivity inputSms = signIn(getSms, "13800138000");
        // signed in, registered with the app and guided: the close event ends both sign-in screens
        await(() -> getSms.isFinishing() && inputSms.isFinishing() ? Boolean.TRUE : null);
        assertEquals("13800138000", LoginManager.getLoginedUser().getPhone());
    }

    /** A member whose current project is saved on the gateway signs out and in again: the page of that project's job opens. */
    @Test
    public void aReturningMemberSignsInToTheSavedProjectsJobPage() {
        Application app = RuntimeEnvironment.getApplication();
        restartRouter(app);
        GetSmsActivity getSms = openPhoneScreen();
        InputSmsActivity inputSms = signIn(getSms, "15633221100");
        awaitStarted(app, ProjectEnterActivity.class);   // a new member has no project yet
        RequestParams2 create = new RequestParams2();
        create.add("uid", LoginManager.getUserId());
        create.add("name", "Harbour");
        create.add("jobId", "52");
        RequestParams2 save = new RequestParams2();
        save.add("uid", LoginManager.getUserId());
        save.add("curProjectId", JSON.parseObject(SignedInUser.post(ApiUrls.URL_PROJECT_CREATE, create)).getJSONObject("project").getString("id"));
        SignedInUser.post(ApiEndpoints.SAVE_CONFIG_URL, save);   // as a pick of the project saves it
        LogoutHelper.logout(inputSms);   // as the personal centre's sign-out does: the sign-in screen opens

        signIn(Robolectric.buildActivity(GetSmsActivity.class, awaitStarted(app, GetSmsActivity.class)).setup().get(), "15633221100");
        awaitStarted(app, PhotographerMainActivity.class);   // the page of job 52
        assertNotEquals("\u83b7\u53d6\u5f53\u524d\u9879\u76ee\u5931\u8d25", ShadowToast.getTextOfLatestToast());   // 获取当前项目失败
    }

    /** On the SMS sign-in screen (consent given): the terms, the phone number, the slide check, then the SMS code; returns the code screen. */
    public static InputSmsActivity signIn(GetSmsActivity getSms, String phone) {
        getSms.findViewById(R.id.rl_get_sms_agree).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) getSms.findViewById(R.id.et_phone_number)).setText(phone);
        getSms.findViewById(R.id.btn_get_sms).performClick();
        // the slide-check page opens with the verify center's token and hands it back when passed
        QYWebviewCore page = await(() -> find(getSms.getWindow().getDecorView(), QYWebviewCore.class));
        String token = VerifyTokenManager.getInstance().getToken();
        page.getJsBridgeHandler().invoke("{\"func\":\"" + JsBridgeActions.getInstance().getClosePageAction()
                + "\",\"arguments\":{\"result\":\"1\",\"token\":\"" + token + "\"}}");
        Intent next = await(() -> shadowOf(getSms).getNextStartedActivity());
        assertEquals(InputSmsActivity.class.getName(), next.getComponent().getClassName());

        InputSmsActivity inputSms = Robolectric.buildActivity(InputSmsActivity.class, next).setup().get();
        ViewGroup codeView = inputSms.findViewById(R.id.verify_code);
        ((EditText) codeView.getChildAt(codeView.getChildCount() - 1)).setText("246810");
        return inputSms;
    }

    @Test
    public void noCheckIsAskedForWithoutConsentOrWithABadNumber() {
        GetSmsActivity getSms = openPhoneScreen();
        EditText phone = getSms.findViewById(R.id.et_phone_number);
        phone.setText("13800138001");
        getSms.findViewById(R.id.btn_get_sms).performClick();   // terms not accepted
        settle();
        getSms.findViewById(R.id.rl_get_sms_agree).performClick();
        phone.setText("2380013800");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        getSms.findViewById(R.id.btn_get_sms).performClick();   // not a mobile number
        settle();
        assertEquals(null, find(getSms.getWindow().getDecorView(), QYWebviewCore.class));

        phone.setText("13800138001");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        getSms.findViewById(R.id.btn_get_sms).performClick();
        await(() -> find(getSms.getWindow().getDecorView(), QYWebviewCore.class));
    }

    /**
     * WeChat sign-in of an account that no number is bound to yet: the bind-number screen opens by
     * its route, and after the slide check and the SMS code the user is signed in with that number.
     */
    @Test
    public void newWeChatAccountBindsANumberAndSignsIn() {
        Application app = RuntimeEnvironment.getApplication();
        QyContext.bindContext(app);   // as the app's start does for the web panel
        restartRouter(app);
        LoginType.setLoginType("1");
        WeiXinAuthorizedActivity auth = Robolectric.buildActivity(WeiXinAuthorizedActivity.class,
                new Intent(app, WeiXinAuthorizedActivity.class).putExtra("wxCode", "wx-code-42")).setup().get();
        Intent bind = await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(BindMobileActivity.class.getName(), bind.getComponent().getClassName());
        assertTrue(auth.isFinishing());

        BindMobileActivity number = Robolectric.buildActivity(BindMobileActivity.class, bind).setup().get();
        ((EditText) number.findViewById(R.id.et_login_bind_phone)).setText("13900139000");
        shadowOf(Looper.getMainLooper()).idle();
        number.findViewById(R.id.btn_login_bind_get_sms).performClick();
        QYWebviewCore page = await(() -> find(number.getWindow().getDecorView(), QYWebviewCore.class));
        page.getJsBridgeHandler().invoke("{\"func\":\"" + JsBridgeActions.getInstance().getClosePageAction()
                + "\",\"arguments\":{\"result\":\"1\",\"token\":\"" + VerifyTokenManager.getInstance().getToken() + "\"}}");
        Intent code = await(() -> shadowOf(number).getNextStartedActivity());
        assertEquals(BindInputSmsActivity.class.getName(), code.getComponent().getClassName());

        BindInputSmsActivity sms = Robolectric.buildActivity(BindInputSmsActivity.class, code).setup().get();
        ViewGroup codeView = sms.findViewById(R.id.verify_code);
        ((EditText) codeView.getChildAt(codeView.getChildCount() - 1)).setText("135790");
        await(() -> "13900139000".equals(LoginManager.getLoginedUser().getPhone()) ? Boolean.TRUE : null);
    }

    /** Runs the main looper until an activity of the type is started (passing others by) and returns its intent. */
    private static Intent awaitStarted(Application app, Class<?> type) {
        return await(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            return next != null && type.getName().equals(next.getComponent().getClassName()) ? next : null;
        });
    }

    /** ARouter keeps the context of its first start in this JVM: starts it again on app. */
    public static void restartRouter(Application app) {
        ARouter.openDebug();
        ARouter.getInstance().destroy();
        ARouter.init(app);
    }

    /** The first view of the type in the tree under view, or null. */
    public static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Half a second for anything the screen sent to come back. */
    private static void settle() {
        await(() -> null, 25);
    }

    /** Runs the main looper until done answers non-null (5 s at most) and returns that answer. */
    public static <T> T await(Supplier<T> done) {
        T result = await(done, 250);
        assertTrue(result != null);
        return result;
    }

    private static <T> T await(Supplier<T> done, int rounds) {
        T result = null;
        for (int i = 0; i < rounds && (result = done.get()) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return result;
    }
}

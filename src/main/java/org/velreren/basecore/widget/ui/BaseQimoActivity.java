/*
 * Shows a floating cast icon in a popup window and relays state to the Dlan module. The popup is
 * built once in initCastIcon on start, which registers for module events and asks for the icon
 * state. The answer arrives in onUserEvent, which either dismisses the popup or shows it on the UI
 * thread; with a title, the popup appears wide and then shrinks to the bare icon. Focus loss, stop
 * and disableCastIcon dismiss it. Visibility, volume keys and popup presence are reported to the
 * Dlan module as DlanExBean messages.
 */
package org.velreren.basecore.widget.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.velreren.baselib.utils.ui.UiUtils;

import hessian.Qimo;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.iqiyi.video.qimo.eventdata.CastIconInfoEvent;
import org.iqiyi.video.qimo.eventdata.CastIconResultEvent;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.qyactivity.R;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.video.dlanmodule.DlanExBean;
import org.velreren.video.module.api.client.IClientApi;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.v2.ModuleManager;

public abstract class BaseQimoActivity extends BasePermissionActivity {
    protected static final String TAG = BaseQimoActivity.class.getSimpleName();

    /**
     * 动画延迟2s执行
     */
    private static final long SHOW_DELAY = 2000;
    /**
     * 200ms
     */
    private static final long ANIMATION_DURATION = 200;
    /**
     * 展开后宽度
     */
    private static final float EXPANDED_WIDTH = 185;
    /**
     * 收缩后宽度
     */
    private static final float COLLAPSED_WIDTH = 50;
    /**
     * x轴偏移量
     */
    private static final float MARGIN_X = 15;
    /**
     * y轴偏移量
     */
    private static final float MARGIN_Y = 170;
    /**
     * 是否允许显示投屏图标
     */
    private boolean iconAllowed = true;
    /**
     * 小圆
     */
    private ImageView iconView;
    /**
     * 大圆（标题+小圆）
     */
    private RelativeLayout fullLayout;
    /**
     * Popup that hosts rootLayout; it stays null until initCastIcon succeeds, and
     * checkRequestCastIconState checks it for null.
     */
    private PopupWindow iconWindow;
    /**
     * Its current text is the last title shown, compared against each new one to decide whether to
     * redraw.
     */
    private TextView titleView;
    /**
     * Inflated root of the popup; a click disables it until the next show attempt enables it
     * again.
     */
    private View rootLayout;

    /**
     * Dlan模块通信
     */
    private ICommunication<DlanExBean> dlanModule;

    /**
     * 向模块通信
     */
    private void sendCastIconClickedEvent(){
        // Posted directly on the calling thread, which is the UI thread from the click listener,
        // unlike the state request, which runs as a named background job.
        DebugLog.trace(TAG, "sendCastIconClickedEvent # ");
        CastIconInfoEvent eventData = new CastIconInfoEvent(102, "player");
        ModuleManager.postGlobalEvent(eventData);
    }

    /**
     * 请求投屏图标状态
     */
    private void checkRequestCastIconState() {
        DebugLog.trace(TAG, "checkRequestCastIconState # ");
        // Each guard returns early without sending a request, so a later enableCastIcon, focus
        // gain or initCastIcon has to try again.
        if (!iconAllowed) {
            DebugLog.warn(TAG, "checkRequestCastIconState # Not mIconAllowed, ignore!");
            return;
        }
        if (!hasWindowFocus()) {
            DebugLog.warn(TAG, "checkRequestCastIconState # Not hasWindowFocus, ignore!");
            return;
        }

        if (iconWindow == null) {
            DebugLog.warn(TAG, "checkRequestCastIconState # mIconForAllActivities is null, ignore!");
            return;
        }
        DebugLog.d(TAG, "checkRequestCastIconState # send RequestEvent");
        // The request event is posted from a named background job; the module's reply later
        // reaches onUserEvent.
        JobManagerUtils.postWithName(new Runnable() {
            @Override
            public void run() {
                DebugLog.d(TAG, "checkRequestCastIconState" + " # postGlobalEvent async");
                CastIconInfoEvent event = new CastIconInfoEvent(101, "player");
                ModuleManager.postGlobalEvent(event);
            }
        }, "requestCastIconState");
    }

    /**
     * 显示投屏图标，有标题时先展开再收缩
     * @param videoTitle DLna 视频标题
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void checkShowIconWithAnimation(String videoTitle) {
        // Runs on the UI thread through showCastIcon; it stops when the main activity is not
        // running and leaves any current popup as it is.
        if(!checkMainActivityRunning()){
            DebugLog.log(TAG, " checkShowIconWithAnimation # MainActivity not Exist, ignore!");
            return;
        }
        // Re-enables the root view that a click disabled, so the icon can be clicked again after
        // this point.
        rootLayout.setEnabled(true);
        // isShowing is read between turning focusable on and off; the popup ends up non-focusable
        // either way.
        iconWindow.setFocusable(true);
        boolean isShowing = iconWindow.isShowing();
        iconWindow.setFocusable(false);
        // 是否有标题
        videoTitle = TextUtils.isEmpty(videoTitle) ? "" : videoTitle;
        String lastVideoTitle = String.valueOf(titleView.getText());
        boolean isTitleChanged = !TextUtils.equals(lastVideoTitle, videoTitle);
        DebugLog.logConcat(TAG, " checkShowIconWithAnimation # isShowing:", isShowing, ",videoTitle:", videoTitle, ",lastVideoTitle:", lastVideoTitle, ",isTitleChanged:", isTitleChanged);
        // While the popup is showing, the same title (A then A) does nothing, and a new empty
        // title only clears the text in place. A new non-empty title (A then B) falls through to
        // dismiss the popup and show it again with animation.
        if (isShowing) {
            if (!isTitleChanged) {
                DebugLog.log(TAG, " checkShowIconWithAnimation # is showing and Not isTitleChanged,Ignore!");
                return;
            } else if (TextUtils.isEmpty(videoTitle)) {
                DebugLog.log(TAG, " checkShowIconWithAnimation # is showing and isTitleChanged,set Empty videoTitle!");
                titleView.setText(videoTitle);
                return;
            }
        }
        DebugLog.log(TAG, " checkShowIconWithAnimation # Do dimiss first.");
        // Dismissed first because showAtLocation does nothing on a popup that is already showing.
        iconWindow.dismiss();
        titleView.setText(videoTitle);
        // mMarginX mMarginY pixel
        final int marginX = UiUtils.dipToPx(BaseQimoActivity.this, MARGIN_X);
        final int marginY = UiUtils.dipToPx(BaseQimoActivity.this, MARGIN_Y);
        if (TextUtils.isEmpty(videoTitle)) {
            DebugLog.log(TAG, " checkShowIconWithAnimation # not is showing and Empty videoTitle, show Without Animation!");
            // The main activity is checked again in each branch just before the window is used.
            if(!checkMainActivityRunning()){
                DebugLog.log(TAG, " checkShowIconWithAnimation # show Without Animation, MainActivity not Exist, ignore!");
                return;
            }
            View decorView = getWindow().getDecorView();

            // showAtLocation needs the decor view's window token, so an unattached decor view
            // stops here.
            if(!isViewAttached(decorView)){
                DebugLog.logConcat(TAG, " checkShowIconWithAnimation # show Without Animation, decorView not isAttachedToWindow,", " ignore!");
                return;
            }

            DebugLog.log(TAG, " checkShowIconWithAnimation # show Without Animation!");
            // With no title, the small icon shows at once and the wide layout stays hidden, with
            // no animation.
            iconView.setVisibility(View.VISIBLE);
            fullLayout.setVisibility(View.INVISIBLE);
            iconWindow.showAtLocation(decorView, Gravity.LEFT | Gravity.CENTER_VERTICAL, marginX, marginY);
        } else {
            if(!checkMainActivityRunning()){
                DebugLog.log(TAG, " checkShowIconWithAnimation # show With Animation MainActivity not Exist, ignore!");
                return;
            }
            final View decorView = getWindow().getDecorView();
            if(!isViewAttached(decorView)){
                DebugLog.log(TAG, " checkShowIconWithAnimation # show With Animation, decorView not isAttachedToWindow, ignore!");
                return;
            }
            DebugLog.log(TAG, " checkShowIconWithAnimation # init Views for Animation.");
            iconView.setVisibility(View.INVISIBLE);
            fullLayout.setVisibility(View.VISIBLE);

            // The wide layout starts at the expanded width so the title is visible when the popup
            // first appears.
            fullLayout.getLayoutParams().width = UiUtils.dipToPx(this, EXPANDED_WIDTH);

            iconWindow.showAtLocation(decorView, Gravity.LEFT | Gravity.CENTER_VERTICAL, marginX, marginY);

            final int startWidth = UiUtils.dipToPx(this, EXPANDED_WIDTH);
            final int endWidth = UiUtils.dipToPx(this, COLLAPSED_WIDTH);

            // The collapse starts SHOW_DELAY later on the root view's queue and shrinks the width
            // frame by frame from 185 dp to 50 dp in pixels. When it ends, the wide layout is
            // swapped for the small icon.
            rootLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ValueAnimator animator = ValueAnimator.ofInt(startWidth, endWidth);

                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            ViewGroup.LayoutParams params = fullLayout.getLayoutParams();
                            // Setting the params back requests a new layout at each animated
                            // width.
                            params.width = (Integer) animation.getAnimatedValue();
                            fullLayout.setLayoutParams(params);
                        }
                    });

                    animator.setDuration(ANIMATION_DURATION);
                    animator.setInterpolator(new LinearInterpolator());
                    animator.addListener(new ValueAnimator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            iconView.setVisibility(View.VISIBLE);
                            fullLayout.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });

                    animator.start();
                }
            }, SHOW_DELAY);
        }

    }

    /**
     * 返回视图未初始化的原因，已初始化时为空
     */
    private String getShowCastIconError() {
        // Checks the views in order and reports the first null one; an empty string means all five
        // exist, and initCastIcon then skips rebuilding.
        String error = "";
        if(iconWindow == null){
            error = " showCastIcon # mIconForAllActivities is null!";
        }else if(rootLayout == null){
            error = " showCastIcon # mRootLayoutView is null!";
        }else if(fullLayout == null){
            error = " showCastIcon # mFullLayoutView is null!";
        }else if(titleView == null){
            error = " showCastIcon # mVideoTitle is null!";
        }else if(iconView == null){
            error = " showCastIcon # mIconWithBg is null!";
        }
        return error;
    }

    /**
     * 返回不能显示图标的原因，可以显示时为空
     */
    private String getCastIconBlockReason() {
        String reason = "";
        // The first failing check sets the reason, and it is logged here.
        if (Build.VERSION.SDK_INT < 11) {
            reason = " showCastIcon # DON'T show it, version=" + Build.VERSION.SDK_INT;
        } else if(!iconAllowed) {
            reason = " showCastIcon # DON'T show it, mIconAllowed false";
        } else if(!hasWindowFocus()) {
            reason = " showCastIcon # DON'T show it, no window focus";
        }
        if(!TextUtils.isEmpty(reason)){
            DebugLog.log(TAG, reason);
        }
        String error = getShowCastIconError();
        // A missing view takes priority over the other reasons. Example: with no focus and a null
        // popup, the focus reason is logged but the popup error is returned; callers only test for
        // emptiness.
        return !TextUtils.isEmpty(error) ? error : reason;
    }

    /**
     * 低版本通过反射mAttachInfo判断是否已附着到窗口
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private boolean isViewAttached(View decorView) {
        boolean isAttachedToWindow = false;
        if(decorView == null) return false;
        // Below API 19, the View field mAttachInfo is read by reflection and a non-null value
        // counts as attached; any reflection failure is logged and gives false.
        if(Build.VERSION.SDK_INT < 19){
            Class<?> clazz = View.class;
            String fieldName = "mAttachInfo";
            try {
                Field f = clazz.getDeclaredField(fieldName);
                if(f != null){
                    f.setAccessible(true);
                    Object mAttachInfo = f.get(decorView);
                    if(mAttachInfo != null){
                        isAttachedToWindow = true;
                    }
                }
            } catch (NoSuchFieldException e) {
                DebugLog.logConcat(TAG, " NoSuchFieldException:",fieldName);
                ExceptionUtils.logException(e);
            } catch (IllegalAccessException e) {
                DebugLog.logConcat(TAG, " IllegalAccessException:",fieldName);
                ExceptionUtils.logException(e);
            }
        }else{
            // API 19 and above uses the public isAttachedToWindow.
            isAttachedToWindow = decorView.isAttachedToWindow();
        }
        return isAttachedToWindow;
    }


    private boolean checkMainActivityRunning(){
        // Looks up the client module by its registered name on each call; the popup is shown only
        // while this reports true.
        IClientApi api = ModuleManager.getModule("qiyi_client", IClientApi.class);
        return api.isMainActivityRunning();
    }

    /**
     * Registers this activity for module events, including the CastIconResultEvent handled by
     * onUserEvent; uninitCastIcon undoes it.
     */
    protected void registerEventSubscriber() {
        ModuleManager.registerEventSubscriber(this);
    }

    protected void sendVisibleToModule(boolean isVisible) {
        // Each sender here obtains a bean, sets a fresh bundle holding one boolean under a fixed
        // key, and sends it through the cached Dlan module.
        DlanExBean dlanExBean = DlanExBean.obtain(543);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isVisiable", isVisible);
        dlanExBean.setBundle(bundle);
        getDlanModule().sendDataToModule(dlanExBean);
    }

    protected void sendVolumeChanged(boolean isUp) {
        DlanExBean dlanExBean = DlanExBean.obtain(526);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isup", isUp);
        dlanExBean.setBundle(bundle);
        getDlanModule().sendDataToModule(dlanExBean);
    }

    protected void sendActivityExistState(boolean isExist) {
        DlanExBean dlanExBean = DlanExBean.obtain(530);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isExist", isExist);
        dlanExBean.setBundle(bundle);
        getDlanModule().sendDataToModule(dlanExBean);
    }

    /**
     * 展示出来
     * @param videoTitle DLna视频标题
     */
    protected void showCastIcon(final String videoTitle) {
        DebugLog.log(TAG, " showCastIcon # show it");
        // The lock covers only the posting of the runnable; the show itself runs later on the UI
        // thread, outside it.
        synchronized (BaseQimoActivity.this) {
            runOnUiThread(new Runnable() {
                @Override
                @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                public void run() {
                    checkShowIconWithAnimation(videoTitle);
                }
            });
        }
        // Reported from a background job, whether or not the UI step above actually shows the
        // popup.
        JobManagerUtils.postAsyncJob(new Runnable() {
            @Override
            public void run() {
                sendActivityExistState(true);
            }
        }, 502, 0L, "", "BaseQimoActivity.showCastIcon");
    }

    /**
     * 不通信+移除View
     */
    public void uninitCastIcon() {

        // Called from onStop; it undoes the subscription and the display but keeps the built views
        // for the next start.
        DebugLog.trace(TAG, "uninitCastIcon #");
        unregisterEventSubscriber();
        dismissCastIcon();

    }

    protected void unregisterEventSubscriber() {
        ModuleManager.unregisterEventSubscriber(this);
    }

    public void disableCastIcon() {
        DebugLog.trace(TAG, "disableCastIcon # ");
        // This flag blocks later requests in checkRequestCastIconState and show attempts in
        // getCastIconBlockReason until enableCastIcon sets it again.
        iconAllowed = false;
        dismissCastIcon();
    }

    /**
     * 移除View
     */
    protected void dismissCastIcon() {
        DebugLog.d(TAG, "dismissCastIcon #");
        // Posted to the UI thread because the callers include onUserEvent, which EventBus runs on
        // a background thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (iconWindow != null) {
                    DebugLog.d(TAG, "dismissCastIcon # do dismiss");
                    iconWindow.dismiss();
                }
            }
        });
        // Absence is reported even when no popup was built.
        JobManagerUtils.postAsyncJob(new Runnable() {
            @Override
            public void run() {
                sendActivityExistState(false);
            }
        }, 502, 0L, "", "BaseQimoActivity.dismissCastIcon");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume key presses are forwarded only while the Dlan module reports them enabled; the
        // key still goes to super, and its result is returned.
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP)
                && isVolumeKeyEnabled()) {
            sendVolumeChanged(keyCode == KeyEvent.KEYCODE_VOLUME_UP);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Visibility follows pause and resume: false after super.onPause, true after
        // super.onResume.
        sendVisibleToModule(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sendVisibleToModule(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The popup's lifetime follows start and stop: it is built or reused here, then dismissed
        // and unsubscribed in onStop.
        initCastIcon();
    }

    @Override
    protected void onStop() {
        super.onStop();
        uninitCastIcon();
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onUserEvent(final CastIconResultEvent eventData) {
        // Runs on an EventBus background thread, so the helpers it calls post their UI changes
        // through runOnUiThread.
        if (eventData == null) {
            DebugLog.warn(TAG, "onUserEvent # CastIconResultEvent # eventData is null!");
            return;
        }
        final int iconState = eventData.getIconState();
        DebugLog.logWithArgs(TAG, "onUserEvent # CastIconResultEvent # castIconState: ", String.valueOf(iconState));
        // State 0 dismisses the icon, states 1 and 2 are handled the same way, and any other state
        // is only logged.
        switch (iconState) {
            case 0: {
                DebugLog.d(TAG, "onUserEvent # CastIconResultEvent # dismissCastIcon");
                dismissCastIcon();
            }
            break;

            case 1:
            case 2: {
                final String reason = getCastIconBlockReason();
                if (!TextUtils.isEmpty(reason)) {
                    DebugLog.log(TAG, reason);
                    DebugLog.d(TAG, "onUserEvent # CastIconResultEvent # check dismissCastIcon");
                    dismissCastIcon();
                } else {
                    DebugLog.d(TAG, "onUserEvent # CastIconResultEvent # check showCastIcon");
                    String videoName = "";
                    // An event from the player, with casting available, takes the current video
                    // name from the module; otherwise the name stays empty.
                    boolean isPlayer = "player".equals(eventData.getCallerPackageName());
                    if (isPlayer && isCastAvailable()) {
                        Qimo mCurrentQimo = getCurrentQimo();
                        if(mCurrentQimo != null){
                            videoName = mCurrentQimo.getVideoName();
                        }
                    }
                    // Example: an empty video name with extra info Movie shows Movie; a null extra
                    // info becomes an empty title, which gives the icon without animation.
                    videoName = TextUtils.isEmpty(videoName) ? eventData.getExtraInfo() : videoName;
                    showCastIcon(videoName);
                }
            }
            break;

            default: {
                DebugLog.error(TAG, "onUserEvent # CastIconResultEvent # unknow State:", String.valueOf(iconState));
            }
            break;
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        DebugLog.logWithArgs(TAG, "onWindowFocusChanged # hasFocus is ", hasFocus);
        // Gaining focus asks for a fresh state instead of showing the icon directly; losing focus
        // hides the popup.
        if (hasFocus) {
            checkRequestCastIconState();
        } else {
            dismissCastIcon();
        }
    }

    public void enableCastIcon() {
        DebugLog.trace(TAG, "enableCastIcon # ");
        iconAllowed = true;
        // The request is posted to the UI thread, so enableCastIcon can be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                checkRequestCastIconState();
            }
        });
    }

    public Qimo getCurrentQimo() {

        // Unlike getDlanModule, this fetches the module on every call; the result is cast to Qimo
        // and may be null, which onUserEvent checks.
        ICommunication<DlanExBean> moduleManager = org.velreren.video.module.icommunication.ModuleManager.getInstance().getDlanModule();
        DlanExBean dlanExBean = DlanExBean.obtain(1543);
        return (Qimo) moduleManager.getDataFromModule(dlanExBean);
    }

    protected ICommunication<DlanExBean> getDlanModule(){
        // Cached on first use; the sender methods and isVolumeKeyEnabled all go through it.
        if(dlanModule == null){
            dlanModule = org.velreren.video.module.icommunication.ModuleManager.getInstance().getDlanModule();
        }
        return dlanModule;
    }

    protected boolean isVolumeKeyEnabled() {
        DlanExBean dlanExBean = DlanExBean.obtain(524);
        Boolean data = (Boolean) getDlanModule().getDataFromModule(dlanExBean);
        // A null answer from the module counts as disabled.
        return data != null ? data.booleanValue() : false;
    }

    public void initCastIcon() {
        DebugLog.trace(TAG, "initCastIcon #");
        registerEventSubscriber();
        // Holds the init error text; empty means the views already exist, so they are not rebuilt
        // across stop and start.
        final String videoName = getShowCastIconError();

        if (TextUtils.isEmpty(videoName)) {
            DebugLog.d(TAG, "initCastIcon # already init, ignore!");
        } else {
            DebugLog.log(TAG, videoName);

            try {
                rootLayout = getLayoutInflater().inflate(R.layout.qimo_popicon, null);
                rootLayout.setEnabled(true);
                // A click disables the root view at once, so repeated taps before the next show
                // send only one click event.
                rootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DebugLog.trace(TAG, "CastIcon clicked");
                        if (view != null) {
                            view.setEnabled(false);
                        }
                        sendCastIconClickedEvent();
                    }
                });

                titleView = ((TextView) rootLayout.findViewById(R.id.title));
                iconView = ((ImageView) rootLayout.findViewById(R.id.icon_with_bg));
                fullLayout = ((RelativeLayout) rootLayout.findViewById(R.id.full_layout));
                // The popup wraps its content and is non-focusable, so it does not take input
                // focus from the activity.
                iconWindow = new PopupWindow(rootLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
                iconWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            } catch (Exception e) {
                DebugLog.logWithArgs(TAG, "initCastIcon # catch exception: ", e.toString());
            }
        }
        // Reached on both paths, so each start attempts a state request, subject to that method's
        // guards.
        checkRequestCastIconState();
    }

    public boolean isCastAvailable() {
        DlanExBean request = DlanExBean.obtain(552);
        Boolean moduleData = (Boolean) org.velreren.video.module.icommunication.ModuleManager.getInstance().getDlanModule().getDataFromModule(request);
        // A null answer from the module counts as unavailable.
        return moduleData != null && moduleData.booleanValue();
    }

}

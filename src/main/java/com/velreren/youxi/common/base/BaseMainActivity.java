/*
 * Abstract main-screen activity that injects intent extras in init, checks for an app update only
 * while a static flag is set, and hands event registration, fragment setup and push dispatch to
 * AppUtils2.execute from initData. Push payloads come from the given intent, the pushContent field
 * or PushHandler's cache. pushDispatcher routes them by transType to screens or EventBus posts,
 * then clears that cache. Project-change handlers refresh the BaseMainFragment tabs held in
 * mCommonPageAdapter. Back must be pressed twice within 2000 ms to exit, and QR scan results are
 * handed to QrCodeHandlerRegistry.
 */
package com.velreren.youxi.common.base;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.lxj.xpopup.XPopup;
import com.velreren.youxi.common.app.AppManager;
import com.velreren.youxi.common.app.AppConfig;
import com.velreren.youxi.common.bean.CommonBean;
import com.velreren.youxi.common.bind.WechatBindHelper;
import com.velreren.youxi.common.business.push.PushHandler;
import com.velreren.youxi.common.business.update.ApkUpdater;
import com.velreren.youxi.common.business.update.DefaultUpdateHandler;
import com.velreren.youxi.common.business.update.bean.UpdateVersionInfo;
import com.velreren.youxi.common.business.qrcode.registry.QrCodeHandlerRegistry;
import com.velreren.youxi.common.guide.ProjectRouter;
import com.velreren.youxi.common.db.bean.AppProject;
import com.velreren.youxi.common.constants.ApiEndpoints;
import com.velreren.youxi.common.event.data.AuditResultData;
import com.velreren.youxi.common.event.ContentEvent;
import com.velreren.youxi.common.event.ImageEvent;
import com.velreren.youxi.common.event.MessageEvent;
import com.velreren.youxi.common.event.AuditResultEvent;
import com.velreren.youxi.common.event.UrlEvent;
import com.velreren.youxi.common.event.TitleEvent;
import com.velreren.youxi.common.event.CodeEvent;
import com.velreren.youxi.common.http.HttpClient2;
import com.velreren.youxi.common.http.HttpResponseHandler;
import com.velreren.youxi.common.lifecycle.LifecycleManager;
import com.velreren.youxi.common.login.LoginManager;
import com.velreren.youxi.common.pingback.annotation.PageViewPingBack;
import com.velreren.youxi.common.pingback.annotation.StayingTimePingBack;
import com.velreren.youxi.common.project.ProjectServiceImpl;
import com.velreren.youxi.common.scene.SceneSync;
import com.velreren.youxi.common.ui.adapter.DynamicFragmentPagerAdapter;
import com.velreren.youxi.guide.util.GuidePlanPrefs;
import com.velreren.youxi.common.ui.custom.toast.CustomToast;
import com.velreren.youxi.common.ui.listener.OnWechatPopClickListener;
import com.velreren.youxi.common.ui.popup.CommonBindWeChatPopUp;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.UiUtils;
import com.velreren.youxi.common.utils.AppUtils2;
import com.velreren.youxi.common.utils.RouterNavigator;

import org.greenrobot.eventbus.EventBus;

import app.device.AppInfo;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@PageViewPingBack(rpage = "main")
@StayingTimePingBack(rpage = "main")
public abstract class BaseMainActivity<V, T extends BasePresenter<V>> extends BaseActivity<V, T> {
    private final String TAG = BaseMainActivity.class.getSimpleName();

    /**
     * Static, so after the first instance runs the check in init, later main activities in the
     * same process skip it.
     */
    private static boolean mCheckUpdate = true;

    protected DynamicFragmentPagerAdapter mCommonPageAdapter;

    protected long mProjectId;//当前项目ID

    /**
     * Starts from PushHandler's cached content; the ARouter injection in init then overwrites it
     * with the intent extra, which is null when the extra is absent.
     */
    @Autowired(name = "pushContent")
    public String pushContent = PushHandler.getPushContent();

    /**
     * Also starts from PushHandler's cache, but the injector keeps this value when the intent has
     * no transType extra.
     */
    @Autowired(name = "transType")
    public int transType = PushHandler.getPushTransType();

    /**
     * 上次退出时间
     */
    protected long mExitTime = 0;

    /**
     * Built in init before checkUpdate is called, so the update callback in doCheckUpdate can use
     * it.
     */
    private ApkUpdater mApkUpdater;

    /**
     * Returns false when AppManager reports no current activity or the current one is not a
     * BaseMainActivity.
     */
    private boolean checkCurrentActivityIsBaseMainActivity() {
        boolean isBaseMainActivity = false;
        BaseActivity lastBaseActivity = (BaseActivity) AppManager.getInstance().getCurrentActivity();
        if (lastBaseActivity != null && lastBaseActivity instanceof BaseMainActivity) {
            isBaseMainActivity = true;
        }
        return isBaseMainActivity;
    }

    /**
     * Registers with EventBus (undone in onDestroy), records the project ID, builds the tabs and
     * only then dispatches the pending push.
     */
    private void doInitData() {
        EventBus.getDefault().register(this);
        AppProject currentProject = ProjectServiceImpl.getInstance().getCurrentProject();
        // With no current project, mProjectId keeps its previous value, which is 0 on a fresh
        // activity.
        if (null != currentProject) {
            mProjectId = currentProject.getId();
        }
        initFragment();
        pushDispatcher(getIntent());
    }

    /**
     * Wraps the push in an AuditResultEvent for subscribers; approveSuc is true for transType 102
     * and false for 103. messageId is null when the payload lacks it.
     */
    private void showApproveResultDlg(JSONObject jsonObject, String pushContent, String title, boolean approveSuc) {
        if (jsonObject == null) {
            return;
        }
        Long msgId = jsonObject.getLong("messageId");
        AuditResultData data = new AuditResultData();
        data.setApproveResult(approveSuc);
        data.setContentJsonStr(pushContent);
        data.setTextField(title);
        data.setMessageId(msgId);
        AuditResultEvent event = new AuditResultEvent(data);
        EventBus.getDefault().post(event);
    }

    /**
     * Hook for subclasses; by default it simply runs doCheckUpdate.
     */
    protected void checkUpdate() {
        doCheckUpdate();
    }

    protected void doCheckUpdate() {
        // The query carries the user ID, platform=2 and the installed version name.
        String url = ApiEndpoints.VERSION_URL + "?uid=" + LoginManager.getUserId() + "&platform=2&curVersion=" + AppInfo.getVersionName(AppManager.getInstance().getContext());
        HttpClient2.getInstance().get(url, new HttpResponseHandler<CommonBean>() {
            @Override
            public void onSuccess(final CommonBean bean) {
                // Unsuccessful responses and failures (onFailure is empty) are ignored without any
                // message.
                if (bean != null && bean.isSuccessful()) {
                    UpdateVersionInfo versionInfo = JSON.parseObject(bean.getData(), UpdateVersionInfo.class);
                    // Only an explicit NO_UPGRADE_SHOW flag suppresses the update dialog; any
                    // other value goes on to showUpdate.
                    if (versionInfo != null && UpdateVersionInfo.NO_UPGRADE_SHOW == versionInfo.getUpgrade()) {
                        return;
                    }
                    mApkUpdater.showUpdate(versionInfo);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    /**
     * Refreshes the tabs only when event.data equals CommonUtils.positiveLongToString(mProjectId),
     * ignoring case.
     */
    public void doModifyProjectEvent(MessageEvent event) {
        if (null != event && null != event.data) {
            String projectId = CommonUtils.positiveLongToString(mProjectId);
            if (null != projectId && projectId.equalsIgnoreCase(event.data)) {
                updateProjectInfo();
            }
        }
    }

    /**
     * 显示绑定微信弹窗
     */
    public void doShowBindWechatPop() {
        // When WechatBindHelper declines, the popup is skipped and the full-screen guide is not
        // triggered from here.
        if (!WechatBindHelper.shouldShowBindPop()) {
            return;
        }
        // Both the bind and the cancel buttons lead to the full-screen guide, so the guide follows
        // the popup whichever one is pressed.
        OnWechatPopClickListener onWechatClickListener = new OnWechatPopClickListener() {
            @Override
            public void onBindClick() {
                showFullScreenGuide();
            }

            @Override
            public void onCancelClick() {
                showFullScreenGuide();
            }
        };
        // Stores false under GuideCommonMain / GuideCommonUsedKey before the popup is shown.
        GuidePlanPrefs.writeBoolean(AppManager.getInstance().getContext(), false, "GuideCommonMain", "GuideCommonUsedKey");

        CommonBindWeChatPopUp bindWechatPop = new CommonBindWeChatPopUp(this, this, onWechatClickListener);
        // Touches outside the popup do not dismiss it.
        new XPopup.Builder(this)
                .dismissOnTouchOutside(false)
                .asCustom(bindWechatPop)
                .show();
    }

    /**
     * Order: exit the app through AppManager, then reset scene sync, then notify the lifecycle
     * manager.
     */
    protected void exit() {
        AppManager.getInstance().exitApp();
        SceneSync.getInstance().reset();
        LifecycleManager.getInstance().onExit();
    }

    @Override
    public void init() {
        // Fills pushContent and transType from the intent extras through the generated Autowired
        // injector.
        ARouter.getInstance().inject(this);
        ApkUpdater.init(AppManager.getInstance().getContext());
        mApkUpdater = new ApkUpdater.Builder().setHandler(new DefaultUpdateHandler()).setCheckEnabled(true).build();
        // The static flag is cleared right after the first check.
        if (mCheckUpdate) {
            checkUpdate();
            mCheckUpdate = false;
        }
    }

    @Override
    public void initData() {
        // Event registration, fragment setup and push dispatch run through AppUtils2.execute
        // instead of inline here.
        AppUtils2.execute(() -> doInitData(), 1);
        if (CommonUtils.isNullOrEmpty(AppConfig.userId)) {
            // When no user ID is set, the current project ID is stored in its place.
            AppConfig.userId = ProjectServiceImpl.getInstance().getCurrentProjectId();
        }
        // With no current project, the user is sent through
        // RouterNavigator.navigateToProjectOrEnter and this activity finishes.
        if (null == ProjectServiceImpl.getInstance().getCurrentProject()) {
            RouterNavigator.navigateToProjectOrEnter();
            finish();
        }
    }

    /**
     * Builds the tab fragments. It is called from doInitData before pushDispatcher, so subclasses
     * should fill mCommonPageAdapter here.
     */
    public abstract void initFragment();

    @Override
    public void initListener() {
    }

    @Override
    public void initView() {
        // Shows the WeChat bind popup when allowed; either of its buttons then leads to
        // showFullScreenGuide.
        doShowBindWechatPop();
    }

    protected void notifyPushEvent() {
        // Posts a TitleEvent with an empty title before navigating for transTypes 101 and 112.
        TitleEvent event = new TitleEvent("");
        EventBus.getDefault().post(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only ZXing scan results are handled here; every other request code goes to the
        // superclass.
        if (requestCode == IntentIntegrator.REQUEST_CODE) {
            scanResult(requestCode, resultCode, intent);
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindWeiXinSucEvent(ContentEvent event) {
        if (event == null)
            return;
        // Shows the guide only when the foreground activity is a BaseMainActivity.
        if (checkCurrentActivityIsBaseMainActivity()) {
            showFullScreenGuide();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 绑定微信成功后，隐藏window,当前显示的activity为MainActivity,所以显示全屏引导
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishWXEntryActivityEvent(ImageEvent event) {
        if (event == null)
            return;
        if (checkCurrentActivityIsBaseMainActivity()) {
            showFullScreenGuide();
        }
    }

    /**
     * Called after the bind popup closes, and from the ContentEvent and ImageEvent subscribers
     * when a main activity is in front.
     */
    public abstract void showFullScreenGuide();

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Two presses within 2000 ms exit. For example, presses at t=0 and t=1500 call exit,
            // while presses at t=0 and t=2500 only show the toast again.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                try {
                    mExitTime = System.currentTimeMillis();
                } catch (Exception e) {
                    UiUtils.handleException(e);
                } finally {
                    // Placed in finally, so the toast appears even if updating mExitTime throws.
                    CustomToast.makeText(this, "再按一次退出程序");
                }
            } else {
                this.exit();
            }
            // For back, super.onKeyDown is never called, so the default back behaviour does not
            // finish the activity.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent delivered to an existing instance may carry a fresh push, so the dispatch
        // runs again.
        pushDispatcher(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Re-reads the current project, then calls refreshUI and reloadData on every BaseMainFragment
     * tab. It routes away when no project is left, and mProjectId keeps its old value in that
     * case.
     */
    public void onSwitchCurrentProjectEvent(UrlEvent event) {
        AppProject currentProject = ProjectServiceImpl.getInstance().getCurrentProject();

        if (null != currentProject) {
            mProjectId = currentProject.getId();
        }
        updateProjectInfo();
        resetUIs();
        if (currentProject == null) {
            RouterNavigator.navigateToProjectOrEnter();
        }
        ProjectRouter.ensureProject();
    }

    /**
     * 推送统一分发
     */
    public void pushDispatcher(Intent intent) {
        try {
            // The given intent's push takes priority, then the field, and PushHandler's cache is the fallback.
            if (intent != null && !CommonUtils.isNullOrEmpty(intent.getStringExtra("pushContent"))) {
                pushContent = intent.getStringExtra("pushContent");
            }
            if (CommonUtils.isNullOrEmpty(pushContent)) {
                pushContent = PushHandler.getPushContent();
            }
            // A local copy is needed because pushContent is cleared at the end.
            String pushContentCache = pushContent;
            // transType is always taken from PushHandler here, overwriting the injected intent
            // value.
            transType = PushHandler.getPushTransType();
            // With nothing to dispatch, the method returns before the cache reset, so
            // PushHandler's transType stays as it was.
            if (CommonUtils.isNullOrEmpty(pushContentCache)) {
                return;
            }

            // PushHandler gets the raw payload before the local routing below.
            PushHandler.dispatchMessage(pushContentCache, transType);
            String title = "";
            // The title comes from content.text and stays "" when either is missing. A parse
            // failure or a non-object payload is caught below, which also skips the cache reset.
            JSONObject object = (JSONObject) JSON.parse(pushContentCache);
            if (object != null) {
                JSONObject content = object.getJSONObject("content");
                if (content != null) {
                    title = content.getString("text");
                }
            }

            /*路由*/
            if (transType > 0) {
                switch (transType) {
                    case 101://您有待办需要处理
                        /*进入我的待办*/
                        notifyPushEvent();
                        RouterNavigator.navigateTo("/app/Approve/list");
                        break;
                    case 112:
                        notifyPushEvent();
                        ProjectRouter.getInstance().navigateToCurrentProject();
                        break;
                    case 102:
                        showApproveResultDlg(object, pushContentCache, title, true);
                        break;
                    case 103:
                        showApproveResultDlg(object, pushContentCache, title, false);
                        break;
                    case 1001:
                        CodeEvent loginEvent = new CodeEvent(pushContentCache);
                        EventBus.getDefault().post(loginEvent);
                        break;
                    default:
                        break;
                }
            }
            // Clearing the cache after handling keeps the same push from being dispatched again on
            // the next intent.
            PushHandler.setPushTransType(0);
            PushHandler.setPushContent(null);
            pushContent = null;
        } catch (Exception e) {
            UiUtils.handleException(e);
        }
    }

    protected void resetUIs() {
        // When there is no adapter or fragment list yet, there is nothing to reload.
        if (mCommonPageAdapter == null || null == mCommonPageAdapter.getFragments()) {
            return;
        }
        for (BaseFragment fragment : mCommonPageAdapter.getFragments()) {
            if (fragment instanceof BaseMainFragment) {
                ((BaseMainFragment) fragment).reloadData();
            }
        }
    }

    protected void scanResult(int requestCode, int resultCode, Intent intent) {
        // Ignored when isFastDoubleClick reports a repeated trigger.
        if (isFastDoubleClick())
            return;

        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (null != scanResult) {
            String result = scanResult.getContents();

            // A cancelled scan gives a result with null contents, which ends here without a
            // message.
            if (null == result) {
                return;
            }

            //从注册表分发结果
            boolean ret = QrCodeHandlerRegistry.getInstance().dispatchScanResult(result);
            // False means no registered handler accepted the code, so the user is told it does not
            // exist.
            if (!ret) {
                Toast.makeText(this, "该二维码不存在，请核实后再次扫描", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Calls refreshUI on each BaseMainFragment tab; unlike resetUIs, it does not call reloadData.
     */
    protected void updateProjectInfo() {
        if (mCommonPageAdapter == null || null == mCommonPageAdapter.getFragments()) {
            return;
        }
        for (BaseFragment fragment : mCommonPageAdapter.getFragments()) {
            if (fragment instanceof BaseMainFragment) {
                ((BaseMainFragment) fragment).refreshUI();
            }
        }
    }
}

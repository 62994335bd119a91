/*
 * Starts the application in stages. onCreate registers for EventBus events and runs init, which
 * sets up modules, the app manager, image loading, first-run tracking and a default exception
 * handler, then does login-dependent setup if a user is already logged in. The SDKs gated on
 * privacy consent (crash reporting, networking, pingback, push, web view, leak detection, sharing)
 * start only in initAfterUserAgree, which a TokenEvent triggers. Login events rebuild the per-user
 * database state, and an activity lifecycle callback counts started activities to track foreground
 * and background transitions.
 */
package com.velreren.youxi.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.widget.Toast;

import com.iqiyi.base.module.ModuleInitManager;
import com.iqiyi.webcontainer.commonwebview.CommonWebViewHelper;
import com.iqiyi.webcontainer.dependent.WebDelegateRegistry;
import com.iqiyi.webcontainer.dependent.delegate.WakeWhiteListDelegateImpl;
import com.velreren.net.adapter.NetworkManager;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;
import com.velreren.baselib.privacy.PrivacyApi;
import com.velreren.youxi.R;
import com.velreren.youxi.app.base.BaseApp;
import com.velreren.youxi.business.badger.BadgerHelper;
import com.velreren.youxi.business.chat.model.ChatMessageHelper;
import com.velreren.youxi.business.chat.model.ImMessageDispatcher;
import com.velreren.youxi.business.notification.service.NotificationServiceImpl;
import com.velreren.youxi.common.app.AppConfig;
import com.velreren.youxi.common.app.AppManager;
import com.velreren.youxi.common.app.AppStatus;
import com.velreren.youxi.common.business.login.LogoutHelper;
import com.velreren.youxi.common.business.login.UserInfoLoader;
import com.velreren.youxi.common.business.push.PushInitializer;
import com.velreren.youxi.common.db.AppTableOperation;
import com.velreren.youxi.common.db.DBTbOperator;
import com.velreren.youxi.common.db.XDbHelper;
import com.velreren.youxi.common.db.bean.NotificationEntity;
import com.velreren.youxi.common.db.engine.YxRoomDatabase;
import com.velreren.youxi.common.event.AuditResultEvent;
import com.velreren.youxi.common.event.JumpToWeiXinAuthEvent;
import com.velreren.youxi.common.event.LinkEvent;
import com.velreren.youxi.common.event.TokenEvent;
import com.velreren.youxi.common.event.WeiXinAuthDataBean;
import com.velreren.youxi.common.event.data.AuditResultData;
import com.velreren.youxi.common.login.LoginManager;
import com.velreren.youxi.common.login.User;
import com.velreren.youxi.common.profession.ProfessionManager;
import com.velreren.youxi.common.project.ProjectServiceImpl;
import com.velreren.youxi.common.project.switcher.ProjectSwitcher;
import com.velreren.youxi.common.share.ShareHelper;
import com.velreren.youxi.common.ui.popup.AuditResultHelper;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.DeviceStore;
import com.velreren.youxi.common.utils.FingerPrintHelper;
import com.velreren.youxi.common.utils.ImageLoaderUtils;
import com.velreren.youxi.common.utils.LogUtils2;
import com.velreren.youxi.common.utils.UiUtils;
import com.velreren.youxi.holder.DescHolder;
import com.velreren.youxi.holder.LabelHolder;
import com.velreren.youxi.util.GuideUtils;
import com.velreren.youxi.wxapi.WXEntryActivity;
import com.wanjian.cockroach.Cockroach;
import com.wanjian.cockroach.ExceptionHandler;

import java.io.File;

import app.net.impl.QiyiNetworkInitiator;
import app.net.impl.QiyiNetworkOperator;

import app.device.AppInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.android.pingback.PingbackBootstrap;
import org.velreren.basecore.db.EndFakeTable;
import org.velreren.context.QyContext;
import org.velreren.context.monitor.AppStatusMonitor;
import org.velreren.video.module.v2.MMInitializer;

/**
 * Application入口，数据初始化
 */
public class YouXiApplication extends BaseApp {
	/**
	 * Platform id sent to pingback through PingbackContextImpl and to the device-id SDK as the
	 * platform_id common parameter.
	 */
	public static final String P1 = "2_22_389";
	/**
	 * Assigned in onCreate just before init runs; getInstance returns null before that.
	 */
	private static YouXiApplication mApplication;
	private String TAG = YouXiApplication.class.getSimpleName();
	private RefWatcher mRefWatcher;
	/**
	 * Shared database helper for the current user; initDB replaces it after each login, and
	 * initAfterLogin and switchDB clear it first.
	 */
	public static XDbHelper xDbHelper;

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Registered before init so the @Subscribe handlers below receive TokenEvent, LinkEvent
		// and the other events from startup on.
		EventBus.getDefault().register(this);
		LogUtils2.d(TAG, "YouXiApplication");
		// Any exception escaping init is passed to UiUtils instead of ending onCreate.
		try {
			mApplication = this;
			init();
		} catch (Exception e) {
			UiUtils.handleException(e);
		}
	}

	/**
	 * 应用启动，代码初始化。
	 */
	private void init() {
		// All steps share one try block, so an exception in any step skips the remaining ones,
		// including initAfterLogin for a user who is already logged in.
		try {
			ModuleInitManager.getInstance().initAhead(this);
			// The module manager, with the modules the libraries ask it for (share, passport, ...).
			new MMInitializer.Builder().context(this).autoRegister(true).build().init();
			initApplicationManager(this);
			AppStatus.getInstance().setStatus(2);
			initImageLoader(this);
			initForWithoutUserAgree();
			if (LoginManager.isLogin()) {
				initAfterLogin();
			}
		} catch (Exception e) {
			UiUtils.handleException(e);
		}
	}

	private void initForWithoutUserAgree() {
		GuideUtils.init();
		// The first-run flag is read once and at once cleared in storage, so mIsFirstRun is true
		// only during the first launch.
		mIsFirstRun = GuideUtils.getFirstRun(this);
		if (mIsFirstRun) {
			GuideUtils.saveFirstRun(this, false);
		}
		registerExceptionHandler();
	}

	/**
	 * Runs the setup that waits for the user's privacy consent; onAgreePrivacyEvent calls it. Only
	 * the pingback step is guarded against repeats, so every other step runs again on each call.
	 */
	public void initAfterUserAgree() {
		// 加载隐私配置
		PrivacyInitializer.initPrivacy();
		// The fingerprint is fetched only when PrivacyApi.isLicensed() returns true.
		if (PrivacyApi.isLicensed()) {
			FingerPrintHelper.getInstance().getFingerprint();
		}
		// AppConfig.channel receives the device id that DeviceStore loads or creates.
		AppConfig.channel = DeviceStore.getInstance().getOrLoadDeviceId(this);
		CrashReporterSetup.initCrashReporter(this);
		initBackgroundCallBack();
		NetworkClientSetup.initNetworkClient();
		initQyBaseSdk();
		initDateBase();
		initQyWebView();
		// mInitPingbackFlag makes the network-manager and pingback setup run at most once per
		// process.
		if (!mInitPingbackFlag) {
			initPingback();
			mInitPingbackFlag = true;
		}
		PushInitializer.initPush();
		// Stores the watcher that getRefWatcher returns; until this line runs, getRefWatcher
		// returns null.
		mRefWatcher = setupLeakCanary();
		ShareHelper.getInstance().initShareSdk(BaseApp.getContext());
	}


	/**
	 * Set to true once initPingback has run; nothing in this class resets it.
	 */
	private boolean mInitPingbackFlag = false;

	private void initPingback() {
		QiyiNetworkInitiator.ConfigBuilder configBuilder = new QiyiNetworkInitiator.ConfigBuilder();
		// The network cache goes in a net_cache directory under the system data directory, and the
		// thread counts 4 and 8 are passed to the builder.
		configBuilder.setCacheDir(new File(Environment.getDataDirectory(), File.separator + "net_cache"))
		.setNetThreadNum(4, 8);
		
		// The network manager is initialised before PingbackBootstrap, which gets
		// PingbackContextImpl as its source of common parameters.
		NetworkManager.getInstance()
		.setInitiator(configBuilder.build())
		.setOperator(new QiyiNetworkOperator())
		.init(BaseApp.mContext);
		PingbackBootstrap.initWithContext(this, new PingbackContextImpl());
		
	}

	private void initQyBaseSdk() {
		
		// 爱奇艺库基础环境初始化
		QyContext.bindContext(this);
		AppStatusMonitor.getInstance().startMonitor(this);
	}

	private void initQyWebView() {
		WebDelegateRegistry.getInstance().setWakeWhiteListDelegate(
				new WakeWhiteListDelegateImpl());
		CommonWebViewHelper commonwebviewConfiguration = CommonWebViewHelper
				.getInstance();
		commonwebviewConfiguration.init();
	}
	
	private void initDateBase() {
		// Constructing EndFakeTable is the whole database step; the instance is not kept.
		new EndFakeTable(this);
	}

	/**
	 * 应用窗口由后台转到前台
	 */
	private void initBackgroundCallBack() {
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity,
					Bundle savedInstanceState) {
			}

			@Override
			public void onActivityStarted(Activity activity) {
				// mAppCount counts activities that have started and not yet stopped; zero means
				// the app is in the background.
				mAppCount++;
				// Use time is stamped only when the app was not in the foreground. mIsForground
				// starts true, so the first activity of a cold start does not stamp it.
				if (!mIsForground) {
					AppManager.getInstance().setUseTime(
							System.currentTimeMillis());
				}
				// Example: stopping the last activity sets mAppState to BACKGROUND. The next start
				// then sets mIsBackgroundToForground and posts a DescHolder. The flag stays true
				// until setIsBackgroundToForground clears it.
				if (BACKGROUND == mAppState) {
					mIsBackgroundToForground = true;
					DescHolder im = new DescHolder("");
					EventBus.getDefault().post(im);
				}
				mAppState = FORGROUND;
				mIsForground = true;
			}

			@Override
			public void onActivityResumed(Activity activity) {

			}

			@Override
			public void onActivityPaused(Activity activity) {

			}

			@Override
			public void onActivityStopped(Activity activity) {
				mAppCount--;
				// The app counts as backgrounded only when the count reaches zero. Moving between
				// activities does not trigger this, because the next activity starts before the
				// previous one stops.
				if (!isForgroundAppValue()) {
					mAppState = BACKGROUND;
					mIsForground = false;
					LabelHolder im = new LabelHolder("");
					EventBus.getDefault().post(im);

					if(LoginManager.isLogin()) {
						BadgerHelper.updateBadge();
					}
				}
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity,
					Bundle outState) {

			}

			@Override
			public void onActivityDestroyed(Activity activity) {
			}
		});
	}

	/**
	 * State codes for mAppState; the code only ever tests for equality with BACKGROUND.
	 */
	private final int FORGROUND = 0x01;
	private final int BACKGROUND = 0x03;
	private int mAppCount = 0;
	private boolean mIsForground = true;
	private boolean mIsBackgroundToForground = false;

	/*
	 * 获得是否前台运行的值
	 * 
	 * @return boolean
	 */
	private boolean isForgroundAppValue() {
		// Example: two activities started and one stopped leaves a count of 1, which still counts
		// as foreground.
		return mAppCount > 0;
	}

	private int mAppState = FORGROUND;

	/**
	 * True only in the launch where GuideUtils still reported a first run.
	 */
	public boolean mIsFirstRun = false;

	/**
	 * 应用启动，初始化应用管理器
	 * 
	 * @return void
	 */
	private void initApplicationManager(YouXiApplication context) {
		// Runs early in init so later steps that use AppManager find its context, main handler and
		// main thread id in place.
		AppManager.getInstance().init(context);
		AppManager.getInstance().setContext(context);
		AppManager.getInstance().setHandler(BaseApp.getMainHandler());
		AppManager.getInstance().setMainThreadId(BaseApp.getMainThreadId());
	}

	public static YouXiApplication getInstance() {
		return mApplication;
	}

	/**
	 * 初始化图片加载缓存
	 */
	public static String CACHE_PATH;

	private void initImageLoader(final YouXiApplication app) {

		// CACHE_PATH holds the cache path that ImageLoaderUtils returns, and stays null until init
		// reaches this step.
		CACHE_PATH = ImageLoaderUtils.initImageLoader(app);
	}

	public void initAfterSmsCodeLogin() {
		// Does nothing when no user is logged in. Otherwise it marks AppManager initialized so
		// initAfterLogin skips fetchUserInfo, runs that setup, and then syncs the project config.
		if (!LoginManager.isLogin()) {
			return;
		}
		AppManager.getInstance().initialized = true;
		initAfterLogin();
		ProjectSwitcher.getInstance().syncProjectConfig();
	}

	private void initAfterLogin() {
		// The logged-in user is read several times here because each step depends on whether one
		// exists.
		if (LoginManager.getLoginedUser() != null) {
			LogUtils2.logInfo("isLogin: " + LoginManager.isLogin() + " user: "
					+ LoginManager.getLoginedUser().getUserId());
		}

		AppConfig.appVersion = AppInfo.getVersionName(BaseApp
				.getContext());

		User user = LoginManager.getLoginedUser();
		if (!AppManager.getInstance().initialized) {
			// User info is fetched only while AppManager is not yet initialized, with the user's
			// token or, when there is no user, AppConfig.sign.
			UserInfoLoader.fetchUserInfo(user != null ? user.getToken() : AppConfig.sign);
		}
		if (user != null) {
			// AppConfig.imei receives the user id and AppConfig.deviceId the user name; the crash
			// reporter callback reads AppConfig.imei.
			AppConfig.sign = user.getToken();
			AppConfig.imei = user.getUserId();
			AppConfig.deviceId = user.getUserName();

			// On a repeated login the previous helper singleton is cleared and LogoutHelper reset
			// before the databases are switched.
			if (YouXiApplication.xDbHelper != null) {
				YouXiApplication.xDbHelper.clearSinleton();
				LogoutHelper.init();
			}
			switchDB();
			// Runs after switchDB, so both xDbHelper and AppManager's helper are replaced only
			// after the old state is cleared; the member's tables are made before they are read.
			initDB();
			initModuleTable();
			AppConfig.userId = ProjectServiceImpl.getInstance().getCurrentProjectId();
			LoginManager.saveUserInfo(this);
			// Message listening and handler registration start only after the per-user database
			// and user info are in place.
			ImMessageDispatcher.getInstance().startMqttListening();
			ChatMessageHelper.getInstance().registerMessageHandlers();
			//刷新职业列表
			ProfessionManager.getInstance().reloadProfessions();
		}
	}

	public void initModuleTable() {
		// Creates the module tables and then notifies AppManager's helper, which initDB set
		// beforehand.
		new AppTableOperation().init();
		AppManager.getInstance().getDbHelper().notifyCreateTables();
	}

	public void initDB() {
		xDbHelper = XDbHelper.getInstance(this);
		AppManager.getInstance().setDbHelper(xDbHelper);
	}

	public void switchDB() {
		// Clears xDbHelper, DBTbOperator and the Room database in that order; exceptions are
		// swallowed so callers such as onLoginedEvent carry on.
		try {
			xDbHelper.clearSinleton();
			DBTbOperator.clearDB();

			YxRoomDatabase.reset();
		} catch (Exception e) {
		}

	}

	/**
	 * 注册程序异常捕捉
	 * 
	 * @return void
	 */
	private void registerExceptionHandler() {
		final Thread.UncaughtExceptionHandler defaultHandler = Thread
				.getDefaultUncaughtExceptionHandler();
		// The installed handler only forwards to the default handler that was present at
		// registration and does nothing if there was none.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				if (defaultHandler != null) {
					defaultHandler.uncaughtException(thread, ex);
				}
			}
		});
	}

	private static void enabledStrictMode() {
		// detectAll with penaltyDeath ends the process on any thread policy violation it detects.
		StrictMode.ThreadPolicy.Builder threadPolicyBuilder = new StrictMode.ThreadPolicy.Builder()
				.detectAll().penaltyLog().penaltyDeath();
		StrictMode.setThreadPolicy(threadPolicyBuilder.build());
	}

	/**
	 * 审核结果dialog
	 *
	 * @param messageId
	 * @param textField
	 * @param approveResult
	 */
	private void showApproveResultDlg(Long messageId, final String textField, boolean approveResult) {
		// Null or empty text shows nothing. Otherwise the notification entity is looked up by
		// messageId and shown together with the text and the approval result.
		if (CommonUtils.isNullOrEmpty(textField)) {
			return;
		}
		NotificationEntity notificationEntity = new NotificationServiceImpl().findById(messageId);
		AuditResultHelper.getInstance().showAuditResult(textField,approveResult,notificationEntity);
	}


	public static RefWatcher getRefWatcher(Context context) {
		// The cast requires the application context to be a YouXiApplication.
		YouXiApplication application = (YouXiApplication) context
				.getApplicationContext();
		return application.mRefWatcher;
	}

	private RefWatcher setupLeakCanary() {
		// Inside LeakCanary's analyzer process it returns the disabled watcher instead of
		// installing LeakCanary.
		if (LeakCanary.isInAnalyzerProcess(this)) {
			return RefWatcher.DISABLED;
		}
		return LeakCanary.install(this);
	}

	private static void initLeakCanary(final YouXiApplication application) {
		if (LeakCanary.isInAnalyzerProcess(application)) {
			return;
		}
		LeakCanary.install(application);
	}

	private void installCockroach() {
		final Toast toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		final Thread.UncaughtExceptionHandler defaultHandler = Thread
				.getDefaultUncaughtExceptionHandler();
		Cockroach.install(this, new ExceptionHandler() {
			@Override
			protected void onBandageExceptionHappened(Throwable throwable) {
				throwable.printStackTrace();
				toast.setText("Cockroach Worked");
				toast.show();
			}

			@Override
			protected void onEnterSafeMode() {
				Toast.makeText(YouXiApplication.this,
						YouXiApplication.this.getResources().getString(R.string.safe_mode_tips), Toast.LENGTH_LONG).show();
			}

			@Override
			protected void onMayBeBlackScreen(Throwable e) {
				// Passes a RuntimeException with the message "black screen", attributed to the
				// main thread, to the default handler captured at install time.
				Thread thread = Looper.getMainLooper().getThread();
				defaultHandler
						.uncaughtException(thread, new RuntimeException(
								"black screen"));
			}

			@Override
			protected void onUncaughtExceptionHappened(Thread thread, Throwable throwable) {
				// The toast is posted to a main-looper Handler, so it is shown on the main thread
				// whichever thread reported the exception.
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {
					@Override
					public void run() {
						toast.setText(R.string.safe_mode_excep_tips);
						toast.show();
					}
				});
			}

		});
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onAgreePrivacyEvent(TokenEvent event) {
		// A TokenEvent starts the post-consent setup on the main thread.
		initAfterUserAgree();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onLoginedEvent(LinkEvent event) {
		// The databases are switched before initAfterSmsCodeLogin; for a logged-in user,
		// initAfterLogin switches them again.
		switchDB();
		initAfterSmsCodeLogin();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onJumpToWeiXinAuthEvent(JumpToWeiXinAuthEvent event) {
		// A null event or data ends here. Otherwise WXEntryActivity is started from the activity
		// carried in the event, with its loginType as an extra.
		if (event == null || event.getData() == null) {
			return;
		}
		WeiXinAuthDataBean auth = event.data;
		if (auth != null) {
			Activity activity = auth.getActivity();
			Intent intent = new Intent(activity, WXEntryActivity.class);
			intent.putExtra("loginType",auth.getLoginType());
			activity.startActivity(intent);
		}
	}

	public boolean getIsBackgroundToForground() {
		return mIsBackgroundToForground;
	}

	public void setIsBackgroundToForground(boolean mIsBackgroundToForground) {
		this.mIsBackgroundToForground = mIsBackgroundToForground;
	}

	public boolean getIsForground() {
		return mIsForground;
	}

	public void setIsForground(boolean isForground) {
		this.mIsForground = isForground;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onShowAuditResultEvent(AuditResultEvent event) {
		// A null event or data ends here; otherwise the message id, text and result go to
		// showApproveResultDlg.
		if (event == null || event.getData() == null) {
			return;
		}
		AuditResultData auth = event.getData();
		if (auth != null) {
			showApproveResultDlg(auth.getMessageId(),auth.getTextField(),auth.getApproveResult());
		}
	}

}

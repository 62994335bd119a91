/*
 * Manages a floating back bubble that takes the user back to the app that launched this one,
 * across a main process and plugin processes. Each created activity's intent is parsed for an
 * action, a label, a package and a sid. These select an entry from a JSON config (a stored remote
 * string, a file under a resource directory, or a built-in default), whose fields fill the shared
 * BackPopupInfo. Showing and dismissing go through a main-looper Handler, so callers only set
 * anchorView and send a message. The main process publishes changes through a content URI that
 * plugin processes observe, and position and close events are broadcast so each registered
 * receiver keeps the same state; nothing runs automatically until init registers these hooks.
 */
package org.velreren.context.back;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.ui.ScreenUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.file.IoUtils;
import org.velreren.basecore.io.sp.SPBigStringFileFactory;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.PreferenceUtils;
import org.velreren.context.QyContext;
import org.velreren.context.adapter.ContextAdapterFacade;
import org.velreren.context.exception.ExceptionReporter;
import org.velreren.context.provider.QyContextProvider;

public class BackPopLayerManager {
    public static final String TAG = "BackPopLayerManager";

    private static final String CONFIG_FILE_NAME = "third_app_config";
    private static final String SLIDE_GUIDE_SHOWN_KEY = "slide_guide_show";
    private static final String ACTION_POSITION_CHANGED = "action_layer_position_changed"; //气泡位置改变时的广播
    private static final String ACTION_LAYER_CLOSED = "action_layer_closed";  //气泡关闭时的广播
    /**
     * Minimum leftward travel, in raw pixels, for a fling to close the bubble. It is compared
     * against the difference in raw X between the fling's two events, not against the fling
     * velocity.
     */
    private static final int FLING_THRESHOLD = 100;

    public static final String RES_DIR_KEY = "third_app_res_dir";//气泡内容资源存储文件
    public static final String FLOAT_JSON_KEY = "third_app_float_json";//气泡对应的json配置

    public static final String SOURCE_PLAYER = "Player";      //播放器页
    public static final String SOURCE_HOME = "Home";          //主页
    public static final String SOURCE_HOTSPOT = "Hotspot";    //热点页
    public static final String SOURCE_WEBVIEW = "Webview";    //web页

    private static final String BACK_URL_SOURCE_ID = "9OveQPGl"; //通过back_url和btn_name传递返回信息的sid

    /**
     * Fallback config returned by loadLocalJson when neither the stored remote string nor a
     * resource-dir file supplies one. Each object carries the fields loadJsonConfig reads. Two
     * entries share one package, so the later entry ends up under that package key.
     */
    private static final String DEFAULT_JSON_CONFIG = "[{\"content\":\"返回百度\",\"logo\":\"http:\\/\\/pic0.imagehost.example\\/common\\/lego\\/20180727\\/c09cd297ace74fb8ad68c3fa743be5e2.png\",\"sid\":\"c806e7c6\",\"display_page\":\"1\",\"package\":\"com.baidu.searchbox\",\"bundle_id\":\"com.baidu.BaiduMobile\",\"show_close\":\"0\",\"show_slideclose\":\"1\"}," +
            "{\"content\":\"浏览器\",\"sid\":\"9a06d7c3\",\"display_page\":\"1\",\"package\":\"com.android.browser\",\"show_close\":\"0\"}," +
            "{\"content\":\"返回vivo\",\"sid\":\"m16vpomd\",\"display_page\":\"1\",\"package\":\"com.vivo.browser\",\"show_close\":\"1\"}," +
            "{\"content\":\"聚好看\",\"sid\":\"KPTTG3wT\",\"display_page\":\"1\",\"package\":\"com.hisense.ms.fly2tv\",\"bundle_id\":\"com.hisense.HsShare3P5\",\"show_close\":\"1\"}," +
            "{\"content\":\"返回百度\",\"logo\":\"http:\\/\\/pic2.imagehost.example\\/common\\/lego\\/20180906\\/402d8c2cf1464161a719e9f16ab350f1.png\",\"sid\":\"4271d881\",\"display_page\":\"1\",\"package\":\"com.baidu.searchbox\",\"bundle_id\":\"com.baidu.BaiduMobile\",\"show_close\":\"0\",\"show_slideclose\":\"1\"," +
            "\"logo_webp\":\"http:\\/\\/pic2.imagehost.example\\/common\\/lego\\/20180906\\/402d8c2cf1464161a719e9f16ab350f1.webp\"}," +
                    "{\"content\":\"好看视频\",\"sid\":\"upo2v0gw\",\"display_page\":\"1\",\"package\":\"com.baidu.haokan\",\"bundle_id\":\"com.baidu.haokan\",\"show_close\":\"1\"}," +
                    "{\"content\":\"返回百度\",\"logo\":\"http:\\/\\/pic3.imagehost.example\\/common\\/lego\\/20181114\\/e12b95747ef94823be5565a0e7d9f725.png\",\"sid\":\"Ud8EhFwf\",\"display_page\":\"1\",\"package\":\"com.baidu.searchbox.lite\",\"bundle_id\":\"com.baidu.BaiduMobileInfo\",\"show_close\":\"0\",\"show_slideclose\":\"1\"," +
                    "\"logo_webp\":\"http:\\/\\/pic3.imagehost.example\\/common\\/lego\\/20181114\\/e12b95747ef94823be5565a0e7d9f725.webp\"}]";

    /**
     * Message codes for messageHandler. Show and info-update both end in showPopup and differ only
     * in the log line.
     */
    private static final int MSG_SHOW_BACK_LAYER = 1;
    private static final int MSG_DISMISS_BACK_LAYER = 2;
    private static final int MSG_POP_INFO_UPDATE = 3;

    /**
     * Created by getInstance and never cleared, so each process keeps one manager and its own copy
     * of the state below.
     */
    private static BackPopLayerManager instance;

    //json配置文件或者本地默认json配置内容
    private boolean isLocalConfig = true;
    /**
     * Created lazily by setupPopupWindow and set back to null by dismissPopup, so after every
     * dismissal a popup is rebuilt against the current decor view. While it is non-null and
     * showing on the same root, showPopup reuses it.
     */
    private BackPopLayer popupWindow;

    private String resDir;//气泡内容文件存放目录
    //控制气泡是否开启 显示
    private boolean allowShow = false;//能否显示气泡 从上层透传了有效action才可以显示
    /**
     * Becomes true once dismissPopup removes a showing popup, and false again when the posted show
     * runs. resetState does not touch it.
     */
    private boolean dismissed = false;
    /**
     * Set by the first prepareData call and never cleared. Until it is true, reloadJsonAsync does
     * nothing, so reloads on activity creation start only after a source package or sid has been
     * seen.
     */
    private boolean prepared = false;
    private String sourceId;//三方来源sid值
    private String sourcePackageName;
    private String sourceActivity = "";//三方sourcepageactivity
    private String sourceType = "";//三方sourcepagetype 支持 SOURCE_*
    private IEventListener eventListener;
    /**
     * Rebuilt on every setupPopupWindow call. The touch interceptor feeds it each event before
     * doing its own drag handling.
     */
    private GestureDetector gestureDetector;

    /**
     * Receives the broadcasts this class sends itself (closeLayer and sendPositionBroadcast) plus
     * the background action, so every process that ran init mirrors a close or a move. In the
     * sending process the close arrives a second time; there dismissAndReset finds no popup and
     * only resets again.
     */
    private final BroadcastReceiver layerReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Going to the background drops the bubble and clears the source, anchor and listener.
            if ("org.velreren.video.action.ENTER_BACKGROUND".equals(intent.getAction())) { //切后台
                dismissAndReset();
            } else if (ACTION_POSITION_CHANGED.equals(intent.getAction())) {
                int offsetX = intent.getIntExtra("offsetX", 0);
                // Missing extras default to x 0 and y one fifth of the screen height, e.g. 400 on
                // a 2000-pixel-high screen. The priority field holds the horizontal offset here,
                // not an ordering.
                int offsetY = intent.getIntExtra("offsetY", ScreenUtils.getScreenHeight(context) / 5);
                mBackPopupInfo.priority = offsetX;
                mBackPopupInfo.setHeight(offsetY);
            } else if (ACTION_LAYER_CLOSED.equals(intent.getAction())) {
                dismissAndReset();
            }
        }
    };

    /**
     * Bound to the main looper so the window is only touched on the UI thread, even when
     * updateBackPopInfo runs inside the background job posted by loadJsonConfig. Both show
     * messages check anchorView when they are delivered, so a dismissInternal that cleared it in
     * the meantime cancels a pending show.
     */
    private final Handler messageHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_BACK_LAYER: //显示通知气泡消息
                    DebugLog.log(TAG, "receive MSG_SHOW_BACK_LAYER");
                    if (anchorView != null) {
                        showPopup();
                    }
                    break;
                case MSG_DISMISS_BACK_LAYER:
                    //关闭气泡
                    DebugLog.log(TAG, "receive MSG_DISMISS_BACK_LAYER");
                    dismissPopup();
                    break;
                case MSG_POP_INFO_UPDATE:
                    DebugLog.log(TAG, "receive MSG_POP_INFO_UPDATE");
                    if (anchorView != null) {
                        showPopup();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * One instance shared by every path here and handed out by getPopupInfo. resetState clears it
     * in place rather than replacing it.
     */
    private BackPopupInfo mBackPopupInfo = new BackPopupInfo();  //显示信息
    /**
     * Each entry is stored under both its sid and its package name, so one AppConfig can sit under
     * two keys. A concurrent map is used because loadJsonConfig fills it on a posted job while
     * prepareData may read it through updateBackPopInfo on the caller's thread.
     */
    private Map<String, AppConfig> appConfigs = new ConcurrentHashMap<>();
    /**
     * The decor view to show on. showOnView sets it, dismissInternal and resetState clear it, and
     * both show messages check it.
     */
    private View anchorView;

    private ActivityLifecycleListener lifecycleCallbacks = new ActivityLifecycleListener();

    /**
     * Creates the manager on the first call and returns the same one afterwards.
     */
    public static BackPopLayerManager getInstance() {
        if (instance == null) {
            instance = new BackPopLayerManager();
        }
        return instance;
    }

    /**
     * Starts the bubble at horizontal offset 0, the edge that the touch handling clamps x to.
     */
    private BackPopLayerManager() {
        mBackPopupInfo.priority = 0;
    }

    public boolean isDismissed() {
        return dismissed;
    }

    /**
     * Re-reads and resolves the resource directory on every call. While the config is still local,
     * which includes the first call, parsing runs on a background job. Once a remote config has
     * been parsed, the current sid is mapped directly on this thread. Every accepted source
     * package or sid leads here.
     */
    public void prepareData(final Context context) {
        prepared = true;
        resDir = PreferenceUtils.getString(context, RES_DIR_KEY, "");
        resDir = resolveResDir(resDir);
        DebugLog.debug(TAG, "prepare data, res dir=", resDir);
        if (isLocalConfig) {
            ContextAdapterFacade.postJob(new Runnable() {
                @Override
                public void run() {
                    try {
                        loadJsonConfig(context, true);
                    } catch (JSONException exception) {
                        exception.printStackTrace();
                    }
                }
            }, TAG);
        } else {
            updateBackPopInfo();
        }
    }

    /**
     * Registers the lifecycle callbacks that parse each activity's intent, a content observer in
     * plugin processes only, and the receiver for background, position and close broadcasts.
     */
    public void init(Application application) {
        ContextAdapterFacade.registerActivityCallbacks(application, lifecycleCallbacks);
        if (QyContext.isPluginProcess(application)) {
            registerInfoObserver(application);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("org.velreren.video.action.ENTER_BACKGROUND");
        filter.addAction(ACTION_POSITION_CHANGED);
        filter.addAction(ACTION_LAYER_CLOSED);
        application.registerReceiver(layerReceiver, filter);
    }

    public void setBackAction(String action) {
        mBackPopupInfo.setAction(action);
    }

    /**
     * Stores the first argument as the action and the second as the displayed content. Callers
     * pass the action first and the label second.
     */
    public void setBackInfo(String packageName, String action) {
        mBackPopupInfo.setAction(packageName);
        mBackPopupInfo.setContent(action);
    }

    public void setEventListener(IEventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Empty names are ignored. If there is no sid yet, the package name becomes the sid through
     * setSourceId; otherwise data is prepared with the existing sid. Either way the call ends in
     * prepareData.
     */
    public void setSourcePackage(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            DebugLog.log(TAG, "packageName is empty then return");
            return;
        }
        sourcePackageName = packageName;
        mBackPopupInfo.setPackageName(packageName);
        if (TextUtils.isEmpty(sourceId)) {
            setSourceId(context, packageName);
        } else {
            prepareData(context);
        }
    }

    /**
     * Empty sids are ignored. Every accepted sid triggers prepareData, so parseIntent, which calls
     * setSourcePackage and then setSourceId, can prepare data twice.
     */
    public void setSourceId(Context context, String sid) {
        if (TextUtils.isEmpty(sid)) {
            DebugLog.log(TAG, "sourceId is empty then return");
            return;
        }
        sourceId = sid;
        mBackPopupInfo.setSourceId(sourceId);
        prepareData(context);
    }

    /**
     * Shows only after parseIntent or the main-process sync found a valid action. With displayAll
     * set, the bubble goes on any activity. Otherwise the activity must be the one that received
     * the intent, or matchActivity must name that source's type.
     */
    public void showIfAllowed(Activity activity, String matchActivity) {
        if (!allowShow) {
            DebugLog.log(TAG, "mAllowShow is false, disable it");
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        if (mBackPopupInfo.displayAll) {
            showOnView(decorView);
        } else {
            String currActivity = activity.getClass().getName();
            if (matchesLaunchPage(currActivity, matchActivity)) {
                showOnView(decorView);
            } else {
                DebugLog.log(TAG, "launchPage is not same, do not show");
            }
        }
    }

    /**
     * Only records the anchor and queues the show. The popup appears after the handler runs and
     * after showPopup's own Runnable posted on the anchor has executed.
     */
    public void showOnView(View view) {
        this.anchorView = view;
        messageHandler.sendEmptyMessage(MSG_SHOW_BACK_LAYER);
    }

    /**
     * Example: when sourceActivity is "a.PlayerActivity", sourceType is "Player", so a different
     * activity passing "Player" matches. A type match is refused while sourceActivity is still
     * empty.
     */
    private boolean matchesLaunchPage(String currActivity, String launchPage) {
        if (TextUtils.equals(currActivity, sourceActivity)) {
            return true;
        } else if (!TextUtils.isEmpty(sourceActivity) && TextUtils.equals(launchPage, sourceType)) {
            return true;
        }
        return false;
    }

    public void parseIntent(Activity activity, Intent intent) {
        // An intent without data returns here and leaves allowShow and the previous source
        // untouched.
        if (intent == null || intent.getData() == null) {
            return;
        }
        Uri uri = intent.getData();
        String content = uri.getQueryParameter("content");
        String action = uri.getQueryParameter("deeplink");
        // The action is taken from the first non-empty value among the deeplink, action and
        // backurl parameters.
        if (!TextUtils.isEmpty(action)) {
            DebugLog.info(TAG, "action from deeplink field:", action);
        } else {
            String actionV2 = uri.getQueryParameter("action");
            if (!TextUtils.isEmpty(actionV2)) {
                DebugLog.verbose(TAG, "action from action field");
                action = actionV2;
            } else {
                //huawei ads adopt different param field to match,so we resolve it independence
                String huaweiStyle = uri.getQueryParameter("backurl");
                DebugLog.info(TAG, "action from huawei ads backurl:", huaweiStyle);
                action = huaweiStyle;
            }
        }
        if (TextUtils.isEmpty(action)) {
            // Used only when all three are empty: qiyibackkey names another parameter that holds
            // the action, e.g. ?qiyibackkey=ret&ret=abc yields the action "abc".
            String backKey = uri.getQueryParameter("qiyibackkey");
            DebugLog.verbose(TAG, "action with qiyibackkey");
            if (!TextUtils.isEmpty(backKey)) {
                action = uri.getQueryParameter(backKey);
                DebugLog.info(TAG, "action from qiyibackkey:" + backKey + ",action:", action);
            } else {
                DebugLog.verbose(TAG, "action from qiyibackkey,backkey is null");
            }
        }

        String packageName = uri.getQueryParameter("package");
        String sid = uri.getQueryParameter("sid");
        //该sid会将action和content放到back_url和btn_name
        if (BACK_URL_SOURCE_ID.equals(sid)) {
            // For this sid only, the URL-decoded back_url replaces the action. The content is
            // replaced only when both values are non-empty, and an unsupported-encoding failure
            // blanks both.
            String backUrl = uri.getQueryParameter("back_url");
            String btnName = uri.getQueryParameter("btn_name");
            DebugLog.print(TAG, "back_url:", backUrl, " btn_name:", btnName);
            if (!TextUtils.isEmpty(backUrl)) {
                try {
                    action = URLDecoder.decode(backUrl, "utf-8");
                    if (!TextUtils.isEmpty(action) && !TextUtils.isEmpty(btnName)) {
                        content = URLDecoder.decode(btnName, "utf-8");
                    }
                } catch (UnsupportedEncodingException e) {
                    ExceptionUtils.printStackTrace(e);
                    content = "";
                    action = "";
                }
            }
        }
        // The display info changes only when both action and content are present. A package or sid
        // alone still updates the source and passes the found action, empty or not, to
        // setBackAction.
        if (!StringUtils.isEmpty(action) && !StringUtils.isEmpty(content)) {
            setBackInfo(action, content);//设置显示信息 包括action和content
        }
        if (!StringUtils.isEmpty(packageName) || !StringUtils.isEmpty(sid)) {
            setSourcePackage(activity, packageName);
            setSourceId(activity, sid);
            setBackAction(action);
        }
        DebugLog.info(TAG, "store back pop info:", uri.toString());
        DebugLog.info(TAG, "store back mBackPopupInfo: ", mBackPopupInfo);
        // Recomputed from the shared info for every intent that has data. On success, the
        // receiving activity becomes the source page, its type is derived, and plugin processes
        // are notified through the content URI.
        allowShow = mBackPopupInfo.hasValidAction();
        if (allowShow) {
            sourceActivity = activity.getClass().getName();
            sourceType = resolveSourceType(sourceActivity);
            notifyInfoChanged(activity);
        }
    }

    /**
     * Checks the endings in this order: "x.PlayerActivity" gives Player, "x.MainActivity" gives
     * Home, and a name containing "webview" in any case or ending in "ADActivity" gives Webview.
     * Any other name gives an empty type.
     */
    private String resolveSourceType(String activity) {
        if (TextUtils.isEmpty(activity)) {
            return "";
        }
        if (activity.endsWith("PlayerActivity")) {
            return SOURCE_PLAYER;
        } else if (activity.endsWith("MainActivity")) {
            return SOURCE_HOME;
        } else if (activity.toLowerCase().contains("webview") || activity.endsWith("ADActivity")) {
            return SOURCE_WEBVIEW;
        }
        return "";
    }

    /**
     * Only the main process notifies. Plugin processes get this through registerInfoObserver and
     * then pull the info themselves with QyContextProvider.obtain.
     */
    private void notifyInfoChanged(Context context) {
        if (QyContext.isMainProcess(context)) {
            context.getContentResolver().notifyChange(QyContextProvider.buildUri(context, "backpop_info"), null);
        }
    }

    /**
     * Synchronized so the jobs posted by prepareData and reloadJsonAsync parse one at a time. The
     * stored remote string wins. When it is empty, the local fallback is used only if
     * canLoadNetData is true, so the reload path (false) leaves the map untouched. Once a remote
     * string has parsed, isLocalConfig becomes false and every later call returns at the first
     * check.
     */
    private synchronized void loadJsonConfig(Context context, boolean canLoadNetData) throws JSONException {
        if (!isLocalConfig) {
            DebugLog.log(TAG, "No need to loadJsonConfig");
            return;
        }
        boolean isLocal = false;
        //线上配置的json_string值
        SPBigStringFileFactory preferencesFactory = SPBigStringFileFactory.getInstance(context);
        String floatJsonConfig = preferencesFactory.getString(FLOAT_JSON_KEY, "");
        if (TextUtils.isEmpty(floatJsonConfig) && canLoadNetData) {
            DebugLog.log(TAG, "json from fusion switch is empty, use local json config");
            floatJsonConfig = loadLocalJson(); //读取本地json的值
            isLocal = true;
        }
        if (TextUtils.isEmpty(floatJsonConfig)) {
            DebugLog.log(TAG, "json str is empty......");
            return;
        }
        // Parsing happens before the clear, so a malformed string throws JSONException with the
        // previous entries still in place. The posted job catches it and prints it.
        JSONArray jsonArray = new JSONArray(floatJsonConfig);
        AppConfig appConfig;
        JSONObject jsonObj;
        DebugLog.log(TAG, "parse json data start......");
        appConfigs.clear();

        for (int i = 0; i < jsonArray.length(); ++i) {
            jsonObj = jsonArray.optJSONObject(i);
            if (jsonObj == null) {
                continue;
            }
            appConfig = new AppConfig();
            appConfig.sid = jsonObj.optString("sid", "");
            appConfig.fSid = jsonObj.optString("f_sid", "");
            appConfig.packageName = jsonObj.optString("package", "");
            appConfig.backgroundUrl = jsonObj.optString("background", "");
            appConfig.logoUrl = jsonObj.optString("logo", "");
            appConfig.content = jsonObj.optString("content", "");

            // A flag is true only for the exact string "1". Absent keys mean no close button,
            // slide-close on, and not shown on every page.
            appConfig.showClose = jsonObj.optString("show_close", "0").equals("1");
            appConfig.slideCloseEnabled = jsonObj.optString("show_slideclose", "1").equals("1");
            appConfig.displayOnPage = jsonObj.optString("display_page", "0").equals("1");
            // An entry without a sid is keyed by its package; e.g. {"package":"p.q"} gets sid
            // "p.q", and both puts use that key. Entries with neither are dropped. A later entry
            // with the same sid or package replaces the earlier one.
            if (TextUtils.isEmpty(appConfig.sid)) {
                appConfig.sid = appConfig.packageName;
            }
            if (!TextUtils.isEmpty(appConfig.sid)) {
                appConfigs.put(appConfig.sid, appConfig);
            }
            if (!TextUtils.isEmpty(appConfig.packageName)) {
                appConfigs.put(appConfig.packageName, appConfig);
            }
        }
        // Becomes false only when the remote string was used, which stops all later loads.
        isLocalConfig = isLocal;
        DebugLog.log(TAG, "parse json data end......isLocal: " + isLocal);
        updateBackPopInfo();
    }

    /**
     * Returns the built-in default unless resDir contains CONFIG_FILE_NAME holding a JSON object
     * with a non-empty back_3rdapp string. An empty file or one that fails to parse also falls
     * back. The result is a string that loadJsonConfig then parses as an array.
     */
    private String loadLocalJson() {
        DebugLog.log(TAG, "json from fusion switch is empty, load from old local data");
        String defaultJson = DEFAULT_JSON_CONFIG;
        File destDir = new File(resDir);
        if (!destDir.exists() || !destDir.isDirectory()) {
            DebugLog.debug(TAG, "res dir not exist or not a directory, ", destDir);
            return defaultJson;
        }
        //从本地指向destDir的路径里面读取CONFIG_FILE_NAME，返回为String的值
        File jsonFile = new File(destDir, CONFIG_FILE_NAME);
        if (!jsonFile.exists() || !jsonFile.isFile()) {
            DebugLog.log(TAG, "json file not exist or not a file");
            return defaultJson;
        }
        String jsonStr = IoUtils.readFileToString(jsonFile.getAbsolutePath());
        if (!TextUtils.isEmpty(jsonStr)) {
            String backPop = null;
            try {
                JSONObject data = new JSONObject(jsonStr);
                backPop = data.optString("back_3rdapp");
            } catch (JSONException e) {
            }
            if (!TextUtils.isEmpty(backPop)) {
                return backPop;
            }
        } else {
            DebugLog.log(TAG, "json config is empty, just return");
            return defaultJson;
        }
        return defaultJson;
    }

    private void registerInfoObserver(final Context context) {
        DebugLog.log(TAG, "register content observer for plugin process");
        Uri infoUri = QyContextProvider.buildUri(context, "backpop_info");
        Handler handler = new Handler(Looper.getMainLooper());
        // Callbacks run on a main-looper handler. Only the two-argument onChange acts, and only
        // for exactly this URI.
        context.getContentResolver().registerContentObserver(infoUri, false, new ContentObserver(handler) {
            @Override
            public boolean deliverSelfNotifications() {
                return super.deliverSelfNotifications();
            }

            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
            }

            @Override
            public void onChange(boolean selfChange, Uri uri) {
                super.onChange(selfChange, uri);
                try {
                    if (uri.equals(infoUri)) {
                        updateInfoFromMainProcess(context);
                    }
                } catch (SecurityException e) {
                    ExceptionReporter.report(e);
                }
            }
        });
    }

    /**
     * Replays the main process's info through the same setters parseIntent uses, with the baseline
     * context, then copies flags and position directly. A config job posted by prepareData may
     * later set the flags again from the matching AppConfig.
     */
    private void updateInfoFromMainProcess(Context context) {
        BackPopupInfo info = (BackPopupInfo) QyContextProvider.obtain(context, "backpop_info");
        if (info == null) {
            return;
        }
        DebugLog.log(TAG, "update backpop info from main process");
        context = ContextAdapterFacade.getBaseLineContext(context);
        String action = info.action;
        String bt = info.content;
        String packageName = info.packageName;
        String sourceId = info.sourceId;
        if (!StringUtils.isEmpty(action) && !StringUtils.isEmpty(bt)) {
            setBackInfo(action, bt);
        } else {
            DebugLog.error(TAG, "obtain back pop info failed for action is null or content is null");
        }
        if (!StringUtils.isEmpty(packageName) || !StringUtils.isEmpty(sourceId)) {
            setSourcePackage(context, packageName);
            setSourceId(context, sourceId);
            setBackAction(action);
        }
        mBackPopupInfo.showClose = info.showClose;
        mBackPopupInfo.showSlideClose = info.showSlideClose;
        mBackPopupInfo.displayAll = info.displayAll;
        mBackPopupInfo.priority = info.priority;
        mBackPopupInfo.setHeight(info.getHeight());
        allowShow = mBackPopupInfo.hasValidAction();
    }

    /**
     * Clears the source identity, anchor, listener and display info so a later intent starts
     * fresh. allowShow, sourceActivity, sourceType and appConfigs are not touched here.
     */
    private void resetState() {
        anchorView = null;
        mBackPopupInfo.reset();
        mBackPopupInfo.priority = 0;
        mBackPopupInfo.setHeight(-9999);
        sourceId = "";
        sourcePackageName = "";
        eventListener = null;
    }

    //显示在anchorView 也就是Window的DecorView层
    private void showPopup() {
        // A popup already showing on the anchor's root view is kept and only refreshed by
        // setupPopupWindow. A popup on another window is dismissed first, which nulls popupWindow,
        // so a new one is built for this window.
        boolean isAttachedToPanel = false;
        if (popupWindow != null && popupWindow.isShowing()) {
            View popupAnchor = popupWindow.getAnchorView();
            if (anchorView.getRootView() == popupAnchor) {
                isAttachedToPanel = true;
            }
        }
        if (isAttachedToPanel) {
            DebugLog.log(TAG, "popupwindow is already display in window, just update");
        } else {
            dismissPopup();
        }
        // The show is posted to the anchor's queue and rechecks isShowing, so the refresh path
        // updates the content without calling show again. dismissed, the slide guide and onShow
        // only follow an actual appearance.
        if (mBackPopupInfo.canShow() && anchorView != null) {
            setupPopupWindow(anchorView.getRootView());//设置气泡属性 初始化触摸监听
            anchorView.post(new Runnable() {//anchorView当前的Activity window的DecorView
                @Override
                public void run() {
                    if (popupWindow != null && !popupWindow.isShowing()) {
                        DebugLog.log(TAG, "show popupwindow");
                        popupWindow.show(mBackPopupInfo.priority, mBackPopupInfo.getHeight());
                        showSlideGuide();
                        dismissed = false;
                        if (eventListener != null) {
                            eventListener.onShow();
                        }
                    }
                }
            });
        }
    }

    /**
     * Plays the slide-in hint at most once per preference store. The flag is written only after
     * the hint has run, so a popup without slide-close leaves it unset for a later popup that has
     * it.
     */
    private void showSlideGuide() {
        if (anchorView == null) {
            return;
        }
        anchorView.post(new Runnable() {
            @Override
            public void run() {
                if (popupWindow != null
                        && popupWindow.isShowing()
                        && !PreferenceUtils.getBoolean(popupWindow.getContext(), SLIDE_GUIDE_SHOWN_KEY, false)) {
                    if (mBackPopupInfo.showSlideClose) {
                        popupWindow.slideInGuide();
                        PreferenceUtils.putBoolean(popupWindow.getContext(), SLIDE_GUIDE_SHOWN_KEY, true);
                    }
                }
            }
        });
    }

    /**
     * Animates x from orgX to 0 at 2 ms per pixel with y fixed; e.g. -150 takes 300 ms, and 0
     * finishes at once. When it ends, the stored position is set and broadcast so other processes
     * place their bubble the same way. A cancel leaves the position the touch handler stored.
     */
    private void animateBackToEdge(int orgX, final int offsetY) {
        ValueAnimator anim = ValueAnimator.ofInt(orgX, 0);
        anim.setDuration(Math.abs(orgX) * 2);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int newX = (Integer) animation.getAnimatedValue();
                if (popupWindow != null) {
                    popupWindow.updatePosition(newX, offsetY);
                }
            }
        });
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mBackPopupInfo.priority = 0;
                mBackPopupInfo.setHeight(offsetY);
                sendPositionBroadcast(QyContext.getAppContext());
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        anim.start();
    }

    /**
     * Each receiver registered by init, this process's included, stores these extras as priority
     * and height.
     */
    private void sendPositionBroadcast(Context context) {
        Intent intent = new Intent(ACTION_POSITION_CHANGED);
        intent.putExtra("offsetX", mBackPopupInfo.priority);
        intent.putExtra("offsetY", mBackPopupInfo.getHeight());
        context.sendBroadcast(intent);
    }

    /**
     * Runs on every activity creation once data has been prepared and while the config is still
     * local. It re-checks only the stored remote string, never the local files.
     */
    private void reloadJsonAsync(final Context context) {
        if (!prepared || !isLocalConfig) {
            return;
        }
        DebugLog.log(TAG, "try reload data from fusion switch: ");
        ContextAdapterFacade.postJob(new Runnable() {
            @Override
            public void run() {
                try {
                    loadJsonConfig(context, false);
                } catch (JSONException exception) {
                    exception.printStackTrace();
                }
            }
        }, TAG);
    }

//更新后退气泡的图标信息
    private void updateBackPopInfo() {
        // Needs a sid. Looks up the entry by sid first, then by package name. This runs either on
        // the caller's thread or on the posted config job, so it ends with a message instead of
        // showing directly.
        if (TextUtils.isEmpty(sourceId)) {
            DebugLog.log(TAG, "mSourceId is emtpy, no need to update backPopInfo");
            return;
        }
        AppConfig appConfig = appConfigs.get(sourceId);
        if (appConfig == null && !TextUtils.isEmpty(sourcePackageName)) {
            appConfig = appConfigs.get(sourcePackageName);
        }
        if (appConfig != null) {//有对应配置时用配置更新显示信息
            if (!TextUtils.isEmpty(appConfig.packageName)) {
                mBackPopupInfo.setPackageName(appConfig.packageName);
                DebugLog.info(TAG, "update back pop info with packagename:", appConfig.packageName);
            }

            mBackPopupInfo.setTitle(appConfig.fSid);
            // For the special sid, the content came from btn_name, so the config's content is not
            // applied.
            if (!BACK_URL_SOURCE_ID.equals(sourceId)) {
                mBackPopupInfo.setContent(appConfig.content);
            }

            // An http logo is stored as slideText, which setupPopupWindow loads as a URL in
            // preference to guideIcon. Any other value is a file name under resDir, decoded into
            // guideIcon; a missing or undecodable file leaves the previous icon.
            if (!TextUtils.isEmpty(appConfig.logoUrl) && appConfig.logoUrl.startsWith("http")) {
                //网络logo地址
                mBackPopupInfo.setSlideText(appConfig.logoUrl);
            } else {
                File logoFile = new File(resDir, appConfig.logoUrl);
                Bitmap bitmap;
                if (logoFile.exists() && logoFile.isFile()) {
                    bitmap = BitmapFactory.decodeFile(logoFile.getAbsolutePath());
                    if (bitmap != null) {
                        //本地logo文件
                        mBackPopupInfo.setGuideIcon(new BitmapDrawable(bitmap));
                    }
                }
            }
            File backImage = new File(resDir, appConfig.backgroundUrl);
            Bitmap bitmap = null;
            // The background replaces icon only when the file exists and decodes.
            if (backImage.exists() && backImage.isFile()) {
                bitmap = BitmapFactory.decodeFile(backImage.getAbsolutePath());
                if (bitmap != null) {
                    mBackPopupInfo.setIcon(new BitmapDrawable(bitmap));
                }
            }
            mBackPopupInfo.showClose = appConfig.showClose;
            mBackPopupInfo.showSlideClose = appConfig.slideCloseEnabled;
            mBackPopupInfo.displayAll = appConfig.displayOnPage;
        }
        DebugLog.debug(TAG, "updateBackPopInfo end, ", mBackPopupInfo.toString());
        // Sent even without a matching config, so an anchored activity still refreshes the bubble
        // on the main thread.
        messageHandler.sendEmptyMessage(MSG_POP_INFO_UPDATE);
    }

    /**
     * Prefers a thirdapp subdirectory when it exists, e.g. "base" becomes "base/thirdapp" as an
     * absolute path. Otherwise the stored path is kept as it is.
     */
    private String resolveResDir(String resDir) {
        if (TextUtils.isEmpty(resDir)) {
            return "";
        }
        File destDir = new File(resDir, "thirdapp");
        if (destDir.exists() && destDir.isDirectory()) {
            return destDir.getAbsolutePath();
        }
        return resDir;
    }

    /**
     * Dismisses before resetting so onDismiss still reaches the listener that resetState then
     * clears.
     */
    private void dismissAndReset() {
        dismissPopup();
        resetState();
    }

    //关闭窗口
    private void closeLayer(Context context) {
        // The close broadcast makes every registered receiver reset as well, including this
        // process's receiver a second time.
        dismissAndReset();
        context.sendBroadcast(new Intent(ACTION_LAYER_CLOSED));
    }

    //初始化气泡窗口 之后由show方法显示到anchor上
    private void setupPopupWindow(View anchor) {
        // Re-applies content, logo, background and close visibility and installs fresh listeners
        // on every call, whether the popup is new or reused. The package name is only passed when
        // the layer is constructed.
        if (popupWindow == null) {
            //注意此处的anchor是Window的视图DecorView
            popupWindow = new BackPopLayer(anchor, mBackPopupInfo.packageName);
        }
        final Context context = popupWindow.getContext();
        //下面进行布局参数的配置
        popupWindow.setContent(mBackPopupInfo.content);
        if (!TextUtils.isEmpty(mBackPopupInfo.slideText)) {
            popupWindow.setLogoUrl(mBackPopupInfo.slideText);
        } else {
            popupWindow.setLogo(mBackPopupInfo.guideIcon);
        }
        popupWindow.setBackground(mBackPopupInfo.icon);
        popupWindow.setCloseVisible(mBackPopupInfo.showClose);
        popupWindow.setCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click listener notifies eventListener before closeLayer, because
                // closeLayer's resetState sets it to null.
                if (eventListener != null) {
                    eventListener.onCloseClick(v);
                }
                closeLayer(context);
            }
        });
        popupWindow.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭后会重置气泡信息
                mBackPopupInfo.goBackToThirdParty(v.getContext());
                if (eventListener != null) {
                    eventListener.onBackClick(v);
                }
                closeLayer(context);
            }
        });
        gestureDetector = new GestureDetector(anchor.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                float deltaX = e2.getRawX() - e1.getRawX();
                float deltaY = e2.getRawY() - e1.getRawY();
                DebugLog.log(TAG, "onFling offsetX=" + deltaX + ", offsetY=" + deltaY);
                // Example: dx -120 with dy 30 closes the bubble. dx -120 with dy 150 does not,
                // because the motion is mostly vertical. dx -80 is below the threshold and does
                // not close it either.
                if (Math.abs(deltaX) > Math.abs(deltaY) && deltaX <= -FLING_THRESHOLD && mBackPopupInfo.showSlideClose) {
                    //向左侧滑关闭
                    closeLayer(context);
                    return true;
                }
                return false;
            }
        });
        // Each ACTION_DOWN is copied so move and up offsets are measured from it. The detector
        // sees every event first, and a consumed fling ends the handling.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            float offsetX;
            float offsetY;
            MotionEvent downEvent;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getAction() & MotionEvent.ACTION_MASK;
                if (action == MotionEvent.ACTION_DOWN) {
                    downEvent = MotionEvent.obtain(event);
                    DebugLog.log(TAG, "ACTION_DOWN orgX: " + event.getRawX() + ", orgY: " + event.getRawY());
                }
                if (gestureDetector.onTouchEvent(event)) {
                    DebugLog.log(TAG, "event handle by GestureDetector");
                    return true;
                }
                switch (action) {
                    case MotionEvent.ACTION_MOVE: {
                        offsetX = event.getRawX() - (downEvent != null ? downEvent.getRawX() : 0);
                        offsetY = event.getRawY() - (downEvent != null ? downEvent.getRawY() : 0);
                        DebugLog.log(TAG, "ACTION_MOVE offsetX: " + offsetX + ", offsetY: " + offsetY);
                        // x is clamped to at most 0, and y moves opposite to finger travel.
                        // Example: priority 0, height 400, finger dx +30, dy +50 gives newX 0 and
                        // newY 350.
                        int newX = Math.min(mBackPopupInfo.priority + (int) offsetX, 0);//限制左侧水平移动不能超过最左
                        int newY = mBackPopupInfo.getHeight() - (int) offsetY;
                        DebugLog.log(TAG, "ACTION_MOVE update popupwindow location newX: "
                                + newX + ", newY: " + newY);
                        popupWindow.updatePosition(newX, newY);
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                        offsetX = event.getRawX() - (downEvent != null ? downEvent.getRawX() : 0);
                        offsetY = event.getRawY() - (downEvent != null ? downEvent.getRawY() : 0);
                        DebugLog.log(TAG, "ACTION_UP offsetX: " + offsetX + ", offsetY: " + offsetY);
                        int newX = Math.min(mBackPopupInfo.priority + (int) offsetX, 0);
                        int newY = mBackPopupInfo.getHeight() - (int) offsetY;
                        DebugLog.log(TAG, "ACTION_UP update popupwindow location newX: "
                                + newX + ", newY: " + newY);
                        popupWindow.updatePosition(newX, newY);
                        // The position is committed on release, with x reset to 0 where the
                        // animation ends. A move under 10 pixels on both axes returns false and
                        // leaves the event unconsumed, so it is treated as a tap rather than a
                        // drag.
                        mBackPopupInfo.priority = 0;
                        mBackPopupInfo.setHeight(newY);
                        if (Math.abs(offsetX) < 10 && Math.abs(offsetY) < 10) {
                            return false;
                        }
                        animateBackToEdge(newX, newY);
                        return true;
                    default:
                        return false;
                }
                return false;
            }
        });
    }

    private void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            DebugLog.log(TAG, "dismiss popupWindow");
            try {
                // An IllegalArgumentException from dismiss is ignored, and the reference is still
                // cleared and onDismiss still sent.
                popupWindow.dismiss();
            } catch (IllegalArgumentException ignore) {
            }
            dismissed = true;
            popupWindow = null;
            if (eventListener != null) {
                eventListener.onDismiss();
            }
        }
    }

    public void dismissInternal(boolean force) {
        // A non-forced dismissal is ignored while displayAll is set; the pause handler uses force.
        // Clearing anchorView also cancels a show that is still queued.
        boolean dismiss = force || !mBackPopupInfo.displayAll;
        if (dismiss) {
            anchorView = null;
            messageHandler.sendEmptyMessage(MSG_DISMISS_BACK_LAYER);
        } else {
            DebugLog.log(TAG, "cannot dismiss due to global show");
        }
    }

    //关闭气泡
    public void dismiss() {
        dismissInternal(false);
    }

    //强制关闭（全局关闭）
    public void forceDismiss() {
        dismissInternal(true);
    }

    /**
     * Returns the live shared object, so a caller's changes affect what is shown next.
     */
    public BackPopupInfo getPopupInfo() {
        return mBackPopupInfo;
    }

    public interface IEventListener {
        void onBackClick(View v);

        void onCloseClick(View v);

        void onShow();

        void onDismiss();
    }

//监听Activity生命周期 解析来源信息并控制全局气泡
    private class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {
        /**
         * Makes a plugin process pull the main process's info only on its first activity creation.
         * Later changes arrive through the content observer.
         */
        private boolean registered = false;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            DebugLog.log(TAG, "onActivityCreated");
            Intent intent = activity.getIntent();
            // Every created activity's intent is parsed, so a later activity with its own data can
            // replace the source.
            parseIntent(activity, intent);
            reloadJsonAsync(activity);

            if (!registered && QyContext.isPluginProcess(activity)) {
                updateInfoFromMainProcess(activity);
                registered = true;
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            DebugLog.log(TAG, "onActivityResumed");
            // Only global bubbles are shown automatically here. Because displayAll skips the page
            // match, the empty matchActivity is never consulted.
            if (isGlobalShow()) {
                showIfAllowed(activity, "");
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            DebugLog.log(TAG, "onActivityPaused");
            // Forcing the dismissal on pause lets the next resumed activity attach the global
            // bubble to its own window.
            if (isGlobalShow()) {
                forceDismiss();
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        private boolean isGlobalShow() {
            return mBackPopupInfo.displayAll;
        }
    }

    // 气泡需显示信息
    private class AppConfig {
        String sid;//如果sid为空，就将包名作为sid
        String fSid;
        String packageName;
        String backgroundUrl;
        String logoUrl;
        String content;
        /**
         * These defaults match the values loadJsonConfig uses for absent keys, and it sets every
         * field explicitly anyway.
         */
        boolean showClose = false;
        boolean slideCloseEnabled = true;
        boolean displayOnPage = false;
    }

}

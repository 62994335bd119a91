/*
 * Builds bridge action strings by joining a prefix read from JsBridgeState with a fixed suffix,
 * and keeps 40 of them in a static list that containsAction checks. Only the private constructor
 * fills that list, and it runs from getInstance, so getInstance must be called once before
 * containsAction is relied on; until then the list is empty and every lookup returns false. The
 * instance getters never touch the list: they rebuild their string on every call, and many of
 * them, such as INIT_PAGE or LOGIN, name actions the list lacks.
 */
package com.iqiyi.webcontainer.cons;

import java.util.ArrayList;
import java.util.List;

public class JsBridgeActions {

    /**
     * Volatile is what makes the double-checked locking in getInstance hold: without it another
     * thread could see a non-null reference before the constructor's writes to the list are
     * visible.
     */
    private static volatile JsBridgeActions instance;
    /**
     * Private, so the only route to construction is getInstance; each construction appends to the
     * shared static list, so a second one would add every name again.
     */
    private JsBridgeActions() {
        initActionNames();
    }

    /**
     * The first null check skips locking once the instance exists; the second, made while holding
     * the lock on the class, stops two threads that both saw null from each running the
     * constructor.
     */
    public static JsBridgeActions getInstance() {
        if (instance == null) {
            synchronized (JsBridgeActions.class) {
                if (instance == null) {
                    instance = new JsBridgeActions();
                }
            }
        }
        return instance;
    }

    /**
     * Static and created when the class is initialized, which happens before getInstance can run
     * the constructor, so initActionNames always finds a list to add to. It keeps insertion order,
     * is compared by equals and is not synchronized.
     */
    private static List<String> actionNames = new ArrayList<>();

    private void initActionNames() {
        // Entries built from the bridge prefix, which JsBridgeState holds as "JSBRIDGE_", so this
        // first one is "JSBRIDGE_SHARE"; the prefix is read once here at construction, while the
        // getters below read it again on each call.
        actionNames.add(JsBridgeState.getBridgePrefix() + "SHARE");
        actionNames.add(JsBridgeState.getBridgePrefix() + "SHARE_DATA");
        actionNames.add(JsBridgeState.getBridgePrefix() + "GET_DEVICEID");
        actionNames.add(JsBridgeState.getBridgePrefix() + "GET_QIYI_DEVICE_ID");
        actionNames.add(JsBridgeState.getBridgePrefix() + "GET_COORDINATES");
        // HIDE_MENU and SHOW_MENU are listed, but no getter in this class returns either name.
        actionNames.add(JsBridgeState.getBridgePrefix() + "HIDE_MENU");
        actionNames.add(JsBridgeState.getBridgePrefix() + "SCAN_QRCODE");
        actionNames.add(JsBridgeState.getBridgePrefix() + "SHOW_MENU");
        actionNames.add(JsBridgeState.getBridgePrefix() + "SELECT_IMAGE");
        actionNames.add(JsBridgeState.getBridgePrefix() + "LONGPRESSED_EVENT");
        actionNames.add(JsBridgeState.getBridgePrefix() + "GET_ADEXTRASINFO");
        actionNames.add(JsBridgeState.getBridgePrefix() + "PAGE_LIFECYCLE");
        actionNames.add(JsBridgeState.getBridgePrefix() + "SAVE_GIF");
        actionNames.add(JsBridgeState.getBridgePrefix() + "FLUSH_DOWNLOAD_STATUS");
        actionNames.add(JsBridgeState.getBridgePrefix() + "CLICK_NOTIFICATION");
        actionNames.add(JsBridgeState.getBridgePrefix() + "SHOW_TIPS");
        actionNames.add(JsBridgeState.getBridgePrefix() + "UPDATE_TITLEBAR_STYLE");
        actionNames.add(JsBridgeState.getBridgePrefix() + "CLOSE_DIALOG");
        actionNames.add(JsBridgeState.getBridgePrefix() + "PRE_LOAD_FINISH");
        actionNames.add(JsBridgeState.getBridgePrefix() + "HIDE_BOTTOM_BTN");
        actionNames.add(JsBridgeState.getBridgePrefix() + "CLOSE_PAGE");
        actionNames.add(JsBridgeState.getBridgePrefix() + "SET_TORCH");
        actionNames.add(JsBridgeState.getBridgePrefix() + "SET_TRACK_DATA");

        // The remaining 17 entries use the action-id prefix instead, so this one becomes
        // "JSBRIDGE_ACTION_ID_INIT_BD"; no getter in this class returns any of these names.
        actionNames.add(JsBridgeState.getActionIdPrefix() + "INIT_BD");
        actionNames.add(JsBridgeState.getActionIdPrefix() + "NEW_REWARDED_VIDEO");
        actionNames.add(JsBridgeState.getActionIdPrefix() + "REWARDED_LOAD_AD");
        actionNames.add(JsBridgeState.getActionIdPrefix() + "REWARDED_IS_READY");
        actionNames.add(JsBridgeState.getActionIdPrefix() + "REWARDED_SHOW_AD");
        actionNames.add(JsBridgeState.getActionIdPrefix() + "REWARDED_PAUSE");
        actionNames.add(JsBridgeState.getActionIdPrefix() + "REWARDED_RESUME");
        actionNames.add(JsBridgeState.getActionIdPrefix() + "REWARDED_SET_APP_SID");
        actionNames.add(JsBridgeState.getActionIdPrefix() + "INTERSTITIAL_NEW");

        actionNames.add(JsBridgeState.getActionIdPrefix() + "INTERSTITIAL_NEW_VIDEO");
        actionNames.add(JsBridgeState.getActionIdPrefix() + "INTERSTITIAL_LISTENER");
        actionNames.add(JsBridgeState.getActionIdPrefix() + "INTERSTITIAL_LOAD_AD");
        actionNames.add(JsBridgeState.getActionIdPrefix() + "INTERSTITIAL_SHOW_AD");
        actionNames.add(JsBridgeState.getActionIdPrefix() + "INTERSTITIAL_IS_READY");
        actionNames.add(JsBridgeState.getActionIdPrefix() + "INTERSTITIAL_DESTROY");
        actionNames.add(JsBridgeState.getActionIdPrefix() + "INTERSTITIAL_LOAD_AD_FOR_VIDEO");
        actionNames.add(JsBridgeState.getActionIdPrefix() + "INTERSTITIAL_SHOW_AD_FOR_VIDEO");
    }

    /**
     * Static and unsynchronized, it does a case-sensitive linear scan of the list; null or any
     * string not added by initActionNames gives false, and so does every input before the first
     * getInstance call.
     */
    public static boolean containsAction(String action) {
        return actionNames.contains(action);
    }

    /**
     * Each getter concatenates a new String, so compare results with equals rather than ==. Only
     * some match list entries: getShareAction's "JSBRIDGE_SHARE" passes containsAction, while
     * getInitPageAction's "JSBRIDGE_INIT_PAGE" does not.
     */
    public String getInitPageAction() {return JsBridgeState.getBridgePrefix()+"INIT_PAGE";}
    public String getLoadPageAction() {return JsBridgeState.getBridgePrefix()+"LOAD_PAGE";}
    public String getInquireApkIsExistsAction() {return JsBridgeState.getBridgePrefix()+"INQUIRE_APK_ISEXISTS";}
    public String getInteractWithHtmlAction() {return JsBridgeState.getBridgePrefix()+"INTERACT_WITH_HTML";}
    public String getGetQiyiDeviceIdAction() {return JsBridgeState.getBridgePrefix()+"GET_QIYI_DEVICE_ID";}
    public String getGetIqidAction() {return JsBridgeState.getBridgePrefix()+"GET_IQID";}
    public String getGetCoordinatesAction() {return JsBridgeState.getBridgePrefix()+"GET_COORDINATES";}
    public String getGetPerformanceInfoAction() {return JsBridgeState.getBridgePrefix()+"GET_PERFORMANCE_INFO";}
    public String getOnAdnfcCommitAction() {return JsBridgeState.getBridgePrefix()+"ON_ADNFC_COMMIT";}
    public String getHideBottomBtnAction() {return JsBridgeState.getBridgePrefix()+"HIDE_BOTTOM_BTN";}
    public String getPageLifecycleAction() {return JsBridgeState.getBridgePrefix()+"PAGE_LIFECYCLE";}
    public String getLongPressedEventAction() {return JsBridgeState.getBridgePrefix()+"LONGPRESSED_EVENT";}
    public String getSelectImageAction() {return JsBridgeState.getBridgePrefix()+"SELECT_IMAGE";}
    public String getScanQrcodeAction() {return JsBridgeState.getBridgePrefix()+"SCAN_QRCODE";}
    public String getGetDeviceIdAction() {return JsBridgeState.getBridgePrefix()+"GET_DEVICEID";}
    public String getShareAction() {return JsBridgeState.getBridgePrefix()+"SHARE";}
    public String getCheckWebviewCookieAction() {return JsBridgeState.getBridgePrefix()+"CHECK_WEBVIEWCOOKIE";}
    public String getShareDataAction() {return JsBridgeState.getBridgePrefix()+"SHARE_DATA";}
    public String getBaiduInfoFromPassportAction() {return JsBridgeState.getBridgePrefix()+"GET_BAIDU_INFO_FROM_PASSPORT";}
    public String getGetAdextrasInfoAction() {return JsBridgeState.getBridgePrefix()+"GET_ADEXTRASINFO";}
    public String getSynBaiduInfoAction() {return JsBridgeState.getBridgePrefix()+"SYN_BAIDU_INFO";}
    public String getSaveGifAction() {return JsBridgeState.getBridgePrefix()+"SAVE_GIF";}
    public String getStatusAppAction() {return JsBridgeState.getBridgePrefix()+"STATUS_APP";}
    public String getStatusPluginAction() {return JsBridgeState.getBridgePrefix()+"STATUS_PLUGIN";}
    public String getDynamicFontTypeAction() {return JsBridgeState.getBridgePrefix()+"DYNAMIC_FONT_TYPE";}
    public String getSyncDataAction() {return JsBridgeState.getBridgePrefix()+"SYNC_DATA";}
    public String getUpdateTitlebarStyleAction() {return JsBridgeState.getBridgePrefix()+"UPDATE_TITLEBAR_STYLE";}

    /**
     * Of this download group only CLICK_NOTIFICATION and FLUSH_DOWNLOAD_STATUS are in the list, so
     * containsAction is false for DOWNLOAD_APP, DOWNLOAD_PLUGIN and OPEN_APP.
     */
    public String getDownloadAppAction() {return JsBridgeState.getBridgePrefix()+"DOWNLOAD_APP";}
    public String getClickNotificationAction() {return JsBridgeState.getBridgePrefix()+"CLICK_NOTIFICATION";}
    public String getFlushDownloadStatusAction() {return JsBridgeState.getBridgePrefix()+"FLUSH_DOWNLOAD_STATUS";}
    public String getDownloadPluginAction() {return JsBridgeState.getBridgePrefix()+"DOWNLOAD_PLUGIN";}
    public String getOpenAppAction() {return JsBridgeState.getBridgePrefix()+"OPEN_APP";}

    /**
     * Both SHOW_TIPS and CLOSE_DIALOG are in the list.
     */
    public String getShowTipsAction() {return JsBridgeState.getBridgePrefix()+"SHOW_TIPS";}
    public String getCloseDialogAction() {return JsBridgeState.getBridgePrefix()+"CLOSE_DIALOG";}

    /**
     * None of the names built from here through getCarrierInfoGetPhoneNumberAction are in the
     * list, so containsAction rejects all of them.
     */
    public String getOpenGyroscopeAction() {return JsBridgeState.getBridgePrefix()+"OPEN_GYROSCOPE";}
    public String getStopGyroscopeAction() {return JsBridgeState.getBridgePrefix()+"STOP_GYROSCOPE";}
    public String getVoiceDecibelStartAction() {return JsBridgeState.getBridgePrefix()+"VOICE_DECIBEL_START";}
    public String getVoiceDecibelStopAction() {return JsBridgeState.getBridgePrefix()+"VOICE_DECIBEL_STOP";}
    public String getStopRecordAudioAction() {return JsBridgeState.getBridgePrefix()+"STOP_RECORD_AUDIO";}

    public String getMobileUaAction() {return JsBridgeState.getBridgePrefix()+"GET_MOBILE_UA";}
    public String getMobileCpuAction() {return JsBridgeState.getBridgePrefix()+"GET_MOBILE_CPU";}

    public String getAuthorizationAction() {return JsBridgeState.getBridgePrefix()+"AUTHORIZATION";}
    public String getCarrierInfoGetPhoneNumberAction() {return JsBridgeState.getBridgePrefix()+"CARRIER_INFO_GET_PHONE_NUMBER";}

    /**
     * In this last group only CLOSE_PAGE, PRE_LOAD_FINISH, SET_TORCH and SET_TRACK_DATA are in the
     * list.
     */
    public String getChargeAction() {return JsBridgeState.getBridgePrefix()+"CHARGE";}
    public String getSetPageResultAction() {return JsBridgeState.getBridgePrefix()+"SET_PAGE_RESULT";}
    public String getClosePageAction() {return JsBridgeState.getBridgePrefix()+"CLOSE_PAGE";}
    public String getAddEventCalendarAction() {return JsBridgeState.getBridgePrefix()+"ADD_EVENT_CALENDAR";}
    public String getSetPerfMetricsAction() {return JsBridgeState.getBridgePrefix()+"SET_PERF_METRICS";}
    public String getOpenVivoAppstoreAction() {return JsBridgeState.getBridgePrefix()+"OPEN_VIVO_APPSTORE";}
    public String getOpenOppoAppstoreAction() {return JsBridgeState.getBridgePrefix()+"OPEN_OPPO_APPSTORE";}
    public String getPreLoadFinishAction() {return JsBridgeState.getBridgePrefix()+"PRE_LOAD_FINISH";}
    public String getSetAppNameAction() {return JsBridgeState.getBridgePrefix()+"SET_APP_NAME";}
    public String getSetGobackAction() {return JsBridgeState.getBridgePrefix()+"SET_GOBACK";}
    public String getSetOnlyInvokeVideoAction() {return JsBridgeState.getBridgePrefix()+"SET_ONLY_INVOKE_VIDEO";}
    public String getPushNotificationInquireStatusAction() {return JsBridgeState.getBridgePrefix()+"PUSH_NOTIFICATION_INQUIRE_STATUS";}
    public String getPushNotificationRequestPermissionAction() {return JsBridgeState.getBridgePrefix()+"PUSH_NOTIFICATION_REQUEST_PERMISSION";}
    public String getOpenPlayerAction() {return JsBridgeState.getBridgePrefix()+"OPEN_PLAYER";}
    public String getSetTorchAction() {return JsBridgeState.getBridgePrefix()+"SET_TORCH";}
    public String getLoginAction() {return JsBridgeState.getBridgePrefix()+"LOGIN";}
    public String getOpenVoiceSearchAction() {return JsBridgeState.getBridgePrefix()+"OPEN_VOICE_SEARCH";}
    public String getLoginNewAction() {return JsBridgeState.getBridgePrefix()+"LOGIN_NEW";}
    public String getWxSubscribeMessageAction() {return JsBridgeState.getBridgePrefix()+"WX_SUBSCRIBE_MESSAGE";}
    public String getCserviceGetUserLogAction() {return JsBridgeState.getBridgePrefix()+"CSERVICE_GET_USER_LOG";}
    public String getLogoutAction() {return JsBridgeState.getBridgePrefix()+"LOGOUT";}
    public String getSetTrackDataAction() {return JsBridgeState.getBridgePrefix()+"SET_TRACK_DATA";}
    public String getOpenGeneralCashierAction() {return JsBridgeState.getBridgePrefix()+"OPEN_GENERAL_CASHIER";}
    /**
     * ROUTER and ROUTER_ASYNC give "JSBRIDGE_ROUTER" and "JSBRIDGE_ROUTER_ASYNC"; a prefix test on
     * the first would also match the second, so tell them apart with exact equals.
     */
    public String getRouterAction() {return JsBridgeState.getBridgePrefix()+"ROUTER";}
    public String getRouterAsyncAction() {return JsBridgeState.getBridgePrefix()+"ROUTER_ASYNC";}
    public String getSendH5AdClickPingbackAction() {return JsBridgeState.getBridgePrefix()+"SEND_H5_AD_CLICK_PINGBACK";}
}

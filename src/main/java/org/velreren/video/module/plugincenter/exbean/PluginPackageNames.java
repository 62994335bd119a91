/*
 * Holds string constants that name plugin packages and the fully qualified class names of
 * activities and services inside them, so other code can refer to a plugin or one of its entry
 * components without repeating the literal. Nothing here is computed or checked: a class-name
 * constant is a plain string, and this class never verifies that the class exists or that it sits
 * in the package of the plugin constant grouped next to it. Many component names share their
 * package prefix with a plugin constant, so renaming a plugin package means updating the matching
 * component constants by hand; the exceptions are noted on the lines below.
 */
package org.velreren.video.module.plugincenter.exbean;

public class PluginPackageNames {

    public static final String QIYIBASE_PLUGIN = "com.iqiyi.plugin.qiyibase";
    public static final String CARTOON_PLUGIN = "com.velreren.cartoon";
    public static final String FALCON_WEBVIEW_PLUGIN = "com.iqiyi.falcon.webview";
    public static final String READER_PLUGIN = "com.velreren.video.reader";
    public static final String AR_PLUGIN = "com.iqiyi.android.ar";
    public static final String VOICE_MODULE_PLUGIN = "com.velreren.module.voice";
    /**
     * Starts with the AR_PLUGIN value, so both must change together if that package moves.
     */
    public static final String AR_PERMISSION_ACTIVITY = "com.iqiyi.android.ar.activity.PermissionActivity";
    public static final String READER_MAIN_ACTIVITY = "com.velreren.video.reader.activity.MainActivity";
    /**
     * Like READER_MAIN_ACTIVITY above, this class lives under the READER_PLUGIN package.
     */
    public static final String READER_START_SERVICE = "com.velreren.video.reader.service.StartQiyiReaderService";
    /**
     * Lives under the CARTOON_PLUGIN package, though its constant name says COMICS.
     */
    public static final String COMICS_ENTER_SERVICE = "com.velreren.cartoon.service.ComicsEnterService";
    public static final String BI_PLUGIN = "tv.pps.bi.biplugin";
    /**
     * Its package, tv.pps.bi.task, is not under BI_PLUGIN; the two share only the tv.pps.bi
     * prefix.
     */
    public static final String BI_LISTEN_SERVICE = "tv.pps.bi.task.ListenService";
    public static final String FFMPEG_PLUGIN = "com.velreren.ffmpeg";
    public static final String BASE_PLUGIN = "com.velreren.base_plugin";
    /**
     * Marked deprecated: uses still compile, with a warning, and the value itself is unchanged.
     */
    @Deprecated
    public static final String LIVE_BASE_PLUGIN = "com.velreren.live.base";
    public static final String LIVENESS_PLUGIN = "com.iqiyi.liveness";
    public static final String LIVENESS_MAIN_ACTIVITY = "com.iqiyi.liveness.MainActivity";
    public static final String DEBUGCENTER_PLUGIN = "com.velreren.debugcenter";
    public static final String DEBUGCENTER_MAIN_ACTIVITY = "com.velreren.debugcenter.DebugCenterMainActivity";
    public static final String GAMECENTER_PLUGIN = "com.velreren.gamecenter";
    public static final String GAMECENTER_TRANSFER_SERVICE = "com.velreren.gamecenter.TransferService";
    public static final String LIVE_GAME_PLUGIN = "com.velreren.game.live.plugin";
    /**
     * Same simple class name and path shape as GLIVE_GAME_HOME_ACTIVITY; only the live or glive
     * segment tells the two plugins apart.
     */
    public static final String LIVE_GAME_HOME_ACTIVITY = "com.velreren.game.live.plugin.livegames.GameHomeActivity";
    public static final String GLIVE_GAME_PLUGIN = "com.velreren.game.glive.plugin";
    public static final String GLIVE_GAME_HOME_ACTIVITY = "com.velreren.game.glive.plugin.livegames.GameHomeActivity";
    public static final String CLOUDGAME_PLUGIN = "com.velreren.cloudgame";
    /**
     * Same simple name, TransferService, as GAMECENTER_TRANSFER_SERVICE, so the two can only be
     * told apart by comparing full strings.
     */
    public static final String CLOUDGAME_TRANSFER_SERVICE = "com.velreren.cloudgame.TransferService";
    // 完全 transfer activity
    public static final String SHARE_TRANSFER_ACTIVITY = "com.iqiyi.share.ShareTransferActivity";
    @Deprecated
    public static final String APPSTORE_PLUGIN = "tv.pps.appstore";
    @Deprecated
    public static final String APPSTORE_TRANSFER_ACTIVITY = "tv.pps.appstore.software.activity.AppStoreTransferActivity";
    /**
     * Not deprecated, unlike the two constants above, and its package does not start with the
     * APPSTORE_PLUGIN value.
     */
    public static final String APPSTORE_DOWNLOAD_SERVICE = "download.appstore.gamedownload.DownloadService";
    // Service
    public static final String QYWALLET_SERVICE = "org.velreren.android.pay.qywallet.service.QYWalletService";
    /**
     * Though it sits under the Service heading, this names an activity, under the
     * VIDEOTRANSFER_PLUGIN package declared further down.
     */
    public static final String VIDEOTRANSFER_ACTIVITY = "org.velreren.videotransfer.activity.TransferVideoActivity";
    // Activity
    public static final String QYWALLET_MAIN_ACTIVITY = "org.velreren.android.pay.qywallet.QYWalletMainActivity";
    /**
     * Lives under WALLET_PLUGIN, not under the package of the two QYWALLET constants.
     */
    public static final String WALLET_TRANSPARENT_ACTIVITY = "com.velreren.plugin.wallet.activity.TransparentActivity";
    public static final String IMALL_TRANSFER_PAGE_ACTIVITY = "com.iqiyi.imall.activity.TransferPageActivity";
    @Deprecated
    public static final String PAOPAO_TRANSFER_ACTIVITY = "com.iqiyi.paopao.ui.activity.PaopaoTransferActivity";
    /**
     * Also under the SHARE_PLUGIN package, one level deeper in an sdk sub-package.
     */
    public static final String MEDIA_SELECTED_ACTIVITY = "com.iqiyi.share.sdk.videoedit.ui.MediaSelectedActivity";
    // Demo
    public static final String SAMPLE_MAIN_ACTIVITY = "com.iqiyi.plugin.sample.MainActivity";
    public static final String SAMPLE_PLUGIN = "com.iqiyi.plugin.sample";
    /**
     * DEMO_INTENT_SERVICE and DEMO_HOME_ACTIVITY both live under DEMO_PLUGIN, declared just after
     * them.
     */
    public static final String DEMO_INTENT_SERVICE = "com.velreren.demo_plugin.home.service.MyIntentService";
    public static final String DEMO_HOME_ACTIVITY = "com.velreren.demo_plugin.home.HomeActivity";
    public static final String DEMO_PLUGIN = "com.velreren.demo_plugin";
    // Demo for router
    public static final String ROUTER_PLUGIN = "com.velreren.routerplugin";
    /**
     * Sits directly in the ROUTER_PLUGIN package.
     */
    public static final String ROUTER_STARTUP_SERVICE = "com.velreren.routerplugin.RouterStartupService";
    // Demo for Dynamic Card
    @Deprecated
    public static final String DYNAMIC_CARD_PLUGIN = "org.velreren.dynamic.card";

    /**
     * Unlike the other plugin constants, its value starts with the platform's android. prefix.
     */
    public static final String FW_PLUGIN = "android.app.fw";
    public static final String METAVERSE_PLUGIN = "com.velreren.metaverse";
    public static final String METAVERSE_ACTIVITY = "com.velreren.metaverse.MetaverseActivity";

    public static final String CLUBHOUSE_PLUGIN = "com.velreren.clubhouse";
    public static final String CLUBHOUSE_MAIN_ACTIVITY = "com.velreren.clubhouse.MainActivity";

    public static final String FINANCE_PLUGIN = "com.iqiyi.finance";
    public static final String FINANCE_MAIN_ACTIVITY = "com.iqiyi.finance.FinanceMainActivity";
    public static final String WALLET_PLUGIN = "com.velreren.plugin.wallet";

    public static final String TRAFFIC_PLUGIN = "com.velreren.traffic";
    public static final String LIGHTNING_PLUGIN = "com.velreren.lightning";
    public static final String DEMENTOR_PLUGIN = "domain.qiyi.dementor";

    @Deprecated
    public static final String LOAN_PLUGIN = "com.iqiyi.loan";
    @Deprecated
    public static final String LOAN_MAIN_ACTIVITY = "com.iqiyi.loan.MainActivity";

    /**
     * Package of IMALL_TRANSFER_PAGE_ACTIVITY declared earlier.
     */
    public static final String IMALL_PLUGIN = "com.iqiyi.imall";

    public static final String PAOPAO_NATIVELIB_PLUGIN = "com.paopao.nativelib";

    public static final String ISHOW_PLUGIN = "com.iqiyi.ishow";
    public static final String ISHOW_MAIN_PAGE_ACTIVITY = "com.iqiyi.ishow.activity.MainPageActivity";

    public static final String XAPLUGIN_PLUGIN = "com.xyaty.XAPlugin";
    public static final String XAPLUGIN_MAIN_ACTIVITY = "com.xyaty.XAPlugin.MainActivity";

    //通行证
    public static final String PASSPORT_PLUGIN = "com.velreren.passport.plugin";
    public static final String PASSPORT_MAIN_ACTIVITY = "com.velreren.passport.plugin.MainActivity";

    //qimo
    public static final String QIMO_PLUGIN = "com.velreren.plugin.qimo";
    /**
     * QIMO_SERVICE and QIMO_ACTIVITY both sit directly in the QIMO_PLUGIN package.
     */
    public static final String QIMO_SERVICE = "com.velreren.plugin.qimo.QimoService";
    public static final String QIMO_ACTIVITY = "com.velreren.plugin.qimo.QimoActivity";

    //video transfer plugin
    public static final String VIDEOTRANSFER_PLUGIN = "org.velreren.videotransfer";

    //tickets
    public static final String TICKETS_PLUGIN = "org.velreren.android.tickets";
    public static final String TICKETS_MAIN_ACTIVITY = "org.velreren.android.tickets.TicketsMainActivity";
    /**
     * The sub-package segment is spelled activitys; these values are matched as exact strings, so
     * it must stay as written.
     */
    public static final String TICKETS_INVOKE_SERVICE = "org.velreren.android.tickets.activitys.TKInvokeService";
    /**
     * Its package is org.velreren.android.commonphonepad, not TICKETS_PLUGIN, despite its place in
     * this group.
     */
    public static final String BD_VOICE_ENTRY_SERVICE = "org.velreren.android.commonphonepad.BDVoiceEntryService";

    public static final String SHARE_PLUGIN = "com.iqiyi.share";

    public static final String LITE_YYT_AD_PLUGIN = "com.iqiyi.lite.yyt.ad";
    public static final String LITE_YYT_AD_MAIN_ACTIVITY = "com.iqiyi.lite.yyt.ad.MainActivity";

    //知识
    public static final String KNOWLEDGE_PLUGIN = "com.iqiyi.knowledge";
    public static final String KNOWLEDGE_SERVICE = "com.iqiyi.knowledge.QYKnowledgeService";

    /**
     * Lives in the plugin sub-package of LIGHTNING_PLUGIN, declared earlier.
     */
    public static final String LIGHTNING_ENTRANCE_SERVICE = "com.velreren.lightning.plugin.EntranceService";

    // Avatar
    public static final String AVATAR_PLUGIN = "com.velreren.qyavatar";
    public static final String AVATAR_MAIN_ACTIVITY = "com.velreren.qyavatar.AvatarMainActivity";

    /**
     * No plugin package constant in this class starts with "com.velreren.plugin.home".
     */
    public static final String HOME_MAIN_ACTIVITY = "com.velreren.plugin.home.MainActivity";

}

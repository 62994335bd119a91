/*
 * Static helpers for the share feature. They check whether target apps are installed and recent
 * enough, validate share URLs and image sources, reshape URLs, convert and compress bitmaps, and
 * route login, report pages and result notices to other modules through their module managers.
 * Source checks end in isFileExists, which records a reason in ShareDeliver.failReason when a path
 * is blank or missing. The static usePng flag sets the image format: updatePngFlag writes it, and
 * compressBitmapToSize, saveBitmapToFile and getTempImageName read it. compressBitmapToSize can
 * also clear it for later calls. The report flow starts in ensureLoginAndShare, which opens the
 * report page at once or registers a LoginCallback that opens it after login succeeds.
 */
package com.velreren.share.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

import com.facebook.FbNoop;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.app.AppUtils;
import com.velreren.baselib.utils.app.IntentUtils;
import com.velreren.baselib.utils.device.RomUtils;
import com.velreren.baselib.utils.ui.ScreenUtils;
import com.velreren.mixui.util.MixUIUtils;
import com.velreren.share.R;
import com.velreren.share.ShareBizHelper;
import com.velreren.share.delegate.ShareDelegate;
import com.velreren.share.deliver.ShareDeliver;
import com.velreren.share.i.ShareConstants;
import com.velreren.share.model.ShareResultTransfer;
import com.velreren.share.wrapper.debug.DebugLogWrapper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.basecore.io.IoUtils;
import org.velreren.basecore.storage.StorageUtils;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.PreferenceUtils;
import org.velreren.basecore.widget.Tips;
import org.velreren.context.QyContext;
import org.velreren.context.theme.ThemeManager;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.video.module.api.qypage.IQYPageApi;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.paopao.exbean.PaoPaoExBean;
import org.velreren.video.module.paopao.exbean.PaopaoThirdPartyShareData;
import org.velreren.video.module.player.exbean.PlayerExBean;
import org.velreren.video.module.plugincenter.exbean.PluginCenterExBean;
import org.velreren.video.module.v2.ModuleManager;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

public class ShareUtils {
    public static final String LOG_TAG = "ShareUtils--->";

    /**
     * Built by swapping each bar for a dot, giving the package name that isMainPackage compares
     * with the running app's package name.
     */
    public static final String MAIN_PACKAGE_NAME = "tv|pps|mobile".replace('|', '.');

    /**
     * Chooses PNG over JPEG for compressBitmapToSize, saveBitmapToFile and getTempImageName.
     * updatePngFlag sets it from the share image URL, and compressBitmapToSize clears it when a
     * PNG is too large. Being static, the last value persists across shares.
     */
    private static boolean usePng;
    /**
     * When set, isDarkTheme reports dark regardless of the share bean or the system mode; only
     * setOverrideEnabled writes it.
     */
    private static boolean overrideEnabled;

    private ShareUtils() {
        // Throwing here, rather than only hiding the constructor, also stops instantiation through
        // reflection.
        throw new IllegalAccessError("Utility class");
    }

    /**
     * An empty source counts as available because the share may carry no image. Otherwise it must
     * be an http URL or an existing file, and the file check may write ShareDeliver.failReason.
     */
    public static boolean isAvailableSource(String source) {
        if (StringUtils.isEmpty(source)) {
            return true;
        }
        return isUrlOrFilePath(source);
    }

    public static boolean isRpageBlocked(Context context) {
        // Defaults to true when the preference has never been written; setBlockNotRpage writes the
        // same key.
        return PreferenceUtils.getBoolean(context, "SHARE_BLOCK_NOT_RPAGE", true);
    }

    public static boolean isBlank(String str) {
        // A whitespace-only string counts as blank, and so does the literal text null in any
        // letter case. That check runs on the untrimmed string, so " null " with spaces is not
        // blank.
        return (str == null) || "".equals(str.trim()) || "null".equalsIgnoreCase(str);
    }

    public static boolean isMainAppContext(Context context) {
        // Both conditions must hold: FbNoop.isNoop is false and ApkInfoUtil recognizes the
        // context's package.
        return !FbNoop.isNoop && ApkInfoUtil.isQiyiPackage(context);
    }

    public static boolean isOverrideEnabled() {
        return overrideEnabled;
    }

    @SuppressLint("PackageManagerGetSignatures")
    public static boolean isLineInstalled(Context context) {
        try {
            // Presence is signalled by getPackageInfo not throwing; a missing package raises
            // NameNotFoundException, which is logged and turned into false.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("jp.naver.line.android", PackageManager.GET_SIGNATURES);
            return packageInfo != null;
        } catch (PackageManager.NameNotFoundException e) {
            DebugLog.v(LOG_TAG, e);
        }
        return false;
    }

    public static boolean canShareSource(String source) {
        // An http or https URL is always accepted. A local file path is accepted only from Android
        // 10 (API 29) on, and then it must exist. The file check runs only when the URL test fails
        // and the API level allows it, so only then can it write ShareDeliver.failReason.
        return isHttpUrl(source) || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && isFileSourceValid(source));
    }

    public static boolean isFileSourceValid(String source) {
        return isFileExists(source);
    }

    /**
     * 判断是否是主线程
     *
     * @return true in main thread
     */
    public static boolean isOnMainThread() {
        // Compares looper identity; a thread without a looper gets null from myLooper and so
        // reports false.
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public static boolean isAlipayInstalled(Context context) {
        // Delegates to the version check, so an installed but older build also reports false here.
        return isAlipayVersionSupported(context);
    }

    public static boolean isQqVersionSupported(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo("com.tencent.mobileqq", PackageManager.GET_META_DATA);
            // Uses the private compareVersion, so versionName 8.9.3 against 4.1 stops at the first
            // part (8 > 4) and returns 1. A null versionName ranks below any non-null version and
            // yields false.
            return compareVersion(packageInfo.versionName, "4.1") >= 0;
        } catch (PackageManager.NameNotFoundException e) {
            DebugLog.v(LOG_TAG, e);
        }
        return false;
    }

    public static boolean isHttpUrl(String url) {
        // Trims before the prefix check, so leading spaces are tolerated. The test is a plain
        // prefix, so any string beginning with http, https included, is accepted.
        return !isBlank(url) && url.trim().startsWith("http");
    }

    public static boolean isDarkTheme(ShareBean shareParams) {
        // Precedence runs from the static override flag, to a theme set on the share bean, to the
        // system dark mode of the app context. A null bean skips straight to the system mode.
        if (isOverrideEnabled()) {
            return true;
        }
        if (shareParams != null && shareParams.hasCustomTheme()) {
            return shareParams.isDarkTheme();
        }
        return ThemeManager.isDarkMode(QyContext.getAppContext());
    }

    public static boolean isTabletDevice(Context context) {
        // When the delegate is disabled, the page module is not consulted and the device is
        // treated as a non-tablet.
        if (ShareDelegate.getInstance().isEnabled()) {
            return ModuleManager.getModule("qypage", (IQYPageApi.class)).isTabletDevice(context);
        }
        return false;
    }

    public static boolean isMainPackage(@NonNull Context context) {
        String pkgName = context.getPackageName();
        return MAIN_PACKAGE_NAME.equals(pkgName);
    }

    @SuppressLint("PackageManagerGetSignatures")
    public static boolean isQqInstalled(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.tencent.mobileqq", PackageManager.GET_SIGNATURES);
            return packageInfo != null;
        } catch (PackageManager.NameNotFoundException e) {
            DebugLog.v(LOG_TAG, e);
        }
        return false;
    }

    public static boolean isQqMiniAppEnabled(Context context, ShareBean shareParams) {
        // The bean's force flag wins; otherwise the preference decides, and it defaults to false
        // when unset. shareParams must be non-null.
        if (shareParams.isForceMiniApp()) {
            return true;
        }
        return PreferenceUtils.getBoolean(context, "QQ_MINI_APP_ENABLE", false);
    }

    public static boolean isShortcutPinned(Context context, String id) {
        boolean shortcutCreated = false;
        // ShortcutManager only exists from API 26, so older devices always report false. The loop
        // does not stop at the first match, but the result is the same.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            if (shortcutManager != null) {
                for (ShortcutInfo info : shortcutManager.getPinnedShortcuts()) {
                    if (info.getId().equals(id)) {
                        shortcutCreated = true;
                    }
                }
            }
        }
        return shortcutCreated;
    }

    public static boolean shouldShowEntry(ShareBean shareParams, Context context) {
        // The entry is hidden when the value stored under this key equals the key text itself. Any
        // other value, or a missing one, falls through to the bean and tablet checks.
        boolean chatRoomClick = "yiqikan_new".equals(PreferenceUtils.getString(QyContext.getAppContext(), "yiqikan_new", ""));
        if (chatRoomClick) {
            return false;
        }
        // Requires the bean's isShowFacebook flag and a non-tablet device; isTabletDevice is false
        // whenever the share delegate is disabled.
        return shareParams.isShowFacebook() && !isTabletDevice(context);
    }

    @SuppressLint("PackageManagerGetSignatures")
    public static boolean isWeiboInstalled(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.sina.weibo", PackageManager.GET_SIGNATURES);
            return packageInfo != null;
        } catch (PackageManager.NameNotFoundException e) {
            DebugLog.v(LOG_TAG, e);
        }
        return false;
    }

    public static boolean isFacebookInstalled(Context context) {
        boolean installedForFacebook = false;
        PackageManager packageManager = context.getPackageManager();
        try {
            // Flags 0 is enough because only existence matters, not the returned info. The two
            // package ids are probed separately, so either one suffices.
            packageManager.getPackageInfo("com.facebook.katana", 0);
            installedForFacebook = true;
        } catch (PackageManager.NameNotFoundException e) {
            DebugLog.v(LOG_TAG, e);
        }

        boolean installedForMessenger = false;
        try {
            packageManager.getPackageInfo("com.facebook.wakizashi", 0);
            installedForMessenger = true;
        } catch (PackageManager.NameNotFoundException e) {
            DebugLog.v(LOG_TAG, e);
        }
        // The API level test is applied after both probes, so both lookups run even on API 14 and
        // below, where the result is always false.
        return Build.VERSION.SDK_INT > 14 && (installedForFacebook || installedForMessenger);
    }

    public static boolean isWechatShareAvailable(Context context, ShareBean bShareParams) {
        // getCommentUrl carries the channel key here, as in getChannelTitle. All three must hold:
        // the channel is exactly wechat, the mini-app path is enabled, and the installed version
        // is at least 6.5.6.
        return "wechat".equals(bShareParams.getCommentUrl())
                && isWechatMiniAppEnabled(context, bShareParams) && isWechatVersionOk(context);
    }

    public static boolean isNetworkUrl(String url) {
        // Unlike isHttpUrl, the literal text null gets no special case, though it fails the prefix
        // test anyway. Whitespace-only input trims to empty and fails too.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        url = url.trim();
        return url.startsWith("http");
    }

    public static boolean isEmptyOrZero(String paramString) {
        // Only the exact text 0 matches, so 00 or a padded 0 return false.
        return TextUtils.isEmpty(paramString) || "0".equals(paramString);
    }

    public static boolean isDeviceSupported() {
        return RomUtils.isSupported();
    }

    public static boolean isWechatJumpEnabled(Context context, ShareBean shareParams) {
        // Both the preference, which defaults to false, and the bean flag must be on.
        return PreferenceUtils.getBoolean(context, "WECHAT_JUMP_ENABLE", false) && shareParams.isWechatJump();
    }

    public static String appendUrlParam(String url, String param) {
        // Null or empty input comes back unchanged. A fragment is split off at the last #, the
        // parameter is joined to the part before it, and the fragment is re-attached. For
        // a.html?x=1#top with y=2, the result is a.html?x=1&y=2#top.
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        if (url.contains("#")) {
            int anchorIndex = url.lastIndexOf('#');
            String urlBeforeAnchor = url.substring(0, anchorIndex);
            String anchor = url.substring(anchorIndex);
            url = joinUrlParam(urlBeforeAnchor, param) + anchor;
        } else {
            url = joinUrlParam(url, param);
        }
        return url;
    }

    private static boolean isWechatMiniAppEnabled(Context context, ShareBean shareParams) {
        // With the delegate disabled, the mini-app path is always allowed. With it enabled, the
        // bean's force flag or the preference (default false) is needed.
        if (ShareDelegate.getInstance().isEnabled()) {
            return shareParams.isForceMiniApp() || PreferenceUtils.getBoolean(context, "WECHAT_MINI_APP_ENABLE", false);
        } else {
            return true;
        }
    }

    private static String joinUrlParam(String url, String param) {
        // The separator depends on how the URL ends: a gives a?p, a? gives a?p, a?x=1& gives
        // a?x=1&p, and a?x=1 gives a?x=1&p. The param is appended as given, without encoding.
        return url.contains("?")
                ? (!url.endsWith("?") && !url.endsWith("&")
                ? url + "&" + param
                : url + param)
                : url + "?" + param;
    }

    public static boolean isWechatInstalled(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.tencent.mm", PackageManager.GET_SIGNATURES);
            return packageInfo != null;
        } catch (PackageManager.NameNotFoundException e) {
            DebugLog.v(LOG_TAG, e);
        }
        return false;
    }

    private static byte[] bitmapToPngBytes(Context context, @IdRes int resId, Bitmap bitmap, boolean recycle) {
        // Decodes resId only when no bitmap is given; compressBitmapForLimit passes its own
        // fallback id through here.
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        }
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            // PNG is lossless, so the encoder ignores quality 100. Compressing a recycled bitmap
            // throws IllegalStateException; that is logged and leaves the stream empty, so the
            // method then returns a zero-length array.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        } catch (IllegalStateException e) {
            ExceptionUtils.logException(e);
        }
        // Recycling happens only after the bytes are in the stream, so the returned array stays
        // valid; callers must not reuse the bitmap when recycle is true.
        if (recycle && bitmap != null) {
            bitmap.recycle();
        }
        byte[] bytes = os.toByteArray();
        try {
            os.close();
        } catch (IOException e) {
            DebugLog.v(LOG_TAG, e);
        }
        return bytes;
    }

    /**
     * 判断微信版本是否兼容
     */
    public static boolean isWechatVersionSupported(Context context) {
        if (context == null) {
            return false;
        }
        String version = AppUtils.getAppVersionName(context, "com.tencent.mm");
        DebugLogWrapper.log(LOG_TAG, "wechat version is : " + version);
        // The minimum comes first here, so a result of 0 or less means the installed version is at
        // least 4.2. This uses StringUtils.compareVersion, not this class's private
        // compareVersion.
        return StringUtils.compareVersion("4.2", version) <= 0;
    }

    public static String appendTimestamp(String url) {
        if (url == null) {
            // The millisecond timestamp is appended with no separator, so the caller must end the
            // url with any = or & it needs. A null url yields the timestamp alone.
            return String.valueOf(System.currentTimeMillis());
        } else {
            return url + System.currentTimeMillis();
        }
    }

    public static boolean isWechatVersionOk(Context context) {
        String version = AppUtils.getAppVersionName(context, "com.tencent.mm");
        DebugLog.d(LOG_TAG, "wechat version is : ", version);
        // The minimum is 6.5.6. Unlike isWechatVersionSupported, the installed version is the
        // first argument here, so a result of 0 or more passes.
        return StringUtils.compareVersion(version, "6.5.6") >= 0;
    }


    public static Bitmap bytesToBitmap(byte[] b) {
        // Null and zero-length arrays yield null without calling the decoder; BitmapFactory also
        // returns null for bytes it cannot decode.
        if (b != null && b.length > 0) {
            return BitmapFactory.decodeByteArray(b, 0, b.length);
        } else {
            return null;
        }
    }

    private static boolean isAlipayVersionSupported(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo("com.eg.android.AlipayGphone", PackageManager.GET_SIGNATURES);
            // Gates on versionCode, not versionName: any installed build with code 77 or higher
            // passes.
            return info != null && info.versionCode >= 77;
        } catch (PackageManager.NameNotFoundException e) {
            DebugLog.v(LOG_TAG, e);
            return false;
        }
    }


    public static boolean canResolveIntent(Context context, Intent intent) {
        return IntentUtils.isIntentAvailable(context, intent);
    }

    public static void sendPluginData(String param) {
        // The param travels to the plugin center module inside a freshly obtained bean.
        PluginCenterExBean bean = PluginCenterExBean.obtain(104);
        bean.param = param;
        org.velreren.video.module.icommunication.ModuleManager.getInstance().getPluginCenterModule().sendDataToModule(bean);
    }

    public static boolean isActivityAlive(Activity activity) {
        if (Build.VERSION.SDK_INT >= 17) {
            // isDestroyed exists only from API 17, so older devices fall back to the finishing
            // check alone.
            return activity != null && !activity.isFinishing() && !activity.isDestroyed();
        } else {
            return activity != null && !activity.isFinishing();
        }
    }

    public static String getChannelTitle(Context context, ShareBean bShareParams) {
        // getCommentUrl holds the channel key. Blank keys, the literal text null included, and
        // unknown keys give an empty title. qq and qqsp share one title, as do wechat and
        // wechatpyq.
        String platform = bShareParams.getCommentUrl();
        if (isBlank(platform)) {
            return "";
        }
        switch (platform) {
            case "zfb":
                return context.getString(R.string.sns_title_zhifubao);

            case "qq":
            case "qqsp":
                return context.getString(R.string.sns_title_qq);

            case "wechat":
            case "wechatpyq":
                return context.getString(R.string.sns_channel_wechat);

            case "xlwb":
                return context.getString(R.string.sns_channel_weibo);

            default:
                return "";
        }
    }

    public static void prepareShareDir(Context context, Callback<File> callback) {
        // The directory is made with mkdir, not mkdirs, so it succeeds only when its parent
        // already exists. Both failure paths call onFail(null) synchronously. Success passes the
        // directory, whether it was just made or already there.
        File pluginDir = StorageUtils.getStorageDir(context, "plugins/com.iqiyi.share/share");
        if (pluginDir != null) {
            if (!pluginDir.exists()) {
                if (pluginDir.mkdir()) {
                    callback.onSuccess(pluginDir);
                } else {
                    DebugLogWrapper.log(LOG_TAG, "make a dir to save image failed");
                    callback.onFail(null);
                }
            } else {
                callback.onSuccess(pluginDir);
            }
        } else {
            DebugLogWrapper.log(LOG_TAG, "file is not avaliable");
            callback.onFail(null);
        }
    }

    public static void openShareWebview(Activity activity, String url, String title, String from) {
        // Passes -1 as the request code, unlike openReportPage, which uses
        // ShareConstants.REQUEST_CODE_SHARE.
        ModuleManager.getModule("qypage", IQYPageApi.class).openShareWebview(activity, url, title, from, -1);
    }

    public static boolean isFileExists(String filePath) {
        // Side effect: a blank or missing path writes ShareDeliver.failReason, with the path
        // included for a missing file. Success leaves the previous reason untouched.
        if (isBlank(filePath)) {
            ShareDeliver.failReason = "filePath_empty";
            DebugLog.d(LOG_TAG, "filepath is empty");
            return false;
        } else if (new File(filePath).exists()) {
            return true;
        }
        ShareDeliver.failReason = "filePath_not_exist_" + filePath;
        DebugLog.d(LOG_TAG, "file is not exists");
        return false;
    }

    public static void ensureLoginAndShare(final Context context, final ShareBean bShareParams) {
        // The passport module answers action 100 with a Boolean. True opens the report page
        // immediately; otherwise login starts and the report page waits for LoginCallback.
        if ((Boolean) org.velreren.video.module.icommunication.ModuleManager.getInstance()
                .getPassportModule().getDataFromModule(PassportExBean.obtain(100))) {
            ShareUtils.openReportPage(context, bShareParams);
        } else {
            // The callback is registered before the login route starts, so it is in place when
            // login completes; it holds the context and the bean only weakly.
            org.velreren.video.module.icommunication.ModuleManager.getInstance()
                    .getPassportModule().sendDataToModule(PassportExBean.obtain(220), new LoginCallback(context, bShareParams));
            QYIntent intent = new QYIntent("iqiyi://router/passport/lite");
            intent.withParams("actionid", 17);
            // The landscape flag is added only for the HD app while it is in landscape
            // orientation.
            if (MixUIUtils.isQiyiHdApp(context) && ScreenUtils.isLandscape(context)) {
                intent.withParams("key_landscape", true);
            }
            intent.setRequestCode(20001);
            // An Activity context can receive the result of request 20001, so it uses
            // startForResult; any other context only starts the route.
            if (context instanceof Activity) {
                ActivityRouter.getInstance().startForResult((Activity) context, intent);
            } else {
                ActivityRouter.getInstance().start(context, intent);
            }
        }
    }

    public static boolean isUrlOrFilePath(String channelSource) {
        // The URL test runs first, so http sources never touch the file system or
        // ShareDeliver.failReason.
        return isHttpUrl(channelSource) || isFileExists(channelSource);
    }

    private static void setTvidFromUrl(ShareBean shareParams, String reportUrl) {
        if (isBlank(reportUrl)) {
            return;
        }
        // Only the first tvid value is used, so for ?tvid=123&tvid=456 the mini path becomes 123.
        // A missing, blank or literal null tvid leaves the mini path untouched.
        Uri uri = Uri.parse(reportUrl);
        List<String> tvids = uri.getQueryParameters("tvid");
        String tvid = tvids.isEmpty() ? null : tvids.get(0);
        if (!isBlank(tvid)) {
            shareParams.setMiniPath(tvid);
        }
    }

    public static boolean checkShareParams(String url, String bitmapUrl) {
        // The page URL is checked before the image, so a bad page URL is reported even when the
        // image is also bad. isAvailableSource may set failReason through isFileExists; the later
        // assignment then overwrites it with the image error.
        if (!isNetworkUrl(url)) {
            ShareDeliver.failReason = "url_err";
            DebugLog.v(LOG_TAG, "url is empty or url is not a network address");
            return false;
        } else if (!isAvailableSource(bitmapUrl)) {
            ShareDeliver.failReason = "bitmapUrl_err_" + url;
            DebugLog.v(LOG_TAG, "bitmapUrl is not avaliable, must be a network address");
            return false;
        }
        return true;
    }

    public static void logThrowable(Throwable e) {
        ExceptionUtils.logThrowable(e);
    }

    private static int compareVersion(String firstVersion, String secondVersion) {
        // For nulls, two nulls are equal and a non-null version is greater than null.
        if (firstVersion == null && secondVersion == null) {
            return 0;
        } else if (firstVersion != null && secondVersion == null) {
            return 1;
        } else if (firstVersion == null) {
            return -1;
        } else {
            // Parts are split on dots and compared numerically pair by pair. The first unequal
            // pair decides, so 4.10 is greater than 4.9.
            String[] versionArr1 = firstVersion.split("\\.");
            String[] versionArr2 = secondVersion.split("\\.");

            try {
                int i = 0;
                while (i < versionArr1.length && i < versionArr2.length) {
                    int firstPart = Integer.parseInt(versionArr1[i]);
                    int secondPart = Integer.parseInt(versionArr2[i]);
                    if (firstPart < secondPart) {
                        return -1;
                    }

                    if (firstPart > secondPart) {
                        return 1;
                    }

                    ++i;
                }

                // After equal common parts, the longer version is greater. 4.1.2 against 4.1
                // returns 1, 4.1 against 4.1.2 gives compareInts(3, 2), which is -1, and 4.1
                // against 4.1 gives 0. A trailing .0 still counts, so 8.0 ranks above 8.
                return versionArr1.length > i ? 1 : compareInts(versionArr2.length, i);
            } catch (NumberFormatException e) {
                DebugLog.v(LOG_TAG, e);
                // If any part is not an integer, such as 6a, the whole comparison falls back to
                // String ordering. Callers use only the sign of that result.
                return firstVersion.compareTo(secondVersion);
            }
        }
    }

    private static int compareInts(int i1, int i2) {
        // Returns -1 when the second version still has parts after the loop and 0 when both ran
        // out together; it is never positive.
        return i1 > i2 ? -1 : 0;
    }

    public static String replaceUrlHostPort(String url, String host, String port) {
        String newUrl = "";
        // Without //, no host can be located and the empty string is returned.
        if (url.contains("//")) {
            String urlArr[] = url.split("//");
            // urlArr[0] keeps the scheme with its colon, e.g. http:.
            newUrl = urlArr[0] + "//";

            if (!TextUtils.isEmpty(port)) {
                newUrl = newUrl + host + ":" + port;
            } else {
                newUrl = newUrl + host;
            }

            if (urlArr.length >= 1 && urlArr[1].contains("/")) {
                String portArr[] = urlArr[1].split("/");

                if (portArr.length > 1) {
                    for (int i = 1; i < portArr.length; ++i) {
                        newUrl = newUrl + "/" + portArr[i];
                    }
                }
            }
        }
        DebugLog.d(LOG_TAG, "replace url is : " + newUrl);
        return newUrl;
    }

    public static void saveBitmapToFile(String path, Bitmap bitmap) {
        File file = new File(path);
        // An existing file is deleted first, and the new bytes are then written to the same path.
        if (file.exists()) {
            file.delete();
        }
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(path);
            // The format follows usePng. The whole image is encoded in memory before it is
            // written; IO failures are only printed, and the stream is closed in finally.
            bitmap.compress(usePng ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, outStream);
            outputStream.write(outStream.toByteArray());
            outputStream.flush();
        } catch (IOException e) {
            com.velreren.baselib.utils.ExceptionUtils.printStackTrace(e);
        } finally {
            IoUtils.closeQuietly(outputStream);
        }
    }

    /**
     * 按质量尺寸压缩图片到指定大小
     */
    public static byte[] compressBitmapToSize(Bitmap image, double maxSize) {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        // The first pass is at quality 100 in the current format; usePng comes from updatePngFlag
        // or from an earlier call.
        if (usePng) {
            image.compress(Bitmap.CompressFormat.PNG, 100, outStream);
        } else {
            image.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
        }

        //質量壓縮到小於maxSize
        int qualityLimit = 90;
        // Sizes are compared in whole kilobytes against maxSize truncated to int. A 100.9 limit
        // acts as 100, and a result of exactly 102400 bytes (100 KB) still loops.
        while (outStream.toByteArray().length / 1024 >= (int) maxSize) {
            if (usePng) {
                // A PNG that is too large clears usePng for good and restarts in JPEG, because PNG
                // ignores quality. The change also affects later getTempImageName and
                // saveBitmapToFile calls.
                usePng = false;
                return compressBitmapToSize(image, maxSize);
            } else {
                // JPEG quality steps through 90, 80 and so on down to 10. After the pass at 10 the
                // counter reaches 0 and the loop ends, so the result may still exceed maxSize.
                outStream.reset();
                image.compress(usePng ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, qualityLimit, outStream);
                qualityLimit -= 10;
                if (qualityLimit <= 0) {
                    break;
                }
            }
        }

        return outStream.toByteArray();
    }

    public static String saveBitmapToGallery(Context context, Bitmap bitmap) {
        File saveDir = StorageUtils.getStorageDir(context, "share");
        // mkdir creates only the last level of the path.
        if (!saveDir.exists()) {
            saveDir.mkdir();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File imageFile = new File(saveDir, fileName);
        try {
            FileOutputStream iamgeFos = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, iamgeFos);
            iamgeFos.flush();
            iamgeFos.close();
            String imagePath = imageFile.getAbsolutePath();
            // On Android 10 (API 29) and later the file is also inserted into MediaStore images.
            // On every level, a media scanner broadcast is then sent for the file.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                MediaStore.Images.Media.insertImage(context.getContentResolver(), imagePath, fileName, null);
            }
            //从新扫描图片
            Uri uri = Uri.fromFile(imageFile);
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            context.sendBroadcast(intent);

            // Returns the absolute path on success and an empty string when writing fails.
            return imagePath;
        } catch (IOException e) {
            DebugLog.v(LOG_TAG, e);
        }

        return "";
    }

    public static Bitmap decodeSampledBitmap(String imgPath, float requestWidth, float requestHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills only outWidth and outHeight without allocating pixels; the second
        // pass decodes with the computed sample size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath, options);

        // 计算压缩比
        options.inSampleSize = calculateSampleSize(options,
                requestWidth, requestHeight);

        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(imgPath, options);
    }

    private static int calculateSampleSize(BitmapFactory.Options options, float reqWidth,
                                           float reqHeight) {
        // 源图片的高度和宽度
        final int width = options.outWidth;
        // height is a float and width an int. In both divisions the float request makes the
        // arithmetic floating point before Math.round.
        final float height = options.outHeight;
        int inSampleSize = 1;

        // Sampling starts only when a side exceeds its request, and the smaller of the two rounded
        // ratios is kept. For 4000x3000 with 1000x1000 requested, heightRatio is 3 and widthRatio
        // is 4, so the size is 3. A ratio can round to 0, which the decoder treats as 1.
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round(height / reqHeight);
            final int widthRatio = Math.round(width / reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    public static void sendPaopaoShare(int result, String channel, String errMsg) {
        PaopaoThirdPartyShareData shareResultData = new PaopaoThirdPartyShareData();
        shareResultData.setResultCode(result);
        // Empty or unknown channel keys map to the PAOPAO platform.
        shareResultData.setPlatform(toPlatform(channel));
        shareResultData.setErrorMessage(errMsg);
        PaoPaoExBean bean = new PaoPaoExBean(135);
        bean.data = shareResultData;
        // The result reaches the module as the data of a PaoPaoExBean.
        org.velreren.video.module.icommunication.ModuleManager.getInstance().getPaoPaoModule().sendDataToModule(bean);
    }

    public static void dismissShareDialog() {
        Tips.dismissDialog();
    }

    public static void setBlockNotRpage(Context context, boolean blockStatus) {
        // Writes the key that isRpageBlocked reads.
        PreferenceUtils.putBoolean(context, "SHARE_BLOCK_NOT_RPAGE", blockStatus);
    }

    public static void openReportPage(Context context, ShareBean bShareParams) {
        UserInfo userInfo = (UserInfo) org.velreren.video.module.icommunication.ModuleManager.getInstance()
                .getPassportModule().getDataFromModule(PassportExBean.obtain(101));
        // The uid stays empty when no user info or login response is available; it is then sent as
        // uid= with no value.
        String uid = "";
        if (userInfo != null) {
            UserInfo.LoginResponse login = userInfo.getLoginResponse();
            if (login != null)
                uid = login.getUserId();
        }
        // The default page URL takes its tvid from the bean's mini path as it stands at this
        // moment.
        String reportH5Url = "http://m.video.example/m5/feedback/videoReport.html?uid=" + uid +
                "&tvid=" + bShareParams.getMiniPath()
                + "&platform=2&isHideNav=true";
        Bundle bundle = bShareParams.getMiniBundle();
        // A non-empty key_report_url in the bean's mini bundle replaces the default URL; uid,
        // platform and isHideNav are joined to it with joinUrlParam.
        if (bundle != null && !TextUtils.isEmpty(bundle.getString("key_report_url"))) {
            if (!TextUtils.isEmpty(bundle.getString("key_report_url"))) {
                String reportUrl = bundle.getString("key_report_url");
                if (ShareBizHelper.isShareEnabled()) {
                    //设置当前的ShareBean，用于上报参数
                    ShareResultTransfer.getInstance().setShareBean(bShareParams);
                    // setTvidFromUrl updates the bean's mini path from the custom URL for result
                    // reporting; it does not change the URL being opened.
                    setTvidFromUrl(bShareParams, reportUrl);
                }
                reportUrl = ShareUtils.joinUrlParam(reportUrl, "uid=" + uid + "&platform=2&isHideNav=true");
                reportH5Url = reportUrl;
            }
        } else {
            // Without a custom URL, the bean is still registered for result reporting when sharing
            // is enabled, and its mini path is left as is.
            if (ShareBizHelper.isShareEnabled()) {
                ShareResultTransfer.getInstance().setShareBean(bShareParams);
            }
        }
        // Request code REQUEST_CODE_SHARE. The from value names this class.
        ModuleManager.getModule("qypage", IQYPageApi.class).
                openShareWebview(context, reportH5Url, context.getString(R.string.sns_title_report),
                        ShareUtils.class.getName() + ",ShareUtils", ShareConstants.REQUEST_CODE_SHARE);
    }

    public static void setOverrideEnabled(boolean enabled) {
        overrideEnabled = enabled;
    }

    private static class LoginCallback extends Callback {

        /**
         * Weak references keep a pending login from holding the Activity or the share bean; either
         * may be gone when the callback fires.
         */
        private WeakReference<Context> contextRef;
        private WeakReference<ShareBean> shareParamsRef;

        @Override
        public void onFail(Object result) {
            // A failed login closes the Activity that started it, if it still exists; other
            // context types are left alone.
            if (contextRef.get() instanceof Activity) {
                ((Activity) contextRef.get()).finish();
            }
        }

        @Override
        public void onSuccess(Object result) {
            // Nothing happens once the context or the bean has been collected; otherwise the
            // report page opens with the same bean.
            if (contextRef == null || contextRef.get() == null || shareParamsRef == null || shareParamsRef.get() == null) {
                return;
            }
            ShareUtils.openReportPage(contextRef.get(), shareParamsRef.get());
        }

        private LoginCallback(Context context, ShareBean shareParams) {
            this.contextRef = new WeakReference<>(context);
            this.shareParamsRef = new WeakReference<>(shareParams);
        }

    }

    public static PaopaoThirdPartyShareData.Platform toPlatform(String channel) {
        // PAOPAO is both the default for empty input and the result for any key not listed below.
        PaopaoThirdPartyShareData.Platform platform = PaopaoThirdPartyShareData.Platform.PAOPAO;
        if (TextUtils.isEmpty(channel)) {
            return platform;
        }
        switch (channel) {
            case "paopao": {
                platform = PaopaoThirdPartyShareData.Platform.PAOPAO;
                break;
            }
            case "wechat": {
                platform = PaopaoThirdPartyShareData.Platform.WE_CHAT;
                break;
            }
            case "wechatpyq": {
                platform = PaopaoThirdPartyShareData.Platform.WE_CHAT_PYQ;
                break;
            }
            case "qq": {
                platform = PaopaoThirdPartyShareData.Platform.QQ;
                break;
            }
            case "qqsp": {
                platform = PaopaoThirdPartyShareData.Platform.QQ_ZONE;
                break;
            }
            case "line": {
                platform = PaopaoThirdPartyShareData.Platform.LINE;
                break;
            }
            case "link": {
                platform = PaopaoThirdPartyShareData.Platform.LINK;
                break;
            }
            case "zfb": {
                platform = PaopaoThirdPartyShareData.Platform.ZFB;
                break;
            }
            case "fb": {
                platform = PaopaoThirdPartyShareData.Platform.FB;
                break;
            }
            case "xlwb": {
                platform = PaopaoThirdPartyShareData.Platform.WB;
                break;
            }
        }
        return platform;
    }

    public static void updatePngFlag(ShareBean bShareParams) {
        // Only a case-sensitive .png ending selects PNG, so .PNG, or a query string after .png,
        // gives JPEG.
        if (!isBlank(bShareParams.getBitmapUrl())) {
            usePng = bShareParams.getBitmapUrl().endsWith(".png");
        } else {
            usePng = false;
        }
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // Only BitmapDrawable is supported; any other Drawable subtype causes a
        // ClassCastException.
        return drawable == null ? null : ((BitmapDrawable) drawable).getBitmap();
    }

    public static byte[] compressBitmapForLimit(Context context, @IdRes int defaultPicId, Bitmap bitmap, double maxSize, boolean recycle) {
        // The fallback is decoded here, and the first encode passes recycle false, so the bitmap
        // survives to be scaled if it is too large.
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), defaultPicId);
        }
        byte[] bytes = ShareUtils.bitmapToPngBytes(context, defaultPicId, bitmap, false);
        // The size is in kilobytes as a double; below maxSize the PNG bytes are returned as they
        // are.
        double length = bytes.length / 1024.0;
        if (length < maxSize) {
            if (recycle && bitmap != null) {
                bitmap.recycle();
            }
        } else {
            if (bitmap != null) {
                // Both sides are divided by the rounded-up size ratio, so 300 KB against a 100 KB
                // limit gives 3 and 900x600 becomes 300x200. Only one scaling pass is made, and
                // the result is not measured against maxSize again.
                double scale = Math.ceil(length / maxSize);
                bitmap = ShareUtils.scaleBitmap(bitmap, bitmap.getWidth() / scale, bitmap.getHeight() / scale);
                // With recycle true, the scaled copy is recycled after encoding.
                bytes = ShareUtils.bitmapToPngBytes(context, defaultPicId, bitmap, recycle);
            }
        }
        return bytes;
    }

    public static void notifyPlayerStop() {
        org.velreren.video.module.icommunication.ModuleManager.getInstance().getPlayerModule().sendDataToModule(PlayerExBean.obtain(223));
    }

    public static int getShareLoginIcon(boolean isDarkSkin, String channel) {
        if (isDarkSkin) {
            // channel must be non-null, because switching on a null String throws
            // NullPointerException. poster and unknown keys share the poster icon.
            switch (channel) {
                case "paopao": {
                    return R.drawable.share_login_pp_dark_new;
                }
                case "wechat": {
                    return R.drawable.share_login_wx_dark_new;
                }
                case "wechatpyq": {
                    return R.drawable.share_login_pyq_dark_new;
                }
                case "qq": {
                    return R.drawable.share_login_qq_dark_new;
                }
                case "qqsp": {
                    return R.drawable.share_login_qzone_dark_new;
                }
                case "link": {
                    return R.drawable.share_login_link_dark_new;
                }
                case "zfb": {
                    return R.drawable.share_login_zfb_dark_new;
                }
                case "xlwb": {
                    return R.drawable.share_login_sina_dark_new;
                }
                case "shortcut": {
                    return R.drawable.share_login_shortcut_dark_new;
                }
                case "chatroom": {
                    return R.drawable.share_chat_add_dark_new;
                }
                case "poster":
                default: {
                    return R.drawable.share_login_poster_dark_new;
                }
            }
        } else {
            // Uses the same keys as the dark branch, mapped to the light icons.
            switch (channel) {
                case "paopao": {
                    return R.drawable.share_login_pp_light;
                }
                case "wechat": {
                    return R.drawable.share_login_wx_light;
                }
                case "wechatpyq": {
                    return R.drawable.share_login_pyq_light;
                }
                case "qq": {
                    return R.drawable.share_login_qq_light;
                }
                case "qqsp": {
                    return R.drawable.share_login_qzone_light;
                }
                case "link": {
                    return R.drawable.share_login_link_light;
                }
                case "zfb": {
                    return R.drawable.share_login_zfb_light;
                }
                case "xlwb": {
                    return R.drawable.share_login_sina_light;
                }
                case "shortcut": {
                    return R.drawable.share_login_shortcut_light;
                }
                case "chatroom": {
                    return R.drawable.share_chat_add_light;
                }
                case "poster":
                default: {
                    return R.drawable.share_login_poster_light;
                }

            }
        }
    }

    public static void notifyPlayerResume() {
        org.velreren.video.module.icommunication.ModuleManager.getInstance().getPlayerModule().sendDataToModule(PlayerExBean.obtain(212));
    }

    public static void showToast(Activity activity, String text) {
        if (activity.isFinishing()) {
            return;
        }

        Tips.showToastDialog(activity, text);
    }

    public static byte[] compressBitmapWithSize(Context context, Bitmap source, int defaultPicId,
                                                double zoomWidth, double zoomHeight, double maxSize) {
        // The image is stretched to exactly zoomWidth by zoomHeight without keeping its aspect
        // ratio. scaleBitmap returns null only for a null source, and the default resource is then
        // used unscaled.
        Bitmap destination = scaleBitmap(source, zoomWidth, zoomHeight);
        if (destination == null) {
            destination = BitmapFactory.decodeResource(context.getResources(), defaultPicId);
        }

        // The output format follows usePng, and this call may switch it off (see
        // compressBitmapToSize).
        return ShareUtils.compressBitmapToSize(destination, maxSize);
    }

    public static Bitmap base64ToBitmap(String imgStr) {
        // 对Base64字符串解码
        byte[] imgBytes = Base64.decode(imgStr, Base64.DEFAULT);
        return ShareUtils.bytesToBitmap(imgBytes);
    }

    public static String getShareStatisticsKey(String channel) {
        // Unknown keys give an empty key, and a null channel throws NullPointerException at the
        // switch.
        switch (channel) {
            case "paopao": {
                return "share_paopao";
            }
            case "wechat": {
                return "share_wechat_friend";
            }
            case "wechatpyq": {
                return "share_wechat_circle";
            }
            case "qq": {
                return "share_qq_friend";
            }
            case "qqsp": {
                return "share_qq_zone";
            }
            case "link": {
                return "share_link";
            }
            case "zfb": {
                return "share_zhifubao";
            }
            case "xlwb": {
                return "share_weibo";
            }
            case "poster": {
                return "generate_poster";
            }
            case "shortcut": {
                return "share_desktop";
            }
            case "chatroom": {
                return "yiqikan_click";
            }
            default: {
                return "";
            }
        }
    }

    public static String getTempImageName() {
        // The extension follows the current usePng, so call this after updatePngFlag and after any
        // compression that may have switched to JPEG.
        return usePng ? "share_temp.png" : "share_temp.jpg";
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, double zoomWidth, double zoomHeight) {
        if (bitmap == null) return null;
        float originWidth = bitmap.getWidth();
        float originHeight = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // The two factors are independent: a 200x100 image scaled to 100x100 uses 0.5 and 1.0.
        // Filtering is enabled in createBitmap.
        float scaleWidth = (float) zoomWidth / originWidth;
        float scaleHeight = (float) zoomHeight / originHeight;
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, (int) originWidth, (int) originHeight, matrix, true);
    }

    public static String buildQueryString(Map<String, String> params) {
        // A null map gives null and an empty map gives an empty string. Keys and values are
        // appended without URL encoding, and an empty or null value yields key=, so {a=1, b=null}
        // becomes a=1&b= in the map's iteration order.
        String query = null;
        if (params != null) {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                String value = TextUtils.isEmpty(entry.getValue()) ? "" : entry.getValue();
                sb.append(key).append('=').append(value).append('&');
            }
            if (sb.length() > 0) {
                // Drops the trailing & left by the last entry.
                sb.deleteCharAt(sb.length() - 1);
            }
            query = sb.toString();
        }
        return query;
    }

    public static void hideKeyboard(Activity activity) {
        // The focused view's window token picks the window whose keyboard is hidden; with no focus
        // there is nothing to hide.
        if (activity != null && activity.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }
}

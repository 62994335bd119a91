/*
 * Pins a home-screen shortcut that opens the caller's intent data, then checks that it was added
 * and, if it was not, asks once for permission to add shortcuts. checkArgs reads the name, image
 * URL and intent data from the bean's callback bundle, and doShare goes on only when intent data
 * is present. The icon is either the loaded image with a bundled drawable layered on top, or the
 * bean's logo. It is compressed and sent through ShortcutManager on Android O and later, or
 * through the launcher install broadcast before that. 800 ms later a main-thread check runs
 * ShortcutCreateTask, which reports success or shows the authority dialog.
 */
package com.velreren.share.model.platform;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.velreren.share.R;
import com.velreren.share.ShareBizHelper;
import com.velreren.share.deliver.ShareDeliver;
import com.velreren.share.helper.ShareShortcutAuthority;
import com.velreren.share.helper.ShareUtils;
import com.velreren.share.wrapper.debug.DebugLogWrapper;
import com.velreren.share.wrapper.toast.ToastWrapper;

import java.lang.ref.WeakReference;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.utils.PreferenceUtils;
import org.velreren.basecore.widget.dialog.TwoButtonAlertDialog;
import org.velreren.context.QyContext;

/**
 * you can create a shortcut for desktop~
 * */
public class ShareShortcut extends AbsSharePlatform {
    public static final String TAG = "ShareShortcut----->";
    /**
     * Icon side in dp; ShortcutIconTask converts it with dipToPx and scales both icon layers to
     * it.
     */
    public static final int ICON_WIDTH = 48;
    public static final int ICON_HEIGHT = 48;
    public static final int MAX_WIDTH = 256;
    public static final int MAX_HEIGHT = 256;

    public static final String KEY_SHORTCUT_NAME = "shortcut_name";
    public static final String KEY_SHORTCUT_IMG_URL = "shortcut_img_url";//可选
    public static final String KEY_SHORTCUT_INTENT_DATA = "shortcut_intent_data";//必填

    /**
     * Static and bound to the main looper, so the delayed pin check posted by any instance runs on
     * the UI thread.
     */
    private static Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Set by checkArgs and read later, on other threads, by createShortcutWithIcon,
     * ShortcutIconTask and scheduleShortcutCheck. When a bundle is present, shortcutName is never
     * empty after checkArgs.
     */
    String shortcutName;
    private String imageUrl;
    String intentData;
    private boolean hasIntentData = false;

    /**
     * Logo icon path, used when no image URL is set or the image load fails: renders the bean's
     * logo resource through ShareBizHelper.runAsync and creates the shortcut from the instance
     * fields.
     */
    final void createShortcutWithIcon(final Context context, final ShareBean bean) {
        ShareBizHelper.runAsync(new Runnable() {
            @Override
            public void run() {
                Bitmap icon = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    icon = ShareUtils.drawableToBitmap(context.getResources().getDrawable(bean.getLogoResId(), null));
                } else {
                    icon = ShareUtils.drawableToBitmap(context.getResources().getDrawable(bean.getLogoResId()));
                }

                createShortcut(context, intentData, shortcutName, icon);
            }
        });
    }

    /**
     * Rasterises a drawable at its intrinsic size and sets its bounds before drawing. It uses
     * ARGB_8888 unless the drawable reports itself opaque, so transparency in the composed icon is
     * kept.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(drawable
                        .getIntrinsicWidth(), drawable
                        .getIntrinsicHeight(),
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable
                .getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    final void finishShare(Context context) {
        //强制关闭分享
        ShareBizHelper.onShareClosed(context);
    }

    /**
     * Stacks the two bitmaps in a LayerDrawable, where later layers draw on top, so bottomIcon
     * covers icon wherever it is opaque. With both layers scaled to 48 dp, the result is a 48 dp
     * square.
     */
    final Bitmap composeIcon(Context context, Bitmap icon, Bitmap bottomIcon) {

        Drawable iconDrawable = new BitmapDrawable(context.getResources(), icon);
        Drawable bottomIconDrawable = new BitmapDrawable(context.getResources(), bottomIcon);
        Drawable[] drawables = new Drawable[] { iconDrawable, bottomIconDrawable };
        LayerDrawable compositeDrawable = new LayerDrawable(drawables);

        return drawableToBitmap(compositeDrawable);
    }

    /**
     * A non-empty imageUrl is loaded asynchronously and handled by ShortcutImageListener;
     * otherwise the logo is used straight away.
     */
    private void loadImageThenCreate(Context context, ShareBean bean) {
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader.loadImage(context, imageUrl, true, new ShortcutImageListener(this, context, bean));
        } else {
            createShortcutWithIcon(context, bean);
        }
    }

    /**
     * Shows the prompt until its positive button has been pressed, tracked by the
     * has_show_authority_dialog preference; cancelling leaves the flag unset, so the prompt
     * appears again next time. Once the flag is set, the share is reported with code 2 and
     * has_show, then closed.
     */
    final void showAuthorityDialog(Activity activity) {
        if (!PreferenceUtils.getBoolean(activity, "has_show_authority_dialog", false)) {
            if (!ShareUtils.isActivityAlive(activity)) {
                finishShare(activity);
                DebugLogWrapper.log(TAG, "current activity is not exist, so return");
                return;
            }

            TwoButtonAlertDialog.TwoButtonAlertDialogBuilder builder1 =
                    new TwoButtonAlertDialog.TwoButtonAlertDialogBuilder(activity);
            builder1.setMessageRes(R.string.share_first_dialog_content)
                    .setNegativeButton(R.string.share_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            ShareDeliver.sendPingback("", "desktop_authority_no", "", "20", "");
                            ShareDeliver.deliverShareResult(null, 3, "shortcut", "");
                        }
                    }).setNegativeButtonFontStyle("base_view_alert_n2_cancel_black")
                    .setPositiveButton(R.string.share_authority, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ShareDeliver.sendPingback("", "desktop_authority_yes", "", "20", "");
                            ShareShortcutAuthority authority = new ShareShortcutAuthority(activity);
                            authority.requestAuthority();
                            PreferenceUtils.putBoolean(activity, "has_show_authority_dialog", true);
                            dialog.dismiss();
                        }
                    }).setPositiveButtonFontStyle("base_view_alert_n2_confirm_green").setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    ShareBizHelper.onShareClosed(activity);
                }
            }).show();

            ShareDeliver.sendPingback("", "desktop_authority", "", "21", "");

        } else {
            ShareDeliver.deliverShareResult(null, 2, "shortcut", "has_show");
            finishShare(activity);
        }
    }

    /**
     * Holds the Activity weakly, so a collected Activity is not kept alive and simply skips the
     * check. The name checked is the shortcutName field as it is when the 800 ms delay ends.
     */
    private void scheduleShortcutCheck(Activity activity) {
        final WeakReference activityRef = new WeakReference(activity);
        MAIN_HANDLER.postDelayed(new Runnable() {

            public void run() {
                if (activityRef.get() != null) {
                    checkShortcutCreated((Activity)activityRef.get(), shortcutName);
                }
            }
        }, 800);
    }

    /**
     * Moves the pin query off the UI thread; ShortcutCreateTask posts its UI follow-ups back with
     * runOnUiThread.
     */
    private void checkShortcutCreated(Activity activity, String shortcutName) {
        ShareBizHelper.runAsync(new ShortcutCreateTask(this, activity, shortcutName));
    }

    private void addShortcut(Context context, String intentData, String shortcutName, Bitmap icon) {
        // 下面是创建快捷方式主要代码
        Intent intent = new Intent();

        if (!intentData.contains("check_rc")) {
            intentData += "&check_rc=1";
        }
        if (!intentData.contains("check_dl")) {
            intentData += "&check_dl=1";
        }
        intent.setData(Uri.parse(intentData));
        intent.setAction(Intent.ACTION_VIEW);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ShortcutManager scm = context.getSystemService(ShortcutManager.class);
            if (scm != null && scm.isRequestPinShortcutSupported()) {
                // The shortcut id is the name itself, so two requests with the same name refer to
                // the same shortcut.
                ShortcutInfo shortcut = new ShortcutInfo.Builder(context, shortcutName)
                        .setIcon(Icon.createWithBitmap(icon))
                        .setShortLabel(shortcutName)
                        .setIntent(intent)
                        .build();
                try {
                    // A rejected pin request is reported with code 2 and the exception text; the
                    // delayed pin check still runs afterwards.
                    scm.requestPinShortcut(shortcut, null);
                } catch (IllegalStateException e) {
                    DebugLogWrapper.log(TAG, "not create shortcut , exception is " + e);
                    ShareDeliver.deliverShareResult(null, 2, "shortcut", "shortcut_err" + e);
                }
            } else {
                ShareDeliver.deliverShareResult(null, 2, "shortcut", "scm_null");
                DebugLogWrapper.log(TAG, "scm is null or isRequestPinShortcutSupported return false");
            }
        } else {
            // Before O the legacy launcher broadcast is used; duplicate=false asks the launcher
            // not to add a second copy.
            Intent installShortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            installShortcut.putExtra("duplicate", false);
            installShortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
            installShortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
            installShortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);
            context.sendBroadcast(installShortcut);
        }
    }


    /**
     * Re-encodes the icon through compressBitmapToSize with a limit of 300 and decodes it back, so
     * the launcher receives the compressed bitmap. context must be an Activity because it is cast
     * for the delayed check, which is scheduled whatever addShortcut reported.
     */
    final void createShortcut(Context context, String intentData, String shortcutName, Bitmap icon) {
        byte[] data = ShareUtils.compressBitmapToSize(icon, 300);
        Bitmap temp = BitmapFactory.decodeByteArray(data, 0, data.length);
        addShortcut(context, intentData, shortcutName, temp);
        scheduleShortcutCheck((Activity)context);
    }

    /**
     * Name falls back to the bean title, then to share_shortcut_default_name. Always returns true:
     * a missing bundle or empty intent data leaves hasIntentData false, and doShare then closes
     * the share.
     */
    @Override
    protected boolean checkArgs(Context context, ShareBean bean) {
        Bundle bundle = bean.getCallbackBundle();
        if (bundle != null) {
            this.shortcutName = bundle.getString(KEY_SHORTCUT_NAME);
            this.imageUrl = bundle.getString(KEY_SHORTCUT_IMG_URL);
            this.intentData = bundle.getString(KEY_SHORTCUT_INTENT_DATA);

            this.shortcutName = TextUtils.isEmpty(this.shortcutName) ? bean.getTitle() : this.shortcutName;
            this.shortcutName = TextUtils.isEmpty(this.shortcutName) ? context.getString(R.string.share_shortcut_default_name) : this.shortcutName;

            if (!TextUtils.isEmpty(this.intentData)) {
                hasIntentData = true;
            } else {
                DebugLogWrapper.log(TAG, "intentData is null");
            }
        } else {
            DebugLogWrapper.log(TAG, "shortcut bundle is null");
        }
        return true;
    }

    /**
     * Without intent data the share is closed; the toast appears only in debug mode.
     */
    @Override
    protected void doShare(Context context, ShareBean bean) {
        DebugLogWrapper.log(TAG, "enter share");
        if (hasIntentData) {
            loadImageThenCreate(context, bean);
        } else {
            finishShare(context);
            if (DebugLogWrapper.isDebug()) {
                ToastWrapper.showToast(QyContext.getAppContext(), "传入参数有问题,请修改");
            }
            DebugLogWrapper.log(TAG, "some args is not suitable");
        }
    }
}

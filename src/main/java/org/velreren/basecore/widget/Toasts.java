/*
 * Creates and shows toasts in several styles. Plain text toasts come from ToastBuilder through
 * createToastWithDuration, createToastCancelable and createToastScaled. Layout toasts pass through
 * showLayoutToast or showLayoutToastByName, which move the work to the main thread when the
 * calling thread has no Looper. showLayoutToastInternal then inflates the given layout, fills in
 * its text, icon and background, and shows it. createBaseToast makes the raw Toast for the layout,
 * big and default toasts, and for Tips. Most show methods catch only NullPointerException and
 * print it; other exceptions reach the caller.
 */
package org.velreren.basecore.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.velreren.baselib.utils.app.ResourceUtils;
import com.velreren.baselib.utils.ui.UiUtils;
import org.velreren.basecore.widget.toast.IToastRender;
import org.velreren.basecore.widget.toast.ToastBuilder;
import org.velreren.widget.toast.R;

public class Toasts {
    /**
     * 75 dp converted to pixels once, when the class loads; showBottomToast uses it as the
     * vertical offset.
     */
    private static final int defaultWidth = UiUtils.dipToPx(75.0f);
    public static IToastRender.ICssRender cssRender = null;

    //---底层创建吐司的方法---
    public static Toast createBaseToast(Context context) {
        Toast toast;
        // API 25 使用 SafeToast
        if(Build.VERSION.SDK_INT==25){
            toast= new SafeToast(context);
        }else{
            toast = new Toast(context);
        }
        return toast;
    }

    //---创建Toast的方法---
    public static Toast createToast(Context context, CharSequence text, int duration, int gravity) {
        return new ToastBuilder(context).setText(text).setDuration(duration).setGravity(gravity).createToast();
    }

    @Deprecated
    public static Toast createDefaultToast(Context context, CharSequence text, int duration, int gravity, int offsetY) {
        Toast toast = createBaseToast(context);
        View view = LayoutInflater.from(context).inflate(R.layout.toast_tips_default, null);
        TextView tv = (TextView) view.findViewById(R.id.message);
        tv.setText(text);

        toast.setView(view);
        toast.setDuration(duration);
        // The freshly inflated view has not been laid out, so getHeight() is 0. Example: offsetY
        // 200 gives 200 - 0/2 = 200.
        toast.setGravity(gravity, 0, offsetY - view.getHeight() / 2);

        // The line count is known only after layout, so gravity is set in a posted task.
        adjustGravityByLines(tv);
        return toast;
    }


    public static void showCustomTipsDefault(Context context, int resID) {
        // Passing -1 as drawableId fails the customId > 0 test in showLayoutToastInternal, so no
        // icon background is set.
        showCustomToast(context, -1, context.getString(resID), resID);
    }


    public static void showCustomToast(Context context, int drawableId, final String message, int resID) {
        showLayoutToast(context, R.layout.phone_custom_view_toast_template, 0, drawableId, R.id.phone_custom_toast_img, message, R.id.phone_custom_toast_text,
                resID,
                Gravity.CENTER,
                0, 0);
    }

    public static void showVipToast(final Context context, int offsetY, int duration) {
        // All ids are 0 and the message is empty, so only the layout itself shows, with no text,
        // icon or background set.
        showLayoutToast(context, R.layout.qiyi_sdk_player_model_download_vip_toast_layout, 0, 0, 0, "", 0, duration, Gravity.BOTTOM, 0, offsetY);
    }

    // ---显示不同样式的Toast的方法---

    public static void showResToast(Context context, int resID) {
        // Passes context.getString directly, so a null context or unknown id throws here before
        // any thread check.
        showToastOnUi(context, context.getString(resID));
    }

    public static void showResToastDuration(Context context, int resID, int duration) {
        if (context == null) {
            return;
        }
        try {
            createToastWithDuration(context, context.getText(resID), duration).show();
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    public static void showResToastFlag(Context context, int resID, int duration, boolean cancelEnable) {
        if (context == null) {
            return;
        }
        try {
            createToastCancelable(context, context.getText(resID), duration, cancelEnable).show();
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    public static void showResToastCancelable(Context context, @StringRes int resID, boolean cancelEnable) {
        if (context == null) {
            return;
        }
        // No try block, so a NullPointerException from building or showing reaches the caller.
        createToastCancelable(context, context.getText(resID), Toast.LENGTH_SHORT, cancelEnable).show();
    }


    public static void showShortResToast(Context context, @StringRes int resId) {
        if (context == null) {
            return;
        }
        try {
            createToastWithDuration(context, context.getText(resId), Toast.LENGTH_SHORT).show();
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    public static void showToast(Context context, CharSequence text, int duration) {
        try {
            createToastWithDuration(context, text, duration).show();
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Toast大小可定制
     */
    public static void showToastScaled(Context context, CharSequence text, int duration, float scale) {
        try {
            createToastScaled(context, text, duration, scale).show();
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    public static void showToastWithGravity(Context context, CharSequence text, int duration, int gravity, int xOffset, int yOffset) {
        // Only show() is guarded; an exception while creating or positioning the toast propagates.
        Toast toast = createToastWithDuration(context, text, duration);
        toast.setGravity(gravity, xOffset, yOffset);
        try {
            toast.show();
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    // 单行居中，多行靠左
    private static void adjustGravityByLines(final TextView tv) {
        tv.post(new Runnable() {
            @Override
            public void run() {
                // One line is centred; two or more lines are left-aligned.
                if (tv.getLineCount() <= 1) {
                    tv.setGravity(Gravity.CENTER);
                } else {
                    tv.setGravity(Gravity.LEFT);
                }

            }
        });


    }


    /**
     * 创建Toast展示类，支持动态添加icon、bg等
     */
    public static void showLayoutToast(final Context context, final int showLayout, final int bgId, final int customId, final int cutomeViewId, final Object message,
                                       final int messageViewId, final int duration, final int gravity, final int xOffset, final int yOffset) {
        // A thread without a Looper cannot show a toast, so the work is posted to the main looper.
        // Any thread that has a Looper, not only the main one, shows the toast directly.
        if (Looper.myLooper() == null) {
            Handler mMainHandler = new Handler(Looper.getMainLooper());
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showLayoutToastInternal(context, showLayout, bgId, customId, cutomeViewId, message, messageViewId, duration, gravity, xOffset, yOffset);
                }
            });
        } else {
            showLayoutToastInternal(context, showLayout, bgId, customId, cutomeViewId, message, messageViewId, duration, gravity, xOffset, yOffset);
        }
    }

    @Deprecated
    public static void showLayoutToastByName(final Context context, final String layoutName, final int bgId, final int customId, final String customName, final Object message,
                                             final String textName, final int duration, final int gravity, final int xOffset, final int yOffset) {
        if (Looper.myLooper() == null) {
            Handler mMainHandler = new Handler(Looper.getMainLooper());
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Resource names are turned into ids inside the posted task, so the lookups
                    // also run on the main thread.
                    showLayoutToastInternal(context, ResourceUtils.getLayoutId(layoutName), bgId, customId,
                            ResourceUtils.getViewId(customName), message, ResourceUtils.getViewId(textName), duration, gravity, xOffset, yOffset);
                }
            });
        } else {
            showLayoutToastInternal(context, ResourceUtils.getLayoutId(layoutName), bgId, customId,
                    ResourceUtils.getViewId(customName), message, ResourceUtils.getViewId(textName), duration, gravity, xOffset, yOffset);
        }
    }

    // 在有Looper的线程直接显示，否则切到Activity的UI线程
    public static void showToastOnUi(Context context, String message) {
        if (android.os.Looper.myLooper() == null) {
            // With no Looper and a context that is not an Activity, the toast is dropped;
            // showLayoutToast would use the main handler instead.
            if (context instanceof Activity) {
                final Context fContext = context;
                final String fMsg = message;
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showBigToast(fContext, fMsg);
                    }
                });
            }
        } else {
            showBigToast(context, message);
        }
    }

    /**
     * @param context
     * @param showLayout 中间内容的layout
     * @param bgId 背景图片id
     * @param customId icon控件的背景资源id
     * @param customViewId icon控件的id
     * @param message 需要显示的文字
     * @param messageViewId 文字text的id
     * @param duration 视图展示的时间
     * @param gravity 对齐方式
     */
    private static void showLayoutToastInternal(Context context, int showLayout, int bgId, int customId, int customViewId, Object message,
                                                int messageViewId, int duration, int gravity, int xOffset, int yOffset) {
        // A message that is neither a String nor a SpannableStringBuilder passes this check but
        // leaves the text unset.
        if (null == context || null == message) {
            return;
        }
        // From here the inflated view and the toast use the application context, not the caller's.
        context = context.getApplicationContext();
        String msg = "";
        Toast toast = Toasts.createBaseToast(context);
        View v = LayoutInflater.from(context).inflate(showLayout, null);
        if (message instanceof SpannableStringBuilder) {
            // A SpannableStringBuilder is set as is, keeping its spans; msg stays empty, so the
            // String branch below is skipped.
            if (messageViewId > 0) {
                ((TextView) v.findViewById(messageViewId)).setText((SpannableStringBuilder) message);
            }
        } else if (message instanceof String) {
            msg = (String) message;
        }

        // An empty String leaves the layout's own text in place.
        if (messageViewId > 0 && !TextUtils.isEmpty(msg)) {
            ((TextView) v.findViewById(messageViewId)).setText(msg);
        }
        // Both ids must be positive. Example: customId -1 or customViewId 0 skips the icon
        // background.
        if (customId > 0 && customViewId > 0) {
            v.findViewById(customViewId).setBackgroundResource(customId);
        }

        if (bgId > 0) {
            v.setBackgroundResource(bgId);
        }
        toast.setView(v);
        toast.setGravity(gravity, xOffset, yOffset);
        toast.setDuration(duration);
        toast.show();
    }

    /**
     * 居中大视图内容显示
     */
    private static void showBigToast(Context context, String content) {
        // The layout is looked up by name, and its root must be a TextView for the cast to work.
        TextView v = (TextView) View.inflate(context.getApplicationContext(), ResourceUtils.getLayoutId("phone_custom_view_toast_big_bg"), null);
        v.setText(content);
        // Unlike showLayoutToastInternal, the toast is created with the caller's context while the
        // view uses the application context.
        Toast toast = Toasts.createBaseToast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(v);
        toast.show();
    }


    /**
     * Toast展示
     */
    @Deprecated
    public static Toast showPositionedToast(Context context, String message, int duration, int gravity, int xOffset, int yOffset) {
        // Returns the toast it has already shown, so the caller can cancel or reuse it.
        Toast toast = createToastWithDuration(context, message, duration);
        toast.setGravity(gravity, xOffset, yOffset);
        toast.show();
        return toast;
    }

    // ---底层创建Toast的方法---

    /**
     * 根据Toast时常，创建Toast
     */
    public static Toast createResToast(Context context, @StringRes int resID, int duration) {
        return createToastWithDuration(context, context.getResources().getText(resID), duration);
    }

    public static Toast createToastWithDuration(Context mContext, CharSequence mMessage, int mDuration) {
        return new ToastBuilder(mContext).setText(mMessage).setDuration(mDuration).createToast();
    }

    public static Toast createToastScaled(Context mContext, CharSequence mMessage, int mDuration, float textSizeScale) {
        return new ToastBuilder(mContext).setText(mMessage).setDuration(mDuration).setTextSizeScale(textSizeScale).createToast();
    }

    public static Toast createToastCancelable(Context mContext, CharSequence mMessage, int mDuration, boolean cancelEnable) {
        return new ToastBuilder(mContext).setText(mMessage).setCancelEnable(cancelEnable).setDuration(mDuration).createToast();
    }

    @Deprecated
    public static Toast createToastAt(Context context, CharSequence message, int duration, int gravity) {
        return createToast(context, message, duration, gravity);
    }

    @Deprecated
    public static Toast createDefaultToastAt(Context context, CharSequence text, int duration, int gravity, int offsetY) {
        return createDefaultToast(context, text, duration, gravity, offsetY);
    }

    public static void showTipsToast(final Context context, final Object message, final int duration, final int gravity, final int xOffset, final int yOffset) {
        // Uses the same layout and message id as createDefaultToast, but through the looper-aware
        // path with any String or SpannableStringBuilder message.
        showLayoutToast(context, R.layout.toast_tips_default, 0, 0, 0, message, R.id.message, duration, gravity, xOffset, yOffset);
    }

    public static void showBottomToast(final Context context, final Object message, final int gravity, String style, String align) {
        // style names the layout and align names the text view. The gravity argument is passed on
        // as the duration, and the toast is always placed bottom-centre, defaultWidth pixels up.
        showLayoutToastByName(context, style, 0, 0, "", message, align, gravity, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, defaultWidth);
    }


    public static void showShortTextToast(Context context, String msg) {
        if (context == null) {
            return;
        }
        try {
            createToastWithDuration(context, msg, Toast.LENGTH_SHORT).show();
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }


    public static void showTextToastFlag(Context context, String msg, int duration, boolean cancelEnable) {
        if (context == null) {
            return;
        }
        try {
            // The toast always uses Toast.LENGTH_SHORT; cancelEnable goes to
            // ToastBuilder.setCancelEnable.
            createToastCancelable(context, msg, Toast.LENGTH_SHORT, cancelEnable).show();
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    public static void showTextToastCancelable(Context context, String msg, boolean cancelEnable) {
        if (context == null) {
            return;
        }
        try {
            // Same as showTextToastFlag, but without a duration argument.
            createToastCancelable(context, msg, Toast.LENGTH_SHORT, cancelEnable).show();
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }
}

/*
 * Builds and shows Toasts that use an inflated layout instead of the platform default view. The
 * simple variants go through createToast, which inflates the default toast layout, sets text,
 * duration and a bottom-centre position, and aligns the text once it has been laid out. The
 * custom-background path inflates a caller-given layout and is posted to the main thread when the
 * calling thread has no Looper. Every Toast instance here comes from makeToast.
 */
package org.velreren.basecore.widget;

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

import com.velreren.baselib.utils.ui.UiUtils;

import org.velreren.widget.toast.R;

public class ToastUtils {
	// Bottom offset of the default toast.
    private static final int BOTTOM_OFFSET = UiUtils.dipToPx(75f);
    
    /**
     * The line count is only known after layout, so the check is posted to run later. A single
     * line is centred and wrapped text is left-aligned.
     */
    private static void alignTextByLines(final TextView tv) {
        tv.post(new Runnable() {
            @Override
            public void run() {
                if (tv.getLineCount() <= 1) {
                    tv.setGravity(Gravity.CENTER);
                } else {
                    tv.setGravity(Gravity.LEFT);
                }
            }
        });
    }
    
    /**
     * 显示自定义有背景的toast，当前线程没有Looper时post到主线程显示
     *
     * @param context
     * @param layoutId 布局资源ID
     * @param bgResId 布局背景资源ID
     * @param bgInnerResId 内部view的背景资源ID
     * @param bgInnerViewResId 显示内部背景的view的ID
     * @param content toast显示内容，SpannableStringBuilder或字符串
     * @param textViewId 显示toast content的textview的ID
     * @param duration Toast时长
     */
    public static void postCustomToast(final Context context,final int layoutId,final int bgResId,final int bgInnerResId,final int bgInnerViewResId, 
            final Object content, final int textViewId,final int duration,final int gravity,final int xOffset,final int yOffset) {
        // 当前线程没有looper时，post到主线程显示
        if (Looper.myLooper() == null) {
            // A Toast needs a thread with a Looper, so calls from plain threads are moved onto the
            // main thread; context and content are captured by the Runnable until it runs.
            new Handler(Looper.getMainLooper()).post(new Runnable() {

                @Override
                public void run() {
                    showCustomToast(context,layoutId, bgResId,bgInnerResId, bgInnerViewResId, content, textViewId,duration, gravity, xOffset, yOffset);
                }
            });
        } else {
            showCustomToast(context,layoutId, bgResId,bgInnerResId, bgInnerViewResId, content, textViewId,duration, gravity, xOffset, yOffset);            
        }
    }
    
    /**
     * 显示一个短时间的Toast
     *
     * @param context 上下文对象
     * @param resId   字符串资源ID
     */
    public static void showShortRes(Context context, @StringRes int resId) {
        // A null context makes this a silent no-op; show, showWithGravity and createToast have no
        // such check.
        if (context != null){
            Toast toast = createToast(context, context.getText(resId), Toast.LENGTH_SHORT);
            toast.show();
        }
    }
    
    /**
     * 显示Toast
     *
     * @param context  上下文对象
     * @param resId    字符串资源ID
     * @param duration Toast时长 值为 Toast.LENGTH_LONG 或 Toast.LENGTH_SHORT
     */
    public static void showRes(Context context, int resId, int duration) {
        if (context != null){
            Toast toast = createToast(context, context.getText(resId), duration);
            toast.show();
        }
    }
    
    public static void show(Context context, CharSequence text, int duration) {
        Toast toast = createToast(context, text, duration);
        toast.show();
    }
    
    public static void showWithGravity(Context context, CharSequence text,
            int duration, int gravity, int x, int y) {
        Toast toast = createToast(context, text, duration);
        toast.setGravity(gravity, x, y);
        toast.show();
    }

    public static void showShort(Context context, String msg) {
        if (context != null){
            Toast toast = createToast(context, msg, Toast.LENGTH_SHORT);
            toast.show();
        }
    }
    
    /**
     * 显示自定义有背景的toast
     *
     * @param context
     * @param layoutId 布局资源ID
     * @param bgResId 布局背景资源ID
     * @param bgInnerResId 内部view的背景资源ID
     * @param bgInnerViewResId 显示内部背景的view的ID
     * @param content toast显示内容，SpannableStringBuilder或字符串
     * @param textViewId 显示toast content的textview的ID
     * @param duration Toast时长 值为 Toast.LENGTH_LONG 或 Toast.LENGTH_SHORT
     */
    private static void showCustomToast(final Context context, final int layoutId,final int bgResId,final int bgInnerResId,final int bgInnerViewResId, 
            final Object content, final int textViewId,final int duration,final int gravity,final int xOffset,final int yOffset) {
        // Returns without showing anything when there is no context or no content.
        if (context == null || content == null) {
            return;
        }
        // Uses the application context, so the Toast holds no reference to the calling Activity
        // and the layout is inflated with application-level theming.
        Context ctx = context.getApplicationContext();
        Toast toast = makeToast(ctx);
        LayoutInflater layoutInflater = (LayoutInflater) LayoutInflater.from(ctx);
        View layout = layoutInflater.inflate(layoutId, null);
    
        String string = "";
        // Only SpannableStringBuilder and String are handled. Any other content type leaves the
        // layout's text as inflated, and a textViewId of 0 or less skips setting text altogether.
        if (content instanceof SpannableStringBuilder) {
            if (textViewId > 0) {
                 TextView textView = (TextView) layout
                            .findViewById(textViewId);
                textView.setText((SpannableStringBuilder)content);
            }
        } else if (content instanceof String) {
            string = (String)content;
        }
        
        // An empty String is not set, so the layout's own text stays visible.
        if (textViewId > 0 && !TextUtils.isEmpty(string)) {
            TextView textView = (TextView) layout
                        .findViewById(textViewId);
            textView.setText(string);
        }
        
        // The inner background needs both a drawable id and a view id greater than 0.
        if (bgInnerResId > 0 && bgInnerViewResId > 0) {
            View inner = layout.findViewById(bgInnerViewResId);
            inner.setBackgroundResource(bgInnerResId);
        }

        if (bgResId > 0) {
            layout.setBackgroundResource(bgResId);
        }

        toast.setView(layout);
        // Unlike createToast, position and duration here come entirely from the caller.
        toast.setGravity(gravity, xOffset, yOffset);
        toast.setDuration(duration);
        toast.show();
    }
    
    /**
     * Inflates the default toast layout and puts the text in its message view. The toast is placed
     * 75dp above the bottom centre and returned unshown so the caller decides when to show it.
     */
    public static Toast createToast(Context context, CharSequence content, int duration) {
        Toast toast = makeToast(context);
        LayoutInflater inflate = LayoutInflater.from(context);
        View layoutView = inflate.inflate(R.layout.toast_player_default, null);
        TextView msg = (TextView)layoutView.findViewById(R.id.message);
        msg.setText(content);
        toast.setView(layoutView);
        toast.setDuration(duration);
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, BOTTOM_OFFSET);
        alignTextByLines(msg);
        return toast;
    }
    
    /**
     * Same as createToast, except for the gravity and vertical offset; the horizontal offset is
     * always 0.
     */
    public static Toast createToastAt(Context context, CharSequence content, int duration,
            int gravity, int y) {
        Toast toast = makeToast(context);
        LayoutInflater inflate = LayoutInflater.from(context);
        View layoutView = inflate.inflate(R.layout.toast_player_default, null);
        TextView msg = (TextView) layoutView.findViewById(R.id.message);
        msg.setText(content);
        toast.setView(layoutView);
        toast.setDuration(duration);
        toast.setGravity(gravity, 0, y - layoutView.getHeight() / 2);
        alignTextByLines(msg);
        return toast;
    }


    /**
     * API level 25 exactly gets a SafeToast instance and every other level gets a plain Toast.
     */
    public static Toast makeToast(Context context) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            return new SafeToast(context);
        }
        return new Toast(context);
    }
}

/*
 * Builds and shows a Toast with a custom view from settings collected by chained setters.
 * createToast inflates the toast layout and either puts a custom view into its container or fills
 * the message text and icon. It then styles the views through an ICssRender using the selector
 * stored for each view id, applies the text size settings, and sets view, duration and gravity.
 * show() makes sure this work runs on the main thread. A static field shared by all builders lets
 * each toast built with cancelEnable cancel the previous such toast.
 */
package org.velreren.basecore.widget.toast;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velreren.baselib.utils.ui.UiUtils;

import org.velreren.basecore.widget.Toasts;
import org.velreren.context.theme.ThemeManager;
import org.velreren.widget.toast.R;

public class ToastBuilder implements IToastRender {
    public static final String TEXT_CSS = "base_view_toast_1_text";
    public static final String BG_CSS = "base_view_toast_1_bg";
    private static final String THEME_DARK = "dark";

    public static final int CONTAINER_ID = R.id.container;
    public static final int ICON_ID = R.id.icon;
    public static final int MESSAGE_ID = R.id.message;

    private LinearLayout container;
    private TextView messageView;
    private ImageView iconView;
    private Drawable icon = null;
    @Nullable
    private View customView = null;
    private Drawable background = null;
    private Context context;
    private Toast toast;
    private CharSequence text;
    private float textSize = 0;
    private float textSizeScale = 1f;
    private boolean darkTheme = false;
    private int duration = Toast.LENGTH_SHORT;
    private int gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    private int gravityYOffset = 0;
    private int gravityXOffset = 0;
    private static int DEFAULT_OFFSET_DP = 75;
    private boolean cancelEnable = false;
    /** The last toast built with cancelEnable; the next such toast cancels it. */
    private static Toast lastCancelable;

    private SparseArray<String> cssClasses = new SparseArray<>();
    private ICssRender cssRender = null;

    /**
     * One handler for all builders, used to move show() onto the main looper.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private static void alignByLineCount(final TextView textView) {
        // Posting defers the check to a later pass of the view's message queue instead of running
        // it before the view is laid out. A line count of 0 or 1 centers the text, and more lines
        // align it left.
        textView.post(new Runnable() {
            @Override
            public void run() {
                if (textView.getLineCount() <= 1) { // one line, center the text
                    textView.setGravity(Gravity.CENTER);
                } else { // multiple lines, align left
                    textView.setGravity(Gravity.LEFT);
                }
            }
        });
    }

    public ToastBuilder(Context context) {
        this.context = context;
        // Default vertical offset computed from DEFAULT_OFFSET_DP by UiUtils.dip2px.
        // setGravityAndOffsets overrides it.
        gravityYOffset = UiUtils.dip2px(context, DEFAULT_OFFSET_DP);
        // Message and container get default selectors. The icon has none, so it is not styled
        // unless setCssClass gives ICON_ID one.
        cssClasses.put(ToastBuilder.MESSAGE_ID, TEXT_CSS);
        cssClasses.put(ToastBuilder.CONTAINER_ID, BG_CSS);
    }

    private ICssRender resolveCssRender() {
        ICssRender renderToUse = null;
        if (cssRender != null) {
            renderToUse = cssRender;
        } else if (Toasts.cssRender != null) { // apply global render
            renderToUse = Toasts.cssRender;
        }
        return renderToUse;
    }

    private boolean isVisible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    private void renderCssTo(@NonNull View view, String css) {
        ICssRender renderToUse = resolveCssRender();
        // Skipped when there is no renderer, the selector is empty, or the view is not VISIBLE,
        // such as the icon set to GONE when no icon was given.
        if (renderToUse != null && !TextUtils.isEmpty(css) && isVisible(view)) {
            // The dark theme argument is passed only when dark theme was requested and the system
            // is not already in dark mode. In dark mode the plain call is used.
            if (darkTheme && !ThemeManager.isDarkMode(view.getContext())) {
                renderToUse.renderCss(context, view, css, THEME_DARK);
            } else {
                renderToUse.renderCss(context, view, css);
            }
        }
    }

    /* set css class for view id */
    public ToastBuilder setCssClass(int viewId, String cssClass) {
        // An empty string turns off styling for that id. applyCss reads only CONTAINER_ID,
        // MESSAGE_ID and ICON_ID.
        cssClasses.put(viewId, cssClass);
        return this;
    }

    @Override
    public void applyCss() {
        if (container != null && !TextUtils.isEmpty(cssClasses.get(ToastBuilder.CONTAINER_ID))) {
            renderCssTo(container, cssClasses.get(ToastBuilder.CONTAINER_ID));
        }
        if (messageView != null && !TextUtils.isEmpty(cssClasses.get(ToastBuilder.MESSAGE_ID))) {
            renderCssTo(messageView, cssClasses.get(ToastBuilder.MESSAGE_ID));
        }
        if (iconView != null && !TextUtils.isEmpty(cssClasses.get(ToastBuilder.ICON_ID))) {
            renderCssTo(iconView, cssClasses.get(ToastBuilder.ICON_ID));
        }
    }

    @SuppressLint("InflateParams")
    public Toast createToast() {
        toast = Toasts.createBaseToast(context);
        // Each call inflates a new view and creates a new Toast, so one builder can produce
        // several toasts.
        View view = LayoutInflater.from(context).inflate(R.layout.stand_toast_temp, null);
        container = view.findViewById(CONTAINER_ID);
        if (background != null) {
            container.setBackgroundDrawable(background);
        }
        if (customView != null) {
            container.removeAllViews();
            // A view can have only one parent, so the custom view is removed from any earlier
            // parent, such as a container from a previous createToast, before it is added here.
            if (customView.getParent() instanceof ViewGroup) {
                ((ViewGroup) customView.getParent()).removeView(customView);
            }
            container.addView(customView, // ignore custom layout params
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT
                            , LinearLayout.LayoutParams.WRAP_CONTENT)
            );
        } else {
            messageView = view.findViewById(MESSAGE_ID);
            messageView.setText(text);
            alignByLineCount(messageView);
            iconView = view.findViewById(ICON_ID);
            if (icon != null) {
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageDrawable(icon);
            } else {
                iconView.setVisibility(View.GONE);
            }
        }
        // Styling runs before the size settings below, so those settings are applied after the
        // renderer has run.
        applyCss();
        // Sizes of 8 sp or less, including the default 0, leave the layout's text size unchanged.
        if (messageView != null && textSize > 8.0F) {
            messageView.setTextSize(textSize);
        }
        // Scales the current pixel size, which already reflects textSize. For example,
        // setTextSize(14) then a scale of 1.5 gives 14 sp in pixels times 1.5, the size of 21 sp.
        // A scale of exactly 1 or not above 0 is ignored.
        if (messageView != null && textSizeScale > 0 && textSizeScale != 1f) {
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, messageView.getTextSize() * textSizeScale);
        }
        toast.setView(view);
        toast.setDuration(duration);
        toast.setGravity(gravity, gravityXOffset, gravityYOffset);
        // Only cancelable toasts take part: the previous cancelable toast from any builder is
        // cancelled and this one takes its place. Other toasts neither cancel one nor get
        // recorded.
        if (cancelEnable) {
            if (lastCancelable != null) {
                lastCancelable.cancel();
            }
            lastCancelable = toast;
        }
        return toast;
    }

    // ***********************
    // ** Standard Builder  **
    // ***********************

    public boolean isDarkTheme() {
        return darkTheme;
    }

    public ToastBuilder setBackground(Drawable background) {
        this.background = background;
        return this;
    }

    public ToastBuilder setCustomView(View customView) {
        this.customView = customView;
        return this;
    }

    /**
     * Passed straight to Toast.setDuration; the default is Toast.LENGTH_SHORT.
     */
    public ToastBuilder setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public ToastBuilder setCancelEnable(boolean cancelEnable) {
        this.cancelEnable = cancelEnable;
        return this;
    }

    public ToastBuilder setDarkTheme(boolean useDarkTheme) {
        this.darkTheme = useDarkTheme;
        return this;
    }

    public ToastBuilder setIcon(Drawable icon) {
        this.icon = icon;
        return this;
    }

    public ToastBuilder setIconRes(@DrawableRes int drawableRes) {
        // Loaded with Resources.getDrawable(int), which takes no theme.
        this.icon = context.getResources().getDrawable(drawableRes);
        return this;
    }

    public ToastBuilder setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public ToastBuilder setGravityAndOffsets(int gravity, int xOffsets, int yOffsets) {
        this.gravity = gravity;
        this.gravityXOffset = xOffsets;
        this.gravityYOffset = yOffsets;
        return this;
    }

    public ToastBuilder setText(CharSequence text) {
        this.text = text;
        return this;
    }

    /**
     * Scales the message text from its size in the layout (or the one set by setTextSize).
     */
    public ToastBuilder setTextSizeScale(float scale) {
        this.textSizeScale = scale;
        return this;
    }

    public ToastBuilder setTextSize(float sp) {
        // createToast ignores this value unless it is above 8.
        this.textSize = sp;
        return this;
    }

    /**
     * The toast and its view are built and shown on the main thread.
     */
    public void show() {
        // On the main thread the toast is built and shown at once. From any other thread, building
        // and showing are posted to MAIN_HANDLER and run later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            createToast().show();
        } else {
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    createToast().show();
                }
            });
        }
    }

    @Override
    public void setCssRender(ICssRender render) {
        this.cssRender = render;
    }
}

/*
 * Base for popup snackbars built on BasePopupWindow. The constructor inflates the subclass layout
 * right away, and the setters only store text, images, visibility and timing. show() writes the
 * stored values into the views and renders themed style names, but puts nothing on screen. One of
 * the showAs... or showAtLocation... methods must follow; when it succeeds, onShown may post the
 * auto-dismiss task. onDismiss cancels that task and forwards to the caller's listener. Subclasses
 * supply the layout, the default height and the map from views to style names.
 */
package org.velreren.basecore.widget.snackbar;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.RequiresApi;

import java.util.HashMap;
import java.util.Map;

import com.velreren.baselib.utils.ui.UiUtils;
import com.velreren.qyui.style.render.engine.ThemedStyleManager;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.widget.BasePopupWindow;
import org.velreren.widget.R;

public abstract class BaseSnackbar implements PopupWindow.OnDismissListener {
    protected Context context;
    protected BasePopupWindow popup;
    protected ViewGroup contentView;
    /**
     * Filled by registerStyles during show() and read by applyStyles. Views are the keys, so
     * calling show() again replaces entries instead of duplicating them.
     */
    protected Map<View, String> viewStyles = new HashMap<>();
    private PopupWindow.OnDismissListener dismissListener;

    private String titleText;
    private String subtitleText;
    private String buttonText;
    /**
     * -1 means unset: bindIcon and bindImage then keep whatever drawable the layout already
     * provides.
     */
    @DrawableRes
    private int iconResId = -1;
    @DrawableRes
    private int imageResId = -1;
    private String iconTag;
    private String imageTag;
    private boolean iconVisible = true;
    private boolean buttonVisible = true;
    private boolean cancelable = true;
    private boolean imageVisible = true;
    /**
     * -1 selects R.style.TitleBarPopAnim in both initPopup and setAnimStyleRes.
     */
    private int animStyleRes = -1;
    private boolean autoDismiss = false;
    /**
     * Delay before auto-dismiss, used only when autoDismiss is true; setDurationMs limits which
     * values it accepts.
     */
    private long durationMs = 5000L;

    public BaseSnackbar(Context context) {
        this.context = context;
        // initPopup runs inside the constructor. Overrides of getLayoutRes and getDefaultHeight
        // therefore run before subclass fields are initialized and must not depend on them.
        initPopup(0, 0);
    }

    public BaseSnackbar(final Context context, final boolean cancelable, final int width, final int height) {
        this(context, cancelable, width, height, -1);
    }

    /**
     * cancelable and animStyleRes are assigned before initPopup because initPopup reads both.
     */
    public BaseSnackbar(final Context context, final boolean cancelable, final int width, final int height, int animStyle) {
        this.context = context;
        this.cancelable = cancelable;
        this.animStyleRes = animStyle;
        initPopup(width, height);
    }

    /**
     * onPrepare runs first, giving subclasses a hook before the stored values are written into the
     * views.
     */
    private void bindContent() {
        this.onPrepare();

        this.bindImage();
        this.bindTitle();
        this.bindSubtitle();
        this.bindButton();
        this.bindIcon();
    }

    private void bindImage() {
        ImageView imageView = getImageView();
        if (imageView == null) {
            return;
        }
        // Hiding works in one direction only: a true flag does not make an already GONE view
        // visible again.
        if (!imageVisible) {
            imageView.setVisibility(View.GONE);
        }

        // Setting a tag also clears the current image through ImageLoader. A resource id set below
        // can still supply a new image.
        if (!TextUtils.isEmpty(imageTag)) {
            imageView.setTag(imageTag);
            ImageLoader.clearImage(imageView);
        }

        if (imageResId != -1) {
            imageView.setImageResource(imageResId);
        }
    }

    private void bindButton() {
        Button button = getButton();
        if (button != null && !TextUtils.isEmpty(buttonText)) {
            button.setText(buttonText);
        }
        // The button is hidden even when no button text was set.
        if (!buttonVisible && button != null) {
            button.setVisibility(View.GONE);
        }
    }

    private void bindIcon() {
        ImageView iconView = getIconView();
        if (iconView == null) {
            return;
        }
        if(!TextUtils.isEmpty(iconTag)) {
            iconView.setTag(iconTag);
            ImageLoader.clearImage(iconView);
        }
        if (iconResId != -1) {
            iconView.setImageResource(iconResId);
        }
        // Clicking the icon dismisses the popup, and this replaces any click listener set on the
        // icon earlier.
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        if (!iconVisible) {
            iconView.setVisibility(View.GONE);
        }
    }

    private void bindSubtitle() {
        TextView subtitle = getSubtitleView();
        if (subtitle != null) {
            // An empty or null subtitle hides the view. The title, by contrast, keeps its layout
            // text.
            if (!TextUtils.isEmpty(subtitleText)) {
                subtitle.setText(subtitleText);
            } else {
                subtitle.setVisibility(View.GONE);
            }
        }
    }

    private void bindTitle() {
        TextView title = getTitleView();
        if (title != null && !TextUtils.isEmpty(titleText)) {
            title.setText(titleText);
        }
    }

    public BaseSnackbar setOnDismissListener(PopupWindow.OnDismissListener listener) {
        this.dismissListener = listener;
        return this;
    }

    public BaseSnackbar setIconResId(int iconResId) {
        this.iconResId = iconResId;
        return this;
    }

    public BaseSnackbar setIconTag(String tag) {
        this.iconTag = tag;
        return this;
    }

    public BaseSnackbar setImageResId(int imageResId) {
        this.imageResId = imageResId;
        return this;
    }

    public BaseSnackbar setImageTag(String imageTag) {
        this.imageTag = imageTag;
        return this;
    }

    public BaseSnackbar setSubtitleText(String subtitleText) {
        this.subtitleText = subtitleText;
        return this;
    }

    public BaseSnackbar setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
        return this;
    }

    public BaseSnackbar setDurationMs(long durationMs) {
        // Only values strictly between 1000 and 60000 ms are kept. For example, 1000 or 60000 is
        // ignored and the previous value (5000 by default) stays.
        if(durationMs > 1000L && durationMs < 60000L) {
            this.durationMs = durationMs;
        }
        return this;
    }

    public BaseSnackbar setTitleText(String titleText) {
        this.titleText = titleText;
        return this;
    }

    /**
     * A BadTokenException is logged. onShown is then skipped, so no auto-dismiss task is posted
     * for a popup that never appeared.
     */
    public void showAsDropDown(View anchor) {
        if (popup == null) {
            return;
        }

        try {
            popup.showAsDropDown(anchor);
            onShown();
        } catch (WindowManager.BadTokenException e) {
            ExceptionUtils.logException(e);
        }
    }

    public void showAsDropDownWithOffset(View anchor, int xOffset, int yOffset) {
        if (popup == null) {
            return;
        }
        try {
            popup.showAsDropDownAt(anchor, xOffset, yOffset);
            onShown();
        } catch (WindowManager.BadTokenException e) {
            ExceptionUtils.logException(e);
        }
    }

    /**
     * Delegates to BasePopupWindow.showAsDropDownWithGravity with the given gravity and offsets.
     * The annotation limits it to API 19 and above.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (popup == null) {
            return;
        }

        try {
            popup.showAsDropDownWithGravity(parent, gravity, x, y);
            onShown();
        } catch (WindowManager.BadTokenException e) {
            ExceptionUtils.logException(e);
        }
    }

    /**
     * Has the same null guard and error handling as the other show methods, and delegates to
     * BasePopupWindow.showAtLocation.
     */
    public void showAtLocationWithOffset(View anchor, int parentLocation, int x, int y) {
        if (popup == null) {
            return;
        }
        try {
            popup.showAtLocation(anchor, parentLocation, x, y);
            onShown();
        } catch (WindowManager.BadTokenException e) {
            ExceptionUtils.logException(e);
        }
    }

    /**
     * Prepares content only. registerStyles fills viewStyles, bindContent writes the stored
     * values, and applyStyles then renders onto views whose text, images and visibility are
     * already set. Setters called after this take effect only at the next show().
     */
    public void show() {
        registerStyles();
        bindContent();
        applyStyles();
    }

    protected void initPopup(final int width, final int height) {
        // 0 selects a default: width wraps content, and height comes from getDefaultHeight(), 50dp
        // in this class.
        int w = width == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : width;
        int h = height == 0 ? getDefaultHeight() : height;
        // -1 means no custom animation, so TitleBarPopAnim is used. For example, new
        // Snackbar2(ctx) gets WRAP_CONTENT width, 68dp height and this default style.
        int style = animStyleRes==-1? R.style.TitleBarPopAnim: animStyleRes;
        // cancelable drives both outside-touch and focus. This object is registered as the dismiss
        // listener, which is how onDismiss gets called.
        popup = BasePopupWindow.builder(context).setSize(w, h).setContentLayout(getLayoutRes()).setOutsideTouchable(cancelable).setFocusable(cancelable).setBackgroundDrawable(new BitmapDrawable()).setAnimationStyle(style).setOnDismissListener(this).build();
        // Every view getter searches this inflated root, so subclass methods can use views right
        // after construction.
        contentView = (ViewGroup) popup.getContentView();
    }

    public void dismiss() {
        if (popup != null) {
            popup.dismiss();
        }
    }

    /**
     * The view getters return null when the layout lacks the id; each bind method checks for that
     * before using the view.
     */
    public ImageView getImageView() {
        return (ImageView) contentView.findViewById(R.id.img);
    }

    public Button getButton() {
        return (Button) contentView.findViewById(R.id.btn);
    }

    public ImageView getIconView() {
        return (ImageView) contentView.findViewById(R.id.icon);
    }

    public TextView getSubtitleView() {
        return (TextView) contentView.findViewById(R.id.subtitle);
    }

    public TextView getTitleView() {
        return (TextView) contentView.findViewById(R.id.title);
    }

    public ViewGroup getContentView() {
        return contentView;
    }

    /**
     * 50dp converted to pixels, used by initPopup when the height argument is 0.
     */
    protected int getDefaultHeight() {
        return UiUtils.dip2px(50f);
    }

    /**
     * Layout resource that initPopup inflates into the popup during construction.
     */
    abstract int getLayoutRes();

    /**
     * Called on each show() to map views to style names for applyStyles.
     */
    abstract void registerStyles();

    protected void onShown() {
        // Posted on contentView so it can be cancelled by removeCallbacks in onDismiss if the
        // popup closes first.
        if(autoDismiss) {
            contentView.postDelayed(autoDismissTask, durationMs);
        }
    }

    private Runnable autoDismissTask = new Runnable() {
        @Override
        public void run() {
            // Dismisses only if the popup is still showing, so an earlier manual dismiss is not
            // repeated.
            if(popup != null && popup.getPopupWindow() != null && popup.getPopupWindow().isShowing()) {
                dismiss();
            }
        }
    };

    /**
     * Hook at the start of bindContent; empty by default.
     */
    protected void onPrepare() {

    }

    /**
     * Like the other visibility setters, this stores a flag that bindContent reads during show().
     */
    public BaseSnackbar setButtonHidden(boolean hidden) {
        this.buttonVisible = !hidden;
        return this;
    }

    public BaseSnackbar setIconHidden(boolean hidden) {
        this.iconVisible = !hidden;
        return this;
    }

    public BaseSnackbar setImageHidden(boolean hidden) {
        this.imageVisible = !hidden;
        return this;
    }

    @Override
    public void onDismiss() {
        if(contentView != null) {
            // Cancels a pending auto-dismiss so it cannot run after the popup has closed.
            contentView.removeCallbacks(autoDismissTask);
        }
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    /**
     * Chooses the text, image or generic renderer by the view's runtime type. Button is a TextView
     * subclass, so buttons get the text renderer.
     */
    public void applyStyles() {
        for (Map.Entry<View, String> entry : viewStyles.entrySet()) {
            View key = entry.getKey();
            if (key instanceof TextView) {
                ThemedStyleManager.getRenderManager(context).getTextRender((TextView) key).render(entry.getValue());
            } else if (key instanceof ImageView) {
                ThemedStyleManager.getRenderManager(context).getImageRender((ImageView) key).render(entry.getValue());
            } else {
                ThemedStyleManager.getRenderManager(context).getRender(key).render(entry.getValue());
            }
        }
    }

    /**
     * Unlike the other setters, this also updates the live PopupWindow, so it takes effect without
     * show(). Passing -1 restores TitleBarPopAnim.
     */
    public BaseSnackbar setAnimStyleRes(int animStyleRes) {
        this.animStyleRes = animStyleRes;
        if (popup != null && popup.getPopupWindow() != null) {
            popup.getPopupWindow().setAnimationStyle(animStyleRes == -1 ? R.style.TitleBarPopAnim : animStyleRes);
        }
        return this;
    }

    public BaseSnackbar setButtonText(String buttonText) {
        this.buttonText = buttonText;
        return this;
    }
}

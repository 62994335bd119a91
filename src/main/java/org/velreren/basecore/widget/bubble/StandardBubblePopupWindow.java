/*
 * Builds bubbles from inflated layouts in four styles: text only, or text with a small, big or
 * wrap-sized icon, plus an optional close or arrow icon. StandardBubbleBuilder gathers the
 * options, and build copies them into the popup's fields. createContentView reads them once, when
 * the base class first builds content on a show or a text setter. It replaces the base content, so
 * the base text view, its setText handling and its tap-to-dismiss are not used, and clicks go only
 * to the supplied listener. With theme adaptation on and dark mode off, it applies fixed text and
 * bubble colours.
 */
package org.velreren.basecore.widget.bubble;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.graphics.drawable.DrawableCompat;

import com.velreren.baselib.utils.ui.UiUtils;
import org.velreren.context.theme.ThemeManager;

/**
 * 支持各种类型的气泡
 */
public class StandardBubblePopupWindow extends BubblePopupWindow {
    /**
     * Values for type; any other value falls through to the text-only layout.
     */
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_SMALL_ICON = 1;
    public static final int TYPE_BIG_ICON = 2;
    public static final int TYPE_WRAP_ICON = 3;

    /**
     * Values for closeType; any other non-zero value ends with closeView hidden.
     */
    public static final int CLOSE_NONE = 0;
    public static final int CLOSE_WHITE = 1;
    public static final int CLOSE_ARROW = 2;
    protected TextView messageText;
    protected ImageView iconView;
    protected ImageView closeView;
    /**
     * Copied in by StandardBubbleBuilder.build and read when content is built, so changing them
     * later has no effect. type is also read by adjustLayout on each show.
     */
    protected int type = TYPE_TEXT;
    protected int closeType = CLOSE_NONE;
    protected Drawable iconDrawable = null;
    protected String iconUri = "";
    protected boolean adaptToTheme;
    /**
     * Used only when adaptToTheme is set and dark mode is off.
     */
    protected int textColor = 0xBFDFE3EB;
    protected int paintColor = 0xF0464F61;
    /**
     * A value of 0 or less keeps the base auto-dismiss delay.
     */
    protected long dismissDelay;
    protected boolean outsideTouchable;
    protected CharSequence text;
    protected View.OnClickListener clickListener;
    /**
     * Size in sp; a value of 1 or less keeps the layout's text size.
     */
    protected float textSize;

    public StandardBubblePopupWindow(Context context) {
        super(context);
    }

    private boolean hasIcon() {
        return type == TYPE_BIG_ICON || type == TYPE_SMALL_ICON || type == TYPE_WRAP_ICON;
    }

    /**
     * Null until content is built, and it stays null for TYPE_TEXT.
     */
    @Nullable
    public ImageView getIconView() {
        return iconView;
    }

    /**
     * Null until content is built.
     */
    @Nullable
    public TextView getTextView() {
        return messageText;
    }

    /**
     * Must be set before content is built, because createContentView is the only place that
     * attaches it.
     */
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    protected boolean isBigIcon() {
        return type == TYPE_BIG_ICON;
    }

    /**
     * Runs on each show. Only the big-icon bubble changes its top margin: 35dp when
     * getArrowOrientation() is 3, the base's bottom-arrow value for a bubble above the anchor, and
     * 29dp otherwise.
     */
    @Override
    protected void adjustLayout() {
        super.adjustLayout();
        if (isBigIcon()) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) bubbleLayout.getLayoutParams();
            if (getArrowOrientation() == 3) {
                p.topMargin = UiUtils.dipToPx(context, 35f);
            } else {
                p.topMargin = UiUtils.dipToPx(context, 29f);
            }
            bubbleLayout.setLayoutParams(p);
        }
    }

    @Override
    protected View createContentView() {
        View contentView;
        if (hasIcon()) {
            if (type == TYPE_BIG_ICON) {
                contentView = LayoutInflater.from(context).inflate(R.layout.stand_bubble_big_icon, null);
                // Set once, when content is built: it shifts the window 35dp left. dismiss()
                // resets offsetX to 0 when it starts a hide.
                setOffsetX(UiUtils.dipToPx(context, -35f));
            } else if (type == TYPE_WRAP_ICON) {
                contentView = LayoutInflater.from(context).inflate(R.layout.stand_bubble_wrap_icon, null);
            } else {
                contentView = LayoutInflater.from(context).inflate(R.layout.stand_bubble_small_icon, null);
            }
            // Every icon layout must contain icon_img. An iconDrawable wins over iconUri, and a
            // null or empty URI leaves the layout's own image.
            iconView = contentView.findViewById(R.id.icon_img);
            if (iconDrawable != null) {
                iconView.setImageDrawable(iconDrawable);
            } else if (!TextUtils.isEmpty(iconUri)) {
                iconView.setImageURI(Uri.parse(iconUri));
            }
        } else {
            contentView = LayoutInflater.from(context).inflate(R.layout.stand_bubble_text, null);
        }
        // Every layout must contain bubble_view, bubble_text and bubble_close, which are used
        // without null checks.
        bubbleLayout = contentView.findViewById(R.id.bubble_view);
        // With no listener, this code sets no click handler on the bubble.
        if (clickListener != null) {
            this.bubbleLayout.setOnClickListener(clickListener);
        }
        messageText = contentView.findViewById(R.id.bubble_text);
        messageText.setText(text);
        if (textSize > 1) {
            messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
        closeView = contentView.findViewById(R.id.bubble_close);
        if (closeType == 0) {
            closeView.setVisibility(View.GONE);
        } else {
            closeView.setVisibility(View.VISIBLE);
            Drawable drawable = null;
            if (closeType == CLOSE_WHITE) {
                drawable = context.getResources().getDrawable(R.drawable.common_icon_close_white_icon);
            } else if (closeType == CLOSE_ARROW) {
                drawable = context.getResources()
                        .getDrawable(R.drawable.common_icon_arrow_grey);
            }
            if (drawable != null) {
                // Tinted with the text colour as inflated, before the theme colour below is
                // applied, so the icon follows the layout's text colour.
                DrawableCompat.setTint(DrawableCompat.wrap(drawable), messageText.getCurrentTextColor());
                closeView.setImageDrawable(drawable);
            } else {
                closeView.setVisibility(View.GONE);
            }
        }
        // Only turns outside touch on; false keeps the base setting.
        if (outsideTouchable) {
            setOutsideTouchable(outsideTouchable);
        }
        // A value of 0 or less keeps the base 5000ms delay.
        if (dismissDelay > 0) {
            setAutoDismissDelay(dismissDelay);
        }
        // The fixed colours replace the layout's colours only in light mode with adaptation on.
        if (adaptToTheme && !ThemeManager.isDarkMode(context)) {
            messageText.setTextColor(textColor);
            bubbleLayout.setPaintColor(paintColor);
        }
        return contentView;
    }

    /**
     * Collects options for a bubble. Each build() makes a new popup with the current values, and
     * subclasses choose the popup class through createPopup.
     */
    public static class StandardBubbleBuilder {
        long autoDismissDelay;
        int closeType;
        Context context;
        boolean outsideTouchable;
        Drawable iconDrawable;
        String iconUri;
        CharSequence text;
        float textSize;
        View.OnClickListener clickListener;
        int type = StandardBubblePopupWindow.TYPE_TEXT;
        boolean adaptToTheme = false;

        public StandardBubbleBuilder(@NonNull Context context) {
            this.context = context;
        }

        /**
         * Sets the fields directly rather than through setters, so the values take effect when the
         * popup first builds content.
         */
        public StandardBubblePopupWindow build() {
            StandardBubblePopupWindow popup = createPopup();
            popup.text = text;
            popup.closeType = closeType;
            popup.iconDrawable = iconDrawable;
            popup.iconUri = iconUri;
            popup.type = type;
            popup.outsideTouchable = outsideTouchable;
            popup.dismissDelay = autoDismissDelay;
            popup.adaptToTheme = adaptToTheme;
            popup.clickListener = clickListener;
            popup.textSize = textSize;
            return popup;
        }

        /**
         * Hook for subclass builders. The fields are filled in after it returns, so any value it
         * sets for a copied option is overwritten.
         */
        protected StandardBubblePopupWindow createPopup() {
            return new StandardBubblePopupWindow(context);
        }


        public boolean isAdaptToTheme() {
            return adaptToTheme;
        }

        public StandardBubbleBuilder setAutoDismissDelay(long autoDismissDelay) {
            this.autoDismissDelay = autoDismissDelay;
            return this;
        }

        public StandardBubbleBuilder setAdaptToTheme(boolean adaptToTheme) {
            this.adaptToTheme = adaptToTheme;
            return this;
        }

        /**
         * Resolves the drawable now, using the builder's context, and replaces any earlier
         * setIconDrawable value.
         */
        public StandardBubbleBuilder setIconRes(@DrawableRes int resId) {
            this.iconDrawable = context.getResources().getDrawable(resId);
            return this;
        }

        public StandardBubbleBuilder setIconDrawable(Drawable iconDrawable) {
            this.iconDrawable = iconDrawable;
            return this;
        }

        /**
         * Used only when no icon drawable is set; it is parsed with Uri.parse when content is
         * built.
         */
        public StandardBubbleBuilder setIconUri(String iconUri) {
            this.iconUri = iconUri;
            return this;
        }

        /**
         * Resolves the string now, using the builder's context.
         */
        public StandardBubbleBuilder setTextRes(@StringRes int textRes) {
            this.text = context.getString(textRes);
            return this;
        }

        public StandardBubbleBuilder setText(CharSequence text) {
            this.text = text;
            return this;
        }

        public StandardBubbleBuilder setClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
            return this;
        }

        public StandardBubbleBuilder setCloseType(int closeType) {
            this.closeType = closeType;
            return this;
        }


        /**
         * One of the TYPE_ constants; any other value yields the text-only bubble.
         */
        public StandardBubbleBuilder setType(int type) {
            this.type = type;
            return this;
        }

        public StandardBubbleBuilder setTextSize(float textSize) {
            this.textSize = textSize;
            return this;
        }

        public StandardBubbleBuilder setOutsideTouchable(boolean outsideTouchable) {
            this.outsideTouchable = outsideTouchable;
            return this;
        }


    }
}

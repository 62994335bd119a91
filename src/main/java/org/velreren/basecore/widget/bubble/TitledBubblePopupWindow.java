/*
 * A bubble with a title, a message and an icon, always inflated from one layout whatever the type
 * or close settings. TitledBubbleBuilder passes the title through createPopup, and build copies in
 * the shared builder options. createContentView applies them once, when content is first built. In
 * light mode with theme adaptation on, the title gets its own fixed colour as well as the message
 * and bubble colours.
 */
package org.velreren.basecore.widget.bubble;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import org.velreren.context.theme.ThemeManager;

public class TitledBubblePopupWindow extends StandardBubblePopupWindow {
    protected TextView titleView;
    protected CharSequence title;
    protected int titleColor = 0xFFDFE3EB;

    public TitledBubblePopupWindow(@NonNull Context context) {
        super(context);
    }

    @Override
    protected View createContentView() {
        // The layout must provide bubble_view, bubble_text, bubble_title and icon_img; none of
        // them is null-checked.
        View contentView = LayoutInflater.from(context).inflate(R.layout.stand_bubble3, null);

        bubbleLayout = contentView.findViewById(R.id.bubble_view);
        messageText = contentView.findViewById(R.id.bubble_text);
        messageText.setText(text);
        if (textSize > 1) {
            messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
        titleView = contentView.findViewById(R.id.bubble_title);
        titleView.setText(title);
        iconView = contentView.findViewById(R.id.icon_img);
        // A drawable wins over the URI; with neither set, the layout's own image stays.
        if (iconDrawable != null) {
            iconView.setImageDrawable(iconDrawable);
        } else if (!TextUtils.isEmpty(iconUri)) {
            iconView.setImageURI(Uri.parse(iconUri));
        }
        // With no listener, this code sets no click handler on the bubble.
        if (clickListener != null) {
            bubbleLayout.setOnClickListener(clickListener);
        }
        // Only turns outside touch on; zero keeps the base delay of 5000ms.
        if (outsideTouchable) {
            setOutsideTouchable(outsideTouchable);
        }
        if (dismissDelay > 0) {
            setAutoDismissDelay(dismissDelay);
        }
        // The title colour is applied alongside the others, only in light mode with adaptation on.
        if (adaptToTheme && !ThemeManager.isDarkMode(context)) {
            messageText.setTextColor(textColor);
            titleView.setTextColor(titleColor);
            bubbleLayout.setPaintColor(paintColor);
        }
        return contentView;
    }

    public static class TitledBubbleBuilder extends StandardBubblePopupWindow.StandardBubbleBuilder {
        protected CharSequence title;

        public TitledBubbleBuilder(Context context) {
            super(context);
        }

        @Override
        protected StandardBubblePopupWindow createPopup() {
            // The title is set here because build() copies only the base builder's options.
            TitledBubblePopupWindow popup = new TitledBubblePopupWindow(context);
            popup.title = title;
            return popup;
        }

        public TitledBubbleBuilder setTitleRes(@StringRes int titleRes) {
            this.title = context.getString(titleRes);
            return this;
        }

        public TitledBubbleBuilder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }
    }
}

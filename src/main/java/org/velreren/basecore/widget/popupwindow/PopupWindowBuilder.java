/*
 * Collects popup settings in a fluent Builder and turns them into a configured AnchorPopupWindow.
 * The outer class only holds the option fields, and its private constructor is reached through the
 * nested Builder returned by newBuilder. build creates the window, then copies over only the
 * values that differ from their defaults, so unset options leave AnchorPopupWindow's own defaults
 * in place.
 */
package org.velreren.basecore.widget.popupwindow;

import android.content.Context;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.StyleRes;

public class PopupWindowBuilder {
    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /**
     * Extends the outer class, so it inherits the option fields and writes them directly.
     */
    public static class Builder extends PopupWindowBuilder {
        public Builder(Context context) {
            this.context = context;
        }

        public AnchorPopupWindow build() {
            AnchorPopupWindow anchorPopupWindow = new AnchorPopupWindow(context);
            // Overrides the constructor's outside-touchable setting, which also defaults to true
            // here.
            anchorPopupWindow.setOutsideTouchable(outsideTouchable);
            anchorPopupWindow.setDimAlpha(dimAlpha);
            // Set unconditionally, so calling build without setContentView leaves the content view
            // null.
            anchorPopupWindow.setContentView(contentView);
            if (downBackgroundRes != 0) {
                anchorPopupWindow.setDownBackgroundRes(downBackgroundRes);
            }
            if (upBackgroundRes != 0) {
                anchorPopupWindow.setUpBackgroundRes(upBackgroundRes);
            }
            // Any animation style set here is replaced when AnchorPopupWindow.showAtAnchor picks
            // the up or down style.
            if (animStyle != 0) {
                anchorPopupWindow.setAnimationStyle(animStyle);
            }
            if (upAnimStyle != 0) {
                anchorPopupWindow.setUpAnimStyle(upAnimStyle);
            }
            if (downAnimStyle != 0) {
                anchorPopupWindow.setDownAnimStyle(downAnimStyle);
            }
            // Only positive margins are copied; zero and negative values keep the window's default
            // of 0.
            if (bottomMargin > 0) {
                anchorPopupWindow.setBottomMargin(bottomMargin);
            }
            return anchorPopupWindow;
        }

        public Builder setDownAnimStyle(@StyleRes int downAnimStyle) {
            this.downAnimStyle = downAnimStyle;
            return this;
        }

        public Builder setUpAnimStyle(@StyleRes int upAnimStyle) {
            this.upAnimStyle = upAnimStyle;
            return this;
        }

        public Builder setAnimStyle(int animStyle) {
            this.animStyle = animStyle;
            return this;
        }

        public Builder setDownBackgroundRes(int downBackgroundRes) {
            this.downBackgroundRes = downBackgroundRes;
            return this;
        }

        public Builder setUpBackgroundRes(int upBackgroundRes) {
            this.upBackgroundRes = upBackgroundRes;
            return this;
        }

        public Builder setDimAlpha(float dimAlpha) {
            this.dimAlpha = dimAlpha;
            return this;
        }

        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public Builder setBottomMargin(int bottomMargin) {
            this.bottomMargin = bottomMargin;
            return this;
        }

        public Builder setOutsideTouchable(boolean outsideTouchable) {
            this.outsideTouchable = outsideTouchable;
            return this;
        }
    }

    Context context;

    View anchorView;
    View contentView;

    /**
     * These defaults match what AnchorPopupWindow sets for itself, so an untouched builder changes
     * nothing.
     */
    boolean outsideTouchable = true;
    int flags = 0;

    float dimAlpha = 1f;

    @DrawableRes
    int upBackgroundRes = 0;
    @DrawableRes
    int downBackgroundRes = 0;

    @StyleRes
    int animStyle = 0;
    @StyleRes
    int upAnimStyle = 0;
    @StyleRes
    int downAnimStyle = 0;

    int bottomMargin = 0;

    private PopupWindowBuilder() {

    }
}

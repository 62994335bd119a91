/*
 * Deprecated subclass that adds nothing to StandardBubblePopupWindow. Its builder's createPopup
 * returns a plain StandardBubblePopupWindow, not this class.
 */
package org.velreren.basecore.widget.bubble;

import android.content.Context;

import androidx.annotation.NonNull;

@Deprecated
public class LegacyBubblePopupWindow extends StandardBubblePopupWindow {

    public LegacyBubblePopupWindow(@NonNull Context context) {
        super(context);
    }

    public static class LegacyBubbleBuilder extends StandardBubblePopupWindow.StandardBubbleBuilder {

        public LegacyBubbleBuilder(Context context) {
            super(context);
        }

        @Override
        protected StandardBubblePopupWindow createPopup() {
            return new StandardBubblePopupWindow(context);
        }
    }
}

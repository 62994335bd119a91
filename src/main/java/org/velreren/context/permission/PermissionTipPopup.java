/*
 * Shows a titled tip popup at the top of the anchor's window and returns it so the caller can
 * dismiss it, or null on missing input or failure.
 */
package org.velreren.context.permission;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velreren.baselib.utils.ui.ScreenUtils;
import com.velreren.baselib.utils.ui.UiUtils;

import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;
import org.velreren.context.R;

public class PermissionTipPopup {

    public static PopupWindow show(View anchor, String title, String content) {
        PopupWindow tipPup = null;
        // A null anchor or an empty title or content yields no popup.
        if (anchor == null || TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
            return null;
        }
        try {
            View contentView = UiUtils.inflateView(anchor.getContext(), R.layout.permission_tip_layout, null);
            TextView tvTitle = (TextView) contentView.findViewById(R.id.title);
            TextView tvContent = (TextView) contentView.findViewById(R.id.content);
            tvTitle.setText(title);
            tvContent.setText(content);
            // The width is the screen width less 40 dp; for example, 1080 px minus 120 px at
            // density 3 gives 960 px.
            int width = ScreenUtils.getScreenWidth(QyContext.getAppContext())
                    - UiUtils.dipToPx(anchor.getContext(), 40F);
            tipPup = new PopupWindow(contentView, width,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Gravity TOP with zero offsets places it at the top of the window holding the anchor,
            // regardless of where the anchor sits.
            tipPup.showAtLocation(anchor, Gravity.TOP, 0, 0);
        } catch (Exception e) {
            ExceptionUtils.logException(e);
            return null;
        }
        return tipPup;
    }
}

/*
 * Shows a text banner over a pull-to-refresh layout and fades it out when a refresh completes.
 * addToLayout registers one full-width TextView with the layout control. onInit makes the text
 * transparent, and onPositionChange moves it down by the indicator's current pull offset. When
 * onComplete arrives while the indicator reports moving down, showMessage displays the given text,
 * or the completion label if the text is empty, at full opacity and then animates it back to
 * transparent.
 */
package org.velreren.basecore.widget.ptr.header;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velreren.baselib.utils.ui.UiUtils;

import org.velreren.basecore.widget.ptr.internal.IPtrLayout;
import org.velreren.basecore.widget.ptr.internal.IPtrLayoutControl;
import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;
import org.velreren.basecore.widget.ptr.internal.PtrIndicator;
import org.velreren.basecore.widget.ptr.internal.PtrUICallbackAdapter;
import org.velreren.widget.R;

/**
 * 悬浮在顶部的Header
 */
public class FloatTopHeader extends PtrUICallbackAdapter implements IPtrLayout {
    /**
     * Used both as the fade length and as showMessage's hold time. A message therefore stays
     * opaque for 1000 ms and then fades over another 1000 ms.
     */
    private static final long ANIMATION_DURATION = 1000;
    private static final String TAG = "HeaderFloatTop";

    private final TextView textView;
    private final int textHeight;//高度
    private final String completeLabel;
    /**
     * When true, onComplete shows nothing, but showMessage can still be called directly.
     */
    private boolean keepVisible = false;

    public FloatTopHeader(Context context) {
        textView = createTextView(context);
        textHeight = UiUtils.dipToPx(context, 35);

        completeLabel = context.getString(R.string.pull_to_refresh_complete_label);
    }

    private TextView createTextView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.dipToPx(context, 15));
        textView.setVisibility(View.VISIBLE);
        textView.setPadding(0, UiUtils.dipToPx(10), 0, 0);
        return textView;
    }

    public void setKeepVisible(boolean visible) {
        this.keepVisible = visible;
    }

    /**
     * 展示一条消息，之后自动淡出
     */
    public void showMessage(String msg) {
        showMessageWithDelay(msg, ANIMATION_DURATION);
    }

    /**
     * Does nothing while the inherited layout field is null. A call made during a running fade
     * sets alpha back to 1 before the new fade is scheduled after delayMS.
     */
    public void showMessageWithDelay(String msg, long delayMS) {
        if (layout == null) {
            return;
        }
        layout.bringChildToFront(textView);
        textView.setText(msg);
        textView.setAlpha(1);
        textView.animate().setDuration(ANIMATION_DURATION).setStartDelay(delayMS).alpha(0).start();
    }


    @Override
    public void onComplete(String msg) {
        if (keepVisible) {
            return;
        }
        // Without an indicator the pull direction cannot be checked, so no message is shown.
        if (indicator == null)
            return;

        if (indicator.isMovingDown()) {
            if (TextUtils.isEmpty(msg)) {
                msg = this.completeLabel;
            }
            showMessage(msg);
        }
    }

    @Override
    public void onInit(PtrAbstractLayout frame, PtrIndicator indicator) {
        super.onInit(frame, indicator);
        textView.setAlpha(0);
    }

    @Override
    public void onPositionChange(boolean isUnderTouch, PtrAbstractLayout.PtrStatus status) {
        if (indicator != null) {
            // The banner moves down together with the pulled content.
            textView.setTranslationY(indicator.getCurrentPos());
        }
    }

    /**
     * I'm attached to PTR layout
     */
    @Override
    public void addToLayout(IPtrLayoutControl layoutControl) {
        // The row spans the layout's width and is 35 dp tall, which includes the 10 dp top
        // padding.
        layoutControl.addToLayoutList(textView, new PtrAbstractLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, textHeight));
    }

    @Override
    public void removeFromLayout(IPtrLayoutControl layoutControl) {
        layoutControl.removeFromLayoutList(textView);
    }
}

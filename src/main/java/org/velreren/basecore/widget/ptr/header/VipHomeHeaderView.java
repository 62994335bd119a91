/*
 * Adds a two-stage pull to the skinned header, active only after setCustomPosition(true);
 * otherwise position changes go straight to the parent. Below the first threshold only the loading
 * indicator shows, fading in. Past the second threshold it gives way to a message line with a down
 * arrow that fades in. onPrepare sets the indicator's load-more offset to the first threshold, and
 * onBeginRefresh centers the loading indicator within that offset.
 */
package org.velreren.basecore.widget.ptr.header;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.baselib.utils.ui.UiUtils;

import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;
import org.velreren.widget.R;

public class VipHomeHeaderView extends HeaderWithSkin {
    private TextView messageView;
    private LinearLayout messageLayout;
    private ImageView arrowView;
    private String secondMessage;
    /**
     * These are 110 dp and 116 dp in pixels. The message reaches full opacity at 120 dp.
     */
    private int startThreshold, endThreshold;
    private boolean customPosition;

    public VipHomeHeaderView(Context context) {
        super(context);
        initThresholds(context);
    }

    public VipHomeHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initThresholds(context);
    }

    public VipHomeHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initThresholds(context);
    }

    private void initMessageViews(Context context) {
        messageView = new TextView(context);
        messageView.setId(R.id.txt);
        messageView.setGravity(Gravity.CENTER_HORIZONTAL);
        messageView.setTextColor(0xb3ffffff);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        messageView.setIncludeFontPadding(false);
        messageView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        arrowView = new ImageView(context);
        arrowView.setImageResource(R.drawable.arrow_down_vip);
        messageLayout = new LinearLayout(context);
        messageLayout.setOrientation(LinearLayout.VERTICAL);
        messageLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        messageLayout.addView(messageView);
        LinearLayout.LayoutParams arrowViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        arrowViewParams.width = UiUtils.dipToPx(12);
        arrowViewParams.height = UiUtils.dipToPx(12);
        arrowViewParams.topMargin = UiUtils.dipToPx(3);
        messageLayout.addView(arrowView, arrowViewParams);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = UiUtils.dipToPx(38);
        addView(messageLayout, lp);
        // Stays hidden until a pull in custom mode passes endThreshold.
        messageLayout.setVisibility(View.INVISIBLE);
    }

    private void initThresholds(Context context) {
        startThreshold = UiUtils.dipToPx(context, 110);
        endThreshold = UiUtils.dipToPx(context, 116);
    }

    private void setViewTranslationY(View view, float translationY) {
        if (view != null) view.setTranslationY(translationY);
    }

    /**
     * 设置是否使用自定义位置
     *
     * @return 返回当前对象，用于链式调用
     */
    public VipHomeHeaderView setCustomPosition(boolean customPosition) {
        this.customPosition = customPosition;
        return this;
    }

    @Override
    protected void initLoadingView(Context context) {
        super.initLoadingView(context);
        initMessageViews(context);
        // Raised after the message layout is added, so the loading indicator draws above it.
        loadingView.bringToFront();
    }

    @Override
    public void onPositionChange(boolean isUnderTouch, PtrAbstractLayout.PtrStatus status) {
        if (!customPosition) {
            super.onPositionChange(isUnderTouch, status);
        } else {
            int currentPos = indicator.getCurrentPos();
            // At density 3, startThreshold is 330 px and endThreshold is 348 px. At 165 px the
            // loading view's alpha is 0.5. At 340 px while touched it is 8/18, about 0.44. At 354
            // px the message's alpha is 6/12 = 0.5, measured against 360 px for 120 dp.
            if (currentPos < startThreshold) {
                loadingView.setVisibility(View.VISIBLE);
                loadingView.setAlpha(currentPos / (float) startThreshold);
                messageLayout.setAlpha(0);
                messageLayout.setVisibility(View.GONE);
                messageLayout.setTranslationY(currentPos - messageLayout.getHeight() + getMoreTranslation());
            } else if (currentPos < endThreshold) {
                messageLayout.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                // If released within this band, the loading view stays opaque instead of fading.
                if (isUnderTouch) {
                    loadingView.setAlpha((endThreshold - currentPos) / (float) (endThreshold - startThreshold));
                } else {
                    loadingView.setAlpha(1f);
                }
            } else {
                loadingView.setVisibility(View.INVISIBLE);
                // The text is reapplied on each position change in this band, so setSecondMessage
                // takes effect during a pull.
                messageView.setText(secondMessage);
                messageLayout.setVisibility(View.VISIBLE);
                float ratio = (currentPos - endThreshold) / (float) (UiUtils.dipToPx(120) - endThreshold);
                messageLayout.setAlpha(ratio);
                messageView.setAlpha(ratio);
                arrowView.setAlpha(ratio);
            }

            if (indicator.isAtStartMoving()) {
                loadingView.resetLoading();
            }
            loadingView.setVisibleHeight(300);
            // Past its own height, the loading view is shifted down by currentPos minus that
            // height, plus getMoreTranslation().
            if (currentPos > loadingView.getHeight()) {
                loadingView.setTranslationY(currentPos - loadingView.getHeight() + getMoreTranslation());
            } else {
                loadingView.setTranslationY(moreTranslation);
            }
            // Redraws so that HeaderWithSkin.onDraw repaints the background for the new offset.
            invalidate();
        }
    }

    @Override
    public void onBeginRefresh() {
        super.onBeginRefresh();
        loadingView.setVisibility(View.VISIBLE);
        // Centers the indicator within the load-more offset. For example, an offset of 330 px and
        // a 90 px view give 120 px plus getMoreTranslation().
        loadingView.setTranslationY((indicator.getLoadMoreOffset() - loadingView.getHeight()) / 2f + getMoreTranslation());
        loadingView.resetLoading();
        loadingView.setAlpha(1f);
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        // Ties the refresh resting height to startThreshold, the point where the loading view's
        // alpha reaches 1.
        indicator.setLoadMoreOffset(startThreshold);
        loadingView.setTranslationY(0);
        loadingView.setAlpha(1);
        loadingView.resetLoading();
    }


    public void setMessageVisible(boolean visible) {
        messageView.setVisibility(visible ? View.VISIBLE : View.GONE);
        arrowView.setVisibility(visible ? View.VISIBLE : View.GONE);
        // Hiding clears the message, so the third band then shows an empty message layout.
        setSecondMessage(visible ? "继续下拉，呼出会员身份卡" : "");
    }

    public void setSecondMessage(String text) {
        secondMessage = text;
    }

    public void setTextColor(int color) {
        messageView.setTextColor(color);
    }

}

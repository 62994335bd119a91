/*
 * Pull header showing a white circular loader, 22dp square with no vertical padding and centered
 * horizontally. The loader starts spinning when the indicator reports the start of movement, and
 * its visible height follows the pull distance. Once the pull exceeds the loader's height, the
 * loader is shifted down so that it moves with the pull edge. onReset hides the loader and resets
 * it; the indicator's load-more offset equals the header height.
 */
package org.velreren.basecore.widget.ptr.header;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.velreren.baselib.utils.ui.UiUtils;

import org.velreren.basecore.widget.CircleLoadingView;
import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;
import org.velreren.basecore.widget.ptr.internal.PtrIndicator;
import org.velreren.basecore.widget.ptr.internal.SimplePtrUICallbackView;

/**
 * Header with a white circle loading view and no vertical padding.
 */
public class HeaderRankTopicNormal extends SimplePtrUICallbackView {
    protected CircleLoadingView loadingView;
    protected final int width;
    protected final int verticalPadding;
    protected final int headerThresh;
    protected final int height;
    protected float moreTranslation = 0;

    public HeaderRankTopicNormal(Context context) {
        this(context, null);
    }

    public HeaderRankTopicNormal(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderRankTopicNormal(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        width = UiUtils.dip2px(context, 22.f);
        verticalPadding = 0;
        // With zero padding the threshold equals the width: 22dp, or 66px at density 3.
        headerThresh = width + verticalPadding * 2;
        height = headerThresh;
        initLoadingView(context);
    }

    protected void initLoadingView(Context context) {
        loadingView = new CircleLoadingView(context);
        loadingView.setPaddingVertical(verticalPadding);
        loadingView.setHeaderThresh(headerThresh);
        loadingView.setLoadingColor(Color.WHITE);

        final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, headerThresh);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(loadingView, lp);
    }

    /**
     * Returns this for chaining. The value becomes an extra vertical offset of the loader.
     */
    public HeaderRankTopicNormal setMoreTranslation(float yAxlisTranslation) {
        moreTranslation = yAxlisTranslation;
        return this;
    }

    protected float getMoreTranslation() {
        return moreTranslation + 0;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        loadingView.setVisibleHeight(0);
    }

    @Override
    public void onInit(PtrAbstractLayout wrapper, PtrIndicator indicator) {
        super.onInit(wrapper, indicator);
        // Load-more starts once the pull reaches the 22dp header height.
        indicator.setLoadMoreOffset(height);
    }

    @Override
    public void onPositionChange(boolean isUnderTouch, PtrAbstractLayout.PtrStatus status) {
        final int currentPos = indicator.getCurrentPos();
        if (indicator.isAtStartMoving()) {
            loadingView.startLoading();
        }

        loadingView.setVisibleHeight(currentPos);
        // Example: loader height 66px, currentPos 100 and no extra offset give translationY 34, so
        // the loader's bottom sits at the pull edge. At 66px or less it stays at moreTranslation.
        if (currentPos > loadingView.getHeight()) {
            loadingView.setTranslationY(currentPos - loadingView.getHeight() + getMoreTranslation());
        } else {
            loadingView.setTranslationY(moreTranslation);
        }
        invalidate();
    }

    @Override
    public void onReset() {
        // Does not call super.onReset; only the loader is reset.
        loadingView.setVisibleHeight(0);
        loadingView.resetLoading();
    }

    public void setAnimColor(int animColor) {
        // Replaces the white color set in initLoadingView.
        loadingView.setLoadingColor(animColor);
    }
}

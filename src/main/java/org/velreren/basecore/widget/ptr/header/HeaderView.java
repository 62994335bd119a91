/*
 * Default pull header: a 22dp-wide circular loader in a 52dp-tall area (22dp plus 15dp padding
 * above and below), centered horizontally. The loader starts when movement begins, reveals itself
 * according to the pull distance, and shifts down once the pull exceeds its height. onReset hides
 * it. Subclasses can override initLoadingView and getMoreTranslation, and HeaderVipView does.
 */
package org.velreren.basecore.widget.ptr.header;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.velreren.baselib.utils.ui.UiUtils;

import org.velreren.basecore.widget.CircleLoadingView;
import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;
import org.velreren.basecore.widget.ptr.internal.PtrIndicator;
import org.velreren.basecore.widget.ptr.internal.SimplePtrUICallbackView;

/**
 * Using Circle Progress bar Loading to be a Header.
 */
public class HeaderView extends SimplePtrUICallbackView {
    protected CircleLoadingView loadingView;
    protected final int width;
    protected final int verticalPadding;
    protected final int headerThresh;
    /**
     * 52dp. Set as the indicator's load-more offset in onInit.
     */
    protected int headerHeight;
    protected float moreTranslation = 0;

    public HeaderView(Context context) {
        this(context, null);
    }

    public HeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        headerHeight = UiUtils.dip2px(context, 52.f);
        width = UiUtils.dip2px(context, 22.f);
        verticalPadding = UiUtils.dip2px(context, 15.f);
        // 22 + 2 * 15 = 52dp, the same as headerHeight with the default values.
        headerThresh = width + verticalPadding * 2;
        initLoadingView(context);
    }

    /**
     * Runs from the constructor, so an override executes before the subclass's own field
     * initializers and constructor body.
     */
    protected void initLoadingView(Context context) {
        loadingView = new CircleLoadingView(context);
        loadingView.setPaddingVertical(verticalPadding);
        loadingView.setHeaderThresh(headerThresh);

        final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, headerThresh);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(loadingView, lp);
    }

    public HeaderView setMoreTranslation(float yAxlisTranslation) {
        this.moreTranslation = yAxlisTranslation;
        return this;
    }

    /**
     * Used only when the pull exceeds the loader's height; the other branch uses moreTranslation
     * directly.
     */
    protected float getMoreTranslation() {
        return moreTranslation + 0;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (loadingView != null) {
            loadingView.setVisibleHeight(0);
        }
    }

    @Override
    public void onInit(PtrAbstractLayout wrapper, PtrIndicator indicator) {
        super.onInit(wrapper, indicator);
        indicator.setLoadMoreOffset(headerHeight);
    }

    @Override
    public void onPositionChange(boolean isUnderTouch, PtrAbstractLayout.PtrStatus status) {
        final int currentPos = indicator.getCurrentPos();
        if (indicator.isAtStartMoving()) {
            loadingView.startLoading();
        }

        loadingView.setVisibleHeight(currentPos);
        // Example: loader height 156px, currentPos 200 and no extra offset give translationY 44.
        if (currentPos > loadingView.getHeight()) {
            loadingView.setTranslationY(currentPos - loadingView.getHeight() + getMoreTranslation());
        } else {
            loadingView.setTranslationY(moreTranslation);
        }
        invalidate();
    }

    @Override
    public void onReset() {
        // Does not call super.onReset.
        loadingView.setVisibleHeight(0);
        loadingView.resetLoading();
    }

    public void setAnimColor(int animColor) {
        loadingView.setLoadingColor(animColor);
    }
}

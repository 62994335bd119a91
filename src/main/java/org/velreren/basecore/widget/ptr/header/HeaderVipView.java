/*
 * Variant of HeaderView that puts a full-width 170dp image behind the circular loader and
 * stretches it by the pull distance. The image is added before the loader, so the loader draws on
 * top. getMoreTranslation moves the loader 41dp further down once the pull passes its height.
 * setBackgroundUrl stores the URL as the image's tag and asks ImageLoader to reload it.
 */
package org.velreren.basecore.widget.ptr.header;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.ui.UiUtils;

import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;

/**
 * Header view with a background image that stretches while pulling.
 */
public class HeaderVipView extends HeaderView {
    private static final int VIP_HEIGHT = 170;
    private QiyiDraweeView imageView;
    private int imageHeight;
    private String backgroundUrl;

    public HeaderVipView(Context context) {
        super(context);
    }

    @Override
    protected void initLoadingView(Context context) {
        imageView = new QiyiDraweeView(context);
        // Runs inside the superclass constructor, before this class's constructor body.
        imageHeight = UiUtils.dip2px(context, VIP_HEIGHT);

        final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, imageHeight);
        addView(imageView, lp);

        // Adding the loader after the image keeps the loader above it.
        super.initLoadingView(context);

    }

    @Override
    protected float getMoreTranslation() {
        return UiUtils.dip2px(41.0f);
    }

    @Override
    public void onPositionChange(boolean isUnderTouch, PtrAbstractLayout.PtrStatus status) {
        super.onPositionChange(isUnderTouch, status);

        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        int currentPos = indicator.getCurrentPos();
        // Height becomes 170dp plus the pull. Only positive positions resize; at 0 the height from
        // the last positive update is kept.
        if (currentPos > 0) {
            lp.height = imageHeight + currentPos;
            imageView.requestLayout();
        }
    }

    public void setBackgroundUrl(String backgroundUrl) {
        // A repeated non-null URL is ignored. Null always passes, which hides the image.
        if (backgroundUrl != null && TextUtils.equals(backgroundUrl, this.backgroundUrl)) {
            return;
        }
        this.backgroundUrl = backgroundUrl;
        // Empty or null URLs hide the image rather than loading it.
        imageView.setVisibility(StringUtils.isEmpty(backgroundUrl) ? GONE : VISIBLE);
        imageView.setTag(backgroundUrl);
        ImageLoader.reloadImage(imageView, null);
    }

    public HeaderVipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderVipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

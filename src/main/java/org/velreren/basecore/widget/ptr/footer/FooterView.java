/*
 * A pull-to-refresh footer: a RelativeLayout row with a spinning loading indicator on the left and
 * a gray text label to its right. The refresh framework drives it through callbacks. onInit sets
 * the indicator's refresh offset to the footer height, and onPrepare shows only the spinner.
 * onComplete hides the spinner and shows or hides the label depending on the message, and onReset
 * hides the spinner. Disabling the view collapses its height to zero, and enabling it restores
 * wrap-content height.
 */
package org.velreren.basecore.widget.ptr.footer;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.ui.UiUtils;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.widget.SpinLoadingView;
import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;
import org.velreren.basecore.widget.ptr.internal.PtrIndicator;
import org.velreren.basecore.widget.ptr.internal.SimplePtrUICallbackView;

public class FooterView extends SimplePtrUICallbackView {

    private static final String TAG = "FooterView";
    /**
     * Height in pixels of 53dp, set in the constructor before initView reads it through
     * getFooterHeight; subclasses may override the getter instead.
     */
    protected int footerHeight;
    protected final TextView label;
    protected final SpinLoadingView loadingView;

    public FooterView(Context context) {
        this(context, null);
    }

    public FooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FooterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        footerHeight = UiUtils.dipToPx(context, 53.0f);

        // Both children receive the same attrs and defStyle as the footer itself.
        label = new TextView(context, attrs, defStyle);
        loadingView = new SpinLoadingView(context, attrs, defStyle);
        initView(context);
    }

    protected void initView(Context context) {
        setGravity(Gravity.CENTER);
        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getFooterHeight()));
        int padding = UiUtils.dipToPx(context, 20.0f);
        // Fallback id kept when no id is obtained below; the label's RIGHT_OF rule needs the
        // spinner to carry this same id.
        int loadingViewId = 1;
        if (android.os.Build.VERSION.SDK_INT >=
                android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // generateViewId gives an id that does not clash with aapt-generated ones, but it only
            // exists from API 17, hence the version check.
            loadingViewId = View.generateViewId();
        } else {
            try {
                Resources r = context.getResources();
                // On older platforms the id comes from a resource looked up by name in the app's
                // package; if the lookup throws, loadingViewId stays 1.
                int resId = r.getIdentifier("pull_to_refresh_footer_loading", "id", context.getPackageName());
                loadingViewId = resId;
            } catch (Resources.NotFoundException ex) {
                String errMsg = "GetIdError: " + ex.getLocalizedMessage();
                if (DebugLog.isDebug()) {
                    ExceptionUtils.logException(ex);
                }
                DebugLog.log(TAG, errMsg);
            }
        }
        loadingView.setAutoPlay(true);
        // With autoplay and infinite repeat the spinner animates whenever shown; it starts hidden
        // until onPrepare.
        loadingView.setRepeatCount(ValueAnimator.INFINITE);
        loadingView.setVisibility(View.GONE);
        loadingView.setId(loadingViewId);
        RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, UiUtils.dipToPx(context, 40.0f));
        loadingParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        addView(loadingView, loadingParams);

        label.setGravity(Gravity.CENTER);
        label.setMinEms(5);
        label.setTextColor(0xff969696);
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        // Default text kept when the string resource cannot be found, since getString throws
        // NotFoundException for an unknown id.
        String defString = "上拉加载更多";
        try {
            Resources r = context.getResources();
            int resId = r.getIdentifier("pull_to_refresh_from_bottom_pull_label", "string", context.getPackageName());
            defString = r.getString(resId);
        } catch (Resources.NotFoundException ex) {
            String errMsg = "GetStringError in init: " + ex.getLocalizedMessage();
            if (DebugLog.isDebug()) {
                ExceptionUtils.logException(ex);
            }
            DebugLog.log(TAG, errMsg);
        }
        label.setText(defString);

        RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, getFooterHeight());
        // A quarter of the 20dp padding, i.e. 5dp: at density 2 padding is 40px, and 40 >> 2 gives
        // 10px.
        labelParams.leftMargin = padding >> 2;
        labelParams.addRule(RelativeLayout.RIGHT_OF, loadingViewId);
        addView(label, labelParams);
    }

    public int getFooterHeight() {
        return footerHeight;
    }

    @Override
    public void onComplete(String content) {
        // Null or empty content hides both children; otherwise the message replaces the loading
        // indicator.
        if (StringUtils.isEmpty(content)) {
            loadingView.setVisibility(View.GONE);
            label.setVisibility(View.GONE);
        } else {
            loadingView.setVisibility(View.GONE);
            label.setText(content);
            label.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onInit(PtrAbstractLayout frame, PtrIndicator indicator) {
        super.onInit(frame, indicator);
        // A disabled footer reports no refresh offset, so pulling up does not reserve space for
        // it.
        indicator.setRefreshOffset(isEnabled() ? getFooterHeight() : 0);
    }

    @Override
    public void onPrepare() {
        loadingView.setVisibility(View.VISIBLE);
        label.setVisibility(View.GONE);
    }

    @Override
    public void onReset() {
        loadingView.setVisibility(GONE);
    }

    public void setAnimColor(int animColor) {
        loadingView.setLoadingColor(animColor);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Returning early avoids a needless relayout when the state is unchanged.
        if (enabled == isEnabled()) { return; }
        super.setEnabled(enabled);

        // Layout params were set in initView, so they are present here; a disabled footer
        // collapses to zero height.
        getLayoutParams().height = enabled ? LayoutParams.WRAP_CONTENT : 0;
        requestLayout();
    }

}

package org.velreren.basecore.widget.ptr.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A header or footer view of a {@link PtrAbstractLayout}: it keeps its layout and indicator and
 * does nothing else; onComplete(tips, duration) hands on to onComplete(tips).
 */
public class SimplePtrUICallbackView extends RelativeLayout implements PtrUICallback {
    protected PtrAbstractLayout layout;
    protected PtrIndicator indicator;

    public SimplePtrUICallbackView(Context context) {
        this(context, null);
    }

    public SimplePtrUICallbackView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimplePtrUICallbackView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onInit(PtrAbstractLayout layout, PtrIndicator indicator) {
        this.layout = layout;
        this.indicator = indicator;
    }

    @Override
    public void onComplete(String tips, int duration) {
        onComplete(tips);
    }

    public void onComplete(String tips) {
    }
}

/*
 * Stand-in for XPopup 2.x (com.lxj.xpopup, not served by Maven Central): only the members this app
 * calls. A popup is a view laid over the activity's window: show() inflates getImplLayoutId() once
 * (then onCreate), adds the popup to the window's decor view and calls onShow; dismiss() removes it
 * and calls onDismiss (then onDestroy when the options say so). A touch outside the content, or Back, dismisses it unless the options say
 * otherwise. Subclasses say where the content sits (contentParams) and what the overlay covers.
 * Like the library, the popup is a LifecycleOwner: created with its content, resumed while shown,
 * stopped when dismissed and destroyed with its content.
 */
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

public abstract class BasePopupView extends FrameLayout implements LifecycleOwner {
    private final LifecycleRegistry lifecycle = new LifecycleRegistry(this);
    public PopupInfo popupInfo = new PopupInfo();
    private View content;
    private boolean showing;

    public BasePopupView(Context context) {
        super(context);
        setFocusableInTouchMode(true);
        setOnClickListener(v -> {
            if (popupInfo.isDismissOnTouchOutside) {
                dismiss();
            }
        });
        setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                    && popupInfo.isDismissOnBackPressed) {
                dismiss();
                return true;
            }
            return false;
        });
    }

    protected abstract int getImplLayoutId();

    /** the content's widest width in pixels, 0 for no limit */
    protected int getMaxWidth() {
        return 0;
    }

    /** where the content sits in the overlay: in the middle, at its layout's own size */
    protected LayoutParams contentParams(ViewGroup window) {
        return new LayoutParams(content.getLayoutParams().width, content.getLayoutParams().height, Gravity.CENTER);
    }

    /** the part of the window that the overlay (and its shadow) covers */
    protected LayoutParams overlayParams(ViewGroup window) {
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    protected void onCreate() {
    }

    protected void onShow() {
    }

    protected void onDismiss() {
    }

    public void onDestroy() {
    }

    public boolean isShow() {
        return showing;
    }

    public BasePopupView show() {
        if (showing) {
            return this;
        }
        ViewGroup window = (ViewGroup) activityOf(getContext()).getWindow().getDecorView();
        boolean create = content == null;
        if (create) {
            content = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
            content.setClickable(true);
            addView(content);
        }
        content.setLayoutParams(contentParams(window));
        // an anchor in a list row being bound is not laid out yet: as the library does, the
        // content is placed again once the window has been laid out
        post(() -> {
            if (showing) {
                content.setLayoutParams(contentParams(window));
            }
        });
        setBackgroundColor(popupInfo.hasShadowBg ? Color.argb(127, 0, 0, 0) : Color.TRANSPARENT);
        window.addView(this, overlayParams(window));
        showing = true;
        requestFocus();
        if (create) {
            onCreate();
            lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        }
        onShow();
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        return this;
    }

    public void dismiss() {
        if (!showing) {
            return;
        }
        showing = false;
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        onDismiss();
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        if (popupInfo.isDestroyOnDismiss) {
            removeAllViews();
            content = null;
            onDestroy();
            lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        }
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    public void toggle() {
        if (showing) {
            dismiss();
        } else {
            show();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int max = getMaxWidth();
        if (content != null && max > 0 && content.getMeasuredWidth() > max) {
            content.measure(MeasureSpec.makeMeasureSpec(max, MeasureSpec.EXACTLY),
                    getChildMeasureSpec(heightMeasureSpec, 0, content.getLayoutParams().height));
        }
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }
}

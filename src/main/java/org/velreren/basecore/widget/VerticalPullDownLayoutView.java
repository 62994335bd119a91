package org.velreren.basecore.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A sheet that can be pulled down: a downward drag that starts while the content is at its top
 * moves the content with the finger; released past the trigger point it tells the listener
 * (which closes the sheet), otherwise the content springs back.
 */
public class VerticalPullDownLayoutView extends FrameLayout {

    public interface PullDownListener {
        void onTriggered();
    }

    private static final int DEFAULT_TRIGGER_POINT_DP = 100;

    private PullDownListener triggerListener;
    private int triggerPoint;
    private final int touchSlop;
    private float downY;
    private boolean dragging;

    public VerticalPullDownLayoutView(Context context) {
        this(context, null);
    }

    public VerticalPullDownLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerPoint = (int) (DEFAULT_TRIGGER_POINT_DP * context.getResources().getDisplayMetrics().density);
    }

    public void setTriggerListener(PullDownListener listener) {
        this.triggerListener = listener;
    }

    public int getTriggerPoint() {
        return triggerPoint;
    }

    public void setTriggerPoint(int triggerPoint) {
        this.triggerPoint = triggerPoint;
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                View content = content();
                if (ev.getY() - downY > touchSlop && content != null && !content.canScrollVertically(-1)) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = content();
        if (content == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                content.setTranslationY(Math.max(0f, ev.getY() - downY));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (content.getTranslationY() >= triggerPoint && triggerListener != null) {
                    triggerListener.onTriggered();
                } else {
                    content.animate().translationY(0f).start();
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}

/*
 * Draggable view for the debug overlay with two stacked text panels that show log entries newest
 * first. appendLog prepends text to the chosen panel's buffer and trims it. onTouchEvent moves the
 * whole window by writing the shared layout parameters in PingbackDebugOverlay, and a quick tap
 * clears both panels. Construction reads PingbackDebugOverlay.windowManager, so that field must be
 * set first, as show does.
 */
package org.velreren.android.pingback.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.velreren.baselib.utils.ui.UiUtils;

public class PingbackPopView extends LinearLayout {
    TextView primaryView, secondaryView;
    private float touchDownX;
    private float touchDownY;

    private float lastRawX;
    private float lastRawY;

    private float downRawX;
    private float downRawY;
    private float upRawX;
    private float upRawY;

    private long downTime;
    private long upTime;

    private boolean moved = false;
    private final int statusBarHeight;
    private Context popContext;

    StringBuilder primaryBuilder = new StringBuilder();
    StringBuilder secondaryBuilder = new StringBuilder();
    int screenWidth = PingbackDebugOverlay.windowManager.getDefaultDisplay().getWidth();
    int screenHeight = PingbackDebugOverlay.windowManager.getDefaultDisplay().getHeight();


    /**
     * Reads the internal status_bar_height dimension id by reflection and converts it to pixels;
     * any failure is printed and -1 is returned.
     */
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = -1;
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height")
                    .get(object).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }


    public PingbackPopView(Context context) {
        this(context, null);
    }

    public PingbackPopView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PingbackPopView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        statusBarHeight = getStatusBarHeight(context);
        primaryView = new TextView(context);
        secondaryView = new TextView(context);
        primaryView.setTextSize(UiUtils.computeTextSize(context, 3.5f));
        secondaryView.setTextSize(UiUtils.computeTextSize(context, 3.0f));
        primaryView.setTextColor(0xffffffff);
        secondaryView.setTextColor(0xffffffff);
        setOrientation(VERTICAL);
        // Both panels share match-parent params with weight 1 in a vertical layout, so they split
        // the height evenly, with the primary panel on top.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1;
        primaryView.setBackgroundColor(0xbb003300);
        secondaryView.setBackgroundColor(0xbb000033);
        addView(primaryView, layoutParams);
        addView(secondaryView, layoutParams);
    }

    private void updateWindowPosition() {
        // Subtracting the touch offset inside the view keeps the grabbed point under the finger: a
        // touch 50 px into the view at raw x 400 puts the window at x 350.
        PingbackDebugOverlay.layoutParams.x = (int) (lastRawX - touchDownX);
        PingbackDebugOverlay.layoutParams.y = (int) (lastRawY - touchDownY);
        PingbackDebugOverlay.windowManager.updateViewLayout(this, PingbackDebugOverlay.layoutParams);
    }

    public void appendLog(String log, boolean isPrimary) {
        if (isPrimary) {
            primaryBuilder.insert(0, log);
            // Entries are prepended, so keeping the first 1024 chars keeps the newest text; a
            // 2100-char buffer is cut to 1024, which can split an entry in the middle.
            if (primaryBuilder.length() > 2048) {
                primaryBuilder.setLength(1024);
            }
            primaryView.setText(primaryBuilder.toString());
        } else {
            secondaryBuilder.insert(0, log);
            if (secondaryBuilder.length() > 2048) {
                secondaryBuilder.setLength(1024);
            }
            secondaryView.setText(secondaryBuilder.toString());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        lastRawX = event.getRawX();
        // Raw y is reduced by the status bar height before updateWindowPosition uses it as the
        // window y.
        lastRawY = event.getRawY() - statusBarHeight;

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                updateWindowPosition();
                moved = true;
                break;
            case MotionEvent.ACTION_DOWN:
                // getX and getY are relative to this view and serve as the drag offset; the raw
                // values are kept separately to measure the tap distance on release.
                touchDownX = event.getX();
                touchDownY = event.getY();
                downRawX = event.getRawX();
                downRawY = event.getRawY();

                downTime = System.currentTimeMillis();

                moved = false;
                break;
            case MotionEvent.ACTION_UP:
                upRawX = event.getRawX();
                upRawY = event.getRawY();

                upTime = System.currentTimeMillis();

                // a short tap without moving clears both panels
                if (upTime - downTime < 500) {
                    // Example: down at (300, 400) and up at (310, 405) 200 ms later counts as a
                    // tap and clears; a 600 ms press, or a 20 px move on either axis, does not.
                    if (Math.abs(downRawX - upRawX) < 20 && Math.abs(downRawY - upRawY) < 20) {
                        primaryBuilder.setLength(0);
                        secondaryBuilder.setLength(0);
                        primaryView.setText("清屏");
                        secondaryView.setText("清屏");
                    }
                }

                break;
            default:
                break;
        }

        // Returning true consumes every event, so the view keeps receiving the move and up events
        // of the gesture.
        return true;
    }
}

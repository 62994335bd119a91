/*
 * Stand-in for NewbieGuide's GuidePage (com.app.hubert.guide, JitPack only; not served by Maven
 * Central): one page of a guide: a shade over the window with holes at the highlighted views and a
 * layout on top; a tap on one of the given views (or anywhere, when everywhere-cancelable) ends it.
 */
package com.app.hubert.guide.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class GuidePage {
    private final List<HighLight> highLights = new ArrayList<>();
    private boolean everywhereCancelable = true;
    private int layoutRes;
    private int[] clickToDismissIds = new int[0];

    public static GuidePage newInstance() {
        return new GuidePage();
    }

    public GuidePage addHighLight(View view, HighLight.Shape shape) {
        highLights.add(new HighLight(view, shape));
        return this;
    }

    public GuidePage setEverywhereCancelable(boolean everywhereCancelable) {
        this.everywhereCancelable = everywhereCancelable;
        return this;
    }

    public GuidePage setLayoutRes(int layoutRes, int... clickToDismissIds) {
        this.layoutRes = layoutRes;
        this.clickToDismissIds = clickToDismissIds;
        return this;
    }

    /** the page's view; onDone runs when a tap ends the page */
    public View createView(Context context, Runnable onDone) {
        FrameLayout page = new FrameLayout(context) {
            private final Paint clear = new Paint();

            {
                setWillNotDraw(false);
                setLayerType(LAYER_TYPE_SOFTWARE, null);
                clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            }

            @Override
            protected void onDraw(Canvas canvas) {
                canvas.drawColor(Color.argb(176, 0, 0, 0));
                int[] origin = new int[2];
                getLocationInWindow(origin);
                for (HighLight highLight : highLights) {
                    int[] at = new int[2];
                    highLight.view.getLocationInWindow(at);
                    Rect hole = new Rect(at[0] - origin[0], at[1] - origin[1], 0, 0);
                    hole.right = hole.left + highLight.view.getWidth();
                    hole.bottom = hole.top + highLight.view.getHeight();
                    canvas.drawRect(hole, clear);
                }
            }
        };
        if (layoutRes != 0) {
            LayoutInflater.from(context).inflate(layoutRes, page, true);
        }
        for (int id : clickToDismissIds) {
            View view = page.findViewById(id);
            if (view != null) {
                view.setOnClickListener(v -> onDone.run());
            }
        }
        page.setClickable(true);
        if (everywhereCancelable) {
            page.setOnClickListener(v -> onDone.run());
        }
        return page;
    }
}

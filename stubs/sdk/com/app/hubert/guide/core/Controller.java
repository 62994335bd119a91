/*
 * Stand-in for NewbieGuide's Controller (com.app.hubert.guide, JitPack only; not served by Maven
 * Central): shows a guide's pages one after another over its anchor (a frame; any other anchor is
 * first put in a frame of its own), unless the label was already shown its count of times (kept in
 * shared preferences) and it is not to show always.
 */
package com.app.hubert.guide.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class Controller {
    private final Builder builder;
    private final SharedPreferences shown;
    private ViewGroup parent;
    private View current;
    private int page;

    Controller(Builder builder) {
        this.builder = builder;
        shown = builder.activity.getSharedPreferences("NewbieGuide", Context.MODE_PRIVATE);
    }

    public void show() {
        int count = shown.getInt(builder.label, 0);
        if ((!builder.alwaysShow && count >= builder.showCounts) || builder.guidePages.isEmpty()) {
            return;
        }
        shown.edit().putInt(builder.label, count + 1).apply();
        parent = builder.anchor instanceof FrameLayout ? (FrameLayout) builder.anchor
                : builder.activity.findViewById(android.R.id.content);
        if (builder.anchor != null && parent != builder.anchor) {
            // as the library does, an anchor that is no frame is put in a frame in its place, which the guide covers
            ViewGroup outer = (ViewGroup) builder.anchor.getParent();
            int index = outer.indexOfChild(builder.anchor);
            outer.removeView(builder.anchor);
            parent = new FrameLayout(builder.activity);
            outer.addView(parent, index, builder.anchor.getLayoutParams());
            parent.addView(builder.anchor, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        page = 0;
        showPage();
        if (builder.onGuideChangedListener != null) {
            builder.onGuideChangedListener.onShowed(this);
        }
    }

    private void showPage() {
        current = builder.guidePages.get(page).createView(builder.activity, this::nextPage);
        parent.addView(current, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void nextPage() {
        parent.removeView(current);
        if (++page < builder.guidePages.size()) {
            showPage();
        } else {
            remove();
        }
    }

    public void remove() {
        if (current != null) {
            parent.removeView(current);
            current = null;
            if (builder.onGuideChangedListener != null) {
                builder.onGuideChangedListener.onRemoved(this);
            }
        }
    }
}

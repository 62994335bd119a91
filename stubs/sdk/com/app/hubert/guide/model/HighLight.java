/* Stand-in for NewbieGuide (com.app.hubert.guide, JitPack only; not served by Maven Central): a view a guide page leaves uncovered. */
package com.app.hubert.guide.model;

import android.view.View;

public class HighLight {
    public enum Shape {
        RECTANGLE
    }

    final View view;
    final Shape shape;

    HighLight(View view, Shape shape) {
        this.view = view;
        this.shape = shape;
    }
}

package com.velreren.youxi.business.addlog;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The avatar of the log lists: one picture is drawn round, a combined grid of members' pictures is
 * drawn as it is.
 */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * true: the image is one picture, cropped round; false: it is drawn without the round crop.
     */
    public void setDrawable(boolean single) {
        setDisableCircularTransformation(!single);
    }
}

package org.velreren.basecore.widget.longimage;

import android.content.Context;
import android.graphics.Matrix;
import android.widget.ImageView;

/**
 * A slice of a long image, drawn at a fixed scale from its top left corner.
 */
public class ScaleImageView extends ImageView {

    public ScaleImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    public void setScaleRatio(float ratio) {
        Matrix matrix = new Matrix();
        matrix.setScale(ratio, ratio);
        setImageMatrix(matrix);
    }
}

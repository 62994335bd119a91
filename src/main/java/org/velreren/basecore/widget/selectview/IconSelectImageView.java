/*
 * An image view that, when its constructors leave it without a drawable, shows
 * icon_select_view_selector centred inside its bounds.
 */
package org.velreren.basecore.widget.selectview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import org.velreren.widget.R;

public class IconSelectImageView extends AppCompatImageView {
    public IconSelectImageView(Context context) {
        this(context, null);
    }

    public IconSelectImageView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public IconSelectImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs after super, so a drawable already applied from the attributes is kept and the
        // default is skipped.
        setupDefaultDrawable();
    }

    private void setupDefaultDrawable() {
        if (getDrawable() == null) {
            setImageDrawable(getResources().getDrawable(R.drawable.icon_select_view_selector));
            setScaleType(ScaleType.CENTER_INSIDE);
        }
    }
}

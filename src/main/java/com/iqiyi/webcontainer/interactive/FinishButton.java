package com.iqiyi.webcontainer.interactive;

import android.content.Context;
import android.widget.ImageView;

/**
 * The navigation bar's back button.
 */
public class FinishButton extends ImageView {

    public FinishButton(Context context) {
        super(context);
    }
}

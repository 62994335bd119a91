/*
 * A footer identical to its parent, except that its height is recomputed from 53dp on every call
 * rather than read from the field.
 */
package org.velreren.basecore.widget.ptr.footer;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;

import com.velreren.baselib.utils.ui.UiUtils;

public class FooterViewNew extends FooterView {

    @Override
    protected void initView(Context context) {
        super.initView(context);
    }

    /**
     * Called by the parent's initView during construction; getContext is already set by then.
     */
    @Override
    public int getFooterHeight() {
        return UiUtils.dipToPx(getContext(), 53.0f);
    }

    public FooterViewNew(Context context) {
        super(context);
    }

    public FooterViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FooterViewNew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FooterViewNew(Context context, @ColorInt int animColor) {
        super(context);
    }
}

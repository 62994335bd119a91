/*
 * Sets a TextView's text size from the shared font size table and, under non-standard font size
 * types, can replace the measured height with fixed heights from layout attributes. The sizeKey
 * attribute picks a table key by index. The size is applied once, while attributes are read, using
 * whatever type FontUtils reports at that moment, with 13 dp when the key yields no size.
 * onMeasure asks FontUtils for the type again on each pass, so the height overrides follow the
 * type at measure time. The one-argument constructor reads no attributes, so it keeps the
 * platform's default text size.
 */
package org.velreren.context.font;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import org.velreren.context.R;

/**
 * TextView whose text size is taken from a font size key, with optional fixed heights per font size type.
 */
public class FontSizeTextView extends AppCompatTextView {


    /**
     * The default index 4 maps to base_font_size_2-2, which unknown indexes also get.
     */
    private int sizeKeyIndex = 4;
    /**
     * Pixel heights, where 0 means no override for that type.
     */
    private int heightL = 0;
    private int heightXL = 0;
    private int heightElder = 0;

    private int onlineSize = 0;

    public FontSizeTextView(Context context) {
        super(context);
    }

    public FontSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public FontSizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FontSizeTextView);
        try {
            sizeKeyIndex = ta.getInt(R.styleable.FontSizeTextView_sizeKey, 4);
            heightL = ta.getDimensionPixelSize(R.styleable.FontSizeTextView_heightL, 0);
            heightXL = ta.getDimensionPixelSize(R.styleable.FontSizeTextView_heightXL, 0);
            heightElder = ta.getDimensionPixelSize(R.styleable.FontSizeTextView_heightElder, 0);
            onlineSize = ta.getDimensionPixelSize(R.styleable.FontSizeTextView_onlineSize, 0);
        } finally {
            ta.recycle();
        }

        applyTextSize();
    }

    private void applyTextSize() {
        String keyStr = getKeyString();
        float fontSize = FontUtils.getDpFontSize(keyStr);
        // A lookup of 0 or less falls back to 13 dp. For example, index 1 under the standard type
        // gives 17 dp from base_font_size_4-2.
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize > 0 ? fontSize : 13);
    }

    /**
     * Attribute values do not follow the key numbers: 0 is base_font_size_8 and 8 is
     * base_font_size_1.
     */
    private String getKeyString() {
        switch (sizeKeyIndex) {
            case 0:
                return FontUtils.BASE_FONT_SIZE_8;
            case 1:
                return FontUtils.BASE_FONT_SIZE_4_2;
            case 2:
                return FontUtils.BASE_FONT_SIZE_3_2;
            case 3:
                return FontUtils.BASE_FONT_SIZE_3;
            case 4:
                return FontUtils.BASE_FONT_SIZE_2_2;
            case 5:
                return FontUtils.BASE_FONT_SIZE_2;
            case 6:
                return FontUtils.BASE_FONT_SIZE_1_1;
            case 7:
                return FontUtils.BASE_FONT_SIZE_5;
            case 8:
                return FontUtils.BASE_FONT_SIZE_1;
            case 9:
                return FontUtils.BASE_FONT_SIZE_2_1;
            case 10:
                return FontUtils.BASE_FONT_SIZE_3_1;
            case 11:
                return FontUtils.BASE_FONT_SIZE_4;
            case 12:
                return FontUtils.BASE_FONT_SIZE_6;
            case 13:
                return FontUtils.BASE_FONT_SIZE_6_1;
            case 14:
                return FontUtils.BASE_FONT_SIZE_6_2;
            case 15:
                return FontUtils.BASE_FONT_SIZE_7_2;
            case 16:
                return FontUtils.BASE_FONT_SIZE_4_1;
            case 17:
                return FontUtils.BASE_FONT_SIZE_4_3;
            default:
                return FontUtils.BASE_FONT_SIZE_2_2;
        }
    }

    private void setCustomText(CharSequence text) {
        if (text == null) {
            return;
        }

        // Truncates the current text size in pixels, which FontSizeLineHeightSpan then uses as the
        // exact line height.
        int fontSize = (int) getTextSize();

        // A passed SpannableStringBuilder is changed in place rather than copied.
        SpannableStringBuilder builder = text instanceof SpannableStringBuilder ?
                (SpannableStringBuilder) text : new SpannableStringBuilder(text);
        builder.setSpan(new FontSizeLineHeightSpan(fontSize), 0, text.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(builder);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        FontUtils.FontSizeType curFontSizeType = FontUtils.getFontSizeType();

        // Nothing changes for the standard type, or when no override height was set.
        if (curFontSizeType == FontUtils.FontSizeType.STANDARD
                || (heightL == 0 && heightXL == 0 && heightElder == 0)) {
            return;
        }

        // Types without their own override keep the height measured by the superclass.
        int heightSize = getMeasuredHeight();

        // Only the override for the current type applies. For example, LARGE with heightL 0 but
        // heightXL set keeps the measured height.
        if (curFontSizeType == FontUtils.FontSizeType.LARGE && heightL != 0) {
            heightSize = heightL;
        }

        if (curFontSizeType == FontUtils.FontSizeType.EXTRALARGE && heightXL != 0) {
            heightSize = heightXL;
        }

        if (curFontSizeType == FontUtils.FontSizeType.ELDER && heightElder != 0) {
            heightSize = heightElder;
        }


        // The width from the superclass is kept, and the fixed height ignores the height measure
        // spec.
        setMeasuredDimension(getMeasuredWidth(), heightSize);
    }

}

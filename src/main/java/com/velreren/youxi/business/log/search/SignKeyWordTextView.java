/*
 * A text view that colours every case-insensitive occurrence of a keyword in its text. The keyword
 * and colour come from XML attributes or from setters. The plain text is kept in a field, so
 * changing the keyword or colour calls setText again and rebuilds the highlighting from it. Each
 * setText call stores the string and passes the framework a spannable with one colour span per
 * match.
 */
package com.velreren.youxi.business.log.search;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.velreren.youxi.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SignKeyWordTextView extends androidx.appcompat.widget.AppCompatTextView {
    private int signTextColor;
    private String signText;
    private String text;

    public SignKeyWordTextView(Context context) {
        super(context);
    }

    public SignKeyWordTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    //读取属性
    private void readAttributes(AttributeSet attrs) {
        TypedArray typed = getContext().obtainStyledAttributes(attrs, R.styleable.SignKeyWordTextView);
        // Index 0 is the keyword and index 1 the colour; the colour defaults to the view's current
        // text colour.
        signText = typed.getString(0);
        signTextColor = typed.getColor(1, getTextColors().getDefaultColor());
        typed.recycle();
    }


    //用Spannable 创建高亮文本
    private SpannableStringBuilder buildHighlightedText() {
        // If the text is empty, return an empty builder
        if (TextUtils.isEmpty(text)) {
            return new SpannableStringBuilder("");
        }
        // If the actual portion to highlight was not provided, display the text as normal
        if (TextUtils.isEmpty(signText)) {
            return new SpannableStringBuilder(text);
        }
        // Set spans on every case-insensitive match of the sign text
        SpannableStringBuilder spannable = new SpannableStringBuilder(text);
        // Both sides are lowercased and the keyword is quoted, so regex characters match
        // literally: keyword "A.b" in "xa.bya.b" colours positions 1 to 4 and 5 to 8.
        Pattern pattern = Pattern.compile(Pattern.quote(signText.toLowerCase()));
        String allLowerCaseText = text.toLowerCase();
        Matcher matcher = pattern.matcher(allLowerCaseText);
        //循环检索所有的信号文本并添加ForegroundColorSpan。
        while (matcher.find()) {
            int initialIndex = matcher.start();
            int finalIndex = matcher.end();
            spannable.setSpan(new ForegroundColorSpan(signTextColor), initialIndex, finalIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    public void setSignText(String signText) {
        this.signText = signText;
        // Rebuilds from the stored plain text so the new keyword takes effect at once.
        setText(this.text);
    }


    public void setSignTextColor(int signTextColor) {
        this.signTextColor = signTextColor;
        setText(this.text);
    }

    //覆写 重设文本的方法
    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // Null is stored as empty, and any spans in the incoming text are dropped because only its
        // string form is kept.
        this.text = text == null ? "" : text.toString();
        super.setText(buildHighlightedText(), type);
    }

}

/*
 * Stand-in for CodeEditText (com.lwjfork.code, JitPack only; not served by Maven Central): only the
 * members this app calls. An input for a code of android:maxLength characters (4 without it) that
 * tells its listener each change and, once the code is full, the whole code.
 */
package com.lwjfork.code;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class CodeEditText extends AppCompatEditText {
    private static final int DEFAULT_LENGTH = 4;
    private OnTextChangedListener listener;

    public CodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (listener == null) {
            return;
        }
        listener.onCodeChanged(text);
        if (text.length() == codeLength()) {
            listener.onInputCompleted(text);
        }
    }

    private int codeLength() {
        for (InputFilter filter : getFilters()) {
            if (filter instanceof InputFilter.LengthFilter) {
                return ((InputFilter.LengthFilter) filter).getMax();
            }
        }
        return DEFAULT_LENGTH;
    }

    public void setOnTextChangedListener(OnTextChangedListener listener) {
        this.listener = listener;
    }

    public void clearContent() {
        setText("");
    }

    public interface OnTextChangedListener {
        void onCodeChanged(CharSequence changeText);

        void onInputCompleted(CharSequence completeText);
    }
}

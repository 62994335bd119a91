/*
 * Stand-in for titlebar 1.x's CommonTitleBar (com.wuhenzhizao.titlebar, jcenter only; not served by
 * Maven Central): only the members this app calls. A bar with a left part (back button, text or
 * nothing), a centre part (title text or a custom layout) and a right part (text, image button or a
 * custom layout), set by the layout attributes of attrs_ui-stubs.xml. Taps on the left and right
 * parts reach the listener with the action codes below.
 */
package com.wuhenzhizao.titlebar.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CommonTitleBar extends RelativeLayout {
    public static final int ACTION_LEFT_TEXT = 1;
    public static final int ACTION_LEFT_BUTTON = 2;
    public static final int ACTION_RIGHT_TEXT = 3;
    public static final int ACTION_RIGHT_BUTTON = 4;

    private static final int TYPE_NONE = 0;
    private static final int TYPE_TEXT = 1;
    private static final int TYPE_BUTTON = 2;

    private final int padding;
    private TextView centerTextView;
    private View centerCustomView;
    private TextView rightTextView;
    private View rightCustomView;
    private OnTitleBarListener listener;

    public CommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        int leftType = attrInt(attrs, "leftType", TYPE_BUTTON);
        if (leftType == TYPE_TEXT) {
            addPart(text(attrText(attrs, "leftText"), 0), ALIGN_PARENT_START).setOnClickListener(v -> notify(v, ACTION_LEFT_TEXT));
        } else if (leftType == TYPE_BUTTON) {
            int image = attrResource(attrs, "leftImageResource");
            View back = image != 0 ? button(image) : text("<", 0);
            addPart(back, ALIGN_PARENT_START).setOnClickListener(v -> notify(v, ACTION_LEFT_BUTTON));
        }
        int centerLayout = attrResource(attrs, "centerCustomView");
        if (centerLayout != 0) {
            centerCustomView = addPart(LayoutInflater.from(context).inflate(centerLayout, this, false), CENTER_IN_PARENT);
        } else {
            centerTextView = (TextView) addPart(text(attrText(attrs, "centerText"), attrInt(attrs, "centerTextColor", 0)), CENTER_IN_PARENT);
        }
        int rightLayout = attrResource(attrs, "rightCustomView");
        int rightImage = attrResource(attrs, "rightImageResource");
        if (rightLayout != 0) {
            rightCustomView = addPart(LayoutInflater.from(context).inflate(rightLayout, this, false), ALIGN_PARENT_END);
        } else if (rightImage != 0) {
            addPart(button(rightImage), ALIGN_PARENT_END).setOnClickListener(v -> notify(v, ACTION_RIGHT_BUTTON));
        } else {
            rightTextView = (TextView) addPart(text(attrText(attrs, "rightText"), attrInt(attrs, "rightTextColor", 0)), ALIGN_PARENT_END);
            rightTextView.setOnClickListener(v -> notify(v, ACTION_RIGHT_TEXT));
        }
    }

    private TextView text(CharSequence value, int color) {
        TextView view = new TextView(getContext());
        view.setText(value);
        view.setGravity(Gravity.CENTER);
        view.setPadding(padding, padding, padding, padding);
        if (color != 0) {
            view.setTextColor(color);
        }
        return view;
    }

    private ImageButton button(int image) {
        ImageButton view = new ImageButton(getContext());
        view.setImageResource(image);
        view.setBackground(null);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    private View addPart(View view, int rule) {
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(rule);
        lp.addRule(CENTER_VERTICAL);
        addView(view, lp);
        return view;
    }

    /** Reads one attribute of attrs_ui-stubs.xml by its name (the app's R is not visible here). */
    private TypedArray attr(AttributeSet attrs, String name) {
        int id = getResources().getIdentifier(name, "attr", getContext().getPackageName());
        return attrs == null || id == 0 ? null : getContext().obtainStyledAttributes(attrs, new int[]{id});
    }

    private CharSequence attrText(AttributeSet attrs, String name) {
        TypedArray a = attr(attrs, name);
        if (a == null) {
            return null;
        }
        CharSequence value = a.getText(0);
        a.recycle();
        return value;
    }

    private int attrInt(AttributeSet attrs, String name, int fallback) {
        TypedArray a = attr(attrs, name);
        if (a == null) {
            return fallback;
        }
        int value = a.getInt(0, fallback);
        a.recycle();
        return value;
    }

    private int attrResource(AttributeSet attrs, String name) {
        TypedArray a = attr(attrs, name);
        if (a == null) {
            return 0;
        }
        int value = a.getResourceId(0, 0);
        a.recycle();
        return value;
    }

    private void notify(View v, int action) {
        if (listener != null) {
            listener.onClicked(v, action, null);
        }
    }

    public void setListener(OnTitleBarListener listener) {
        this.listener = listener;
    }

    public void setCenterText(String text) {
        if (centerTextView != null) {
            centerTextView.setText(text);
        }
    }

    public void setRightText(String text) {
        if (rightTextView != null) {
            rightTextView.setText(text);
        }
    }

    public void setRightTextColor(int color) {
        if (rightTextView != null) {
            rightTextView.setTextColor(color);
        }
    }

    public TextView getRightTextView() {
        return rightTextView;
    }

    public View getCenterCustomView() {
        return centerCustomView;
    }

    public View getRightCustomView() {
        return rightCustomView;
    }

    public interface OnTitleBarListener {
        void onClicked(View v, int action, String extra);
    }
}

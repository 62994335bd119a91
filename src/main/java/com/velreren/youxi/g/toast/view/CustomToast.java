/*
 * Builds a Toast with a custom inflated layout that holds a main text, an optional subtext and an
 * optional success or failure icon. make rebuilds everything on each call: setupView cancels the
 * previous instance, creates a new one, inflates the layout and fills the static view fields, then
 * make sets the icon and duration and returns the shared instance. Only one CustomToast is tracked
 * at a time. The overridden show and cancel pass any exception to UiUtils.handleException instead
 * of throwing it.
 */
package com.velreren.youxi.g.toast.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velreren.youxi.R;
import com.velreren.youxi.common.utils.UiUtils;

public class CustomToast extends Toast {
    public final static int STYLE_NORMAL = 0;
    public final static int STYLE_SUCCESS = 1;
    public final static int STYLE_FAILURE = 2;
    /**
     * Holds the most recent toast built by make. It is replaced on every call, so a reference
     * returned earlier points at an instance that a later make has already cancelled.
     */
    private static CustomToast instance;
    /**
     * These views belong to the latest inflated layout. They are shared statically and overwritten
     * by every setupView.
     */
    private static View view;
    private static LayoutInflater inflater;
    private static TextView textView;
    private static TextView subTextView;
    private static ImageView iconView;

    public CustomToast(Context context) {
        super(context);
    }


    public static void dismissCurrent() {
        if (instance != null) {
            instance.cancel();
        }
    }

    public static CustomToast make(Context context, CharSequence text, CharSequence subText, int time, int iconType) {
        setupView(context, text, subText);
        // Values other than the three styles leave the icon as the layout inflated it.
        switch (iconType) {
            case STYLE_NORMAL:
                iconView.setVisibility(View.GONE);
                break;
            case STYLE_SUCCESS:
                iconView.setBackgroundResource(R.drawable.toast_y);
                iconView.setVisibility(View.VISIBLE);
                break;
            case STYLE_FAILURE:
                iconView.setBackgroundResource(R.drawable.toast_n);
                iconView.setVisibility(View.VISIBLE);
                break;
        }

        // Only time 1 gives LENGTH_LONG, and every other value is short. For example, makeString
        // passes Toast.LENGTH_SHORT, which is 0, and gets a short toast, while passing
        // Toast.LENGTH_LONG, which is 1, gives a long one.
        if (time == 1) {
            instance.setDuration(Toast.LENGTH_LONG);
        } else {
            instance.setDuration(Toast.LENGTH_SHORT);
        }
        return instance;
    }

    /**
     * Wrappers fill in defaults and map isSucceed to STYLE_SUCCESS or STYLE_FAILURE before
     * delegating to make.
     */
    public static CustomToast makeString(Context context, int stringId) {
        return make(context, context.getString(stringId), "", Toast.LENGTH_SHORT, 0);
    }

    public static CustomToast makeStringForTime(Context context, int stringId, int time) {
        return make(context, context.getString(stringId), "", time, 0);
    }

    public static CustomToast makeStringWithStatusAndTime(Context context, int stringId, int time, boolean isSucceed) {
        return make(context, context.getString(stringId), "", time, isSucceed?1:2);
    }

    public static CustomToast makeStringWithStatus(Context context, int stringId, boolean isSucceed) {
        return make(context, context.getString(stringId), "", 0, isSucceed?1:2);
    }

    public static CustomToast makeText(Context context, CharSequence text, int time) {
        return make(context, text, "", time, 0);
    }

    public static CustomToast makeTextWithStatus(Context context, CharSequence text, int time, boolean isSucceed) {
        return make(context, text, "", time, isSucceed?1:2);
    }

    public static CustomToast makeTextWithSubText(Context context, CharSequence text, CharSequence subText, int time) {
        return make(context, text, subText, time, 0);
    }

    public static CustomToast makeTextWithSubTextAndStatus(Context context, CharSequence text, CharSequence subText, int time, boolean isSucceed) {
        return make(context, text, subText, time, isSucceed?1:2);
    }

    public static CustomToast makeSubTextWithStatus(Context context, CharSequence text, CharSequence subText, boolean isSucceed) {
        return make(context, text, subText, 0, isSucceed?1:2);
    }

    public static CustomToast makeTextStatus(Context context, CharSequence text, boolean isSucceed) {
        return make(context, text, "", 0, isSucceed?1:2);
    }

    /**
     * The first element is the text and the second the subtext, and extras are dropped. A null or
     * empty array yields empty strings, and a null element throws from toString.
     */
    public static CustomToast makeTexts(Context context,CharSequence...text) {
        CharSequence text_1 = "",text_2 = "";
        if(text != null && text.length > 0) {
            if(text.length >= 1) {
                text_1 = text[0].toString();
            }
            if(text.length >= 2) {
                text_2 = text[1].toString();
            }
        }
        return make(context, text_1, text_2, 0, 0);
    }

    public static TextView getSubTextView() {
        return subTextView;
    }

    /**
     * WindowToast.dismiss passes null here to drop the shared reference.
     */
    public static void setSubTextView(TextView toast_sub) {
        subTextView = toast_sub;
    }

    /**
     * text[0] is the main text and text[1] is the optional subtext. Failures are reported through
     * UiUtils.handleException and swallowed, so make continues with whatever fields were set
     * before the failure.
     */
    private static void setupView(Context context, CharSequence... text) {
        try {
            // The previous toast must be cancelled before the instance field is replaced, because
            // after that it can no longer be reached.
            CustomToast.dismissCurrent();
            instance = new CustomToast(context);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.toast_layout, null);
            iconView = (ImageView) view.findViewById(R.id.toast_img);
            textView = (TextView) view.findViewById(R.id.toast_text);
            textView.setText(text[0]);
            try {
                subTextView = (TextView) view.findViewById(R.id.toast_sub);
                // The subtext row is set to GONE when it is missing, null or empty, so a
                // single-line toast reserves no space for it.
                if (text.length < 2 || text[1] == null || "".equals(text[1].toString())) {
                    subTextView.setVisibility(View.GONE);
                } else {
                    subTextView.setText(text[1]);
                    subTextView.setVisibility(View.VISIBLE);
                }
            } catch (Exception exception) {
                UiUtils.handleException(exception);
            }

            instance.setView(view);
            // Centres the toast with a vertical offset of 70 pixels.
            instance.setGravity(Gravity.CENTER, 0, 70);
        } catch (Exception e) {
            UiUtils.handleException(e);
        }
    }

    @Override
    public void cancel() {
        try {
            super.cancel();
        } catch (Exception e) {
            UiUtils.handleException(e);
        }
    }

    @Override
    public void show() {
        // A failing show is reported and swallowed in the same way, so callers never see the
        // exception.
        try {
            super.show();
        } catch (Exception e) {
            UiUtils.handleException(e);
        }
    }
}

/*
 * Builds toasts from an inflated custom layout with a title, an optional subtext and an optional
 * success or failure icon. create calls setupViews, which cancels the previous shared toast, makes
 * a new LayoutToast, inflates the layout and fills the text views, keeping all of these in static
 * fields. create then sets the icon and duration and returns that shared instance. The overloads
 * only turn resource ids, booleans and defaults into a create call. cancel and show are overridden
 * to route platform exceptions to UiUtils.handleException.
 */
package com.velreren.youxi.common.ui.custom.toast.layout;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velreren.youxi.common.R;
import com.velreren.youxi.common.utils.UiUtils;

public class LayoutToast extends Toast {

    /**
     * Holds the toast from the most recent create. It is replaced on every call, so cancelCurrent
     * can reach only the latest toast.
     */
    private static LayoutToast sharedToast;
    private static LayoutInflater inflater;
    private static View view;
    private static TextView titleView;
    /**
     * Refers to the subtext view of the latest inflated layout unless setSubTextView replaced it.
     * The next create overwrites it again.
     */
    private static TextView subTextView;
    private static ImageView iconView;

    /**
     * Icon selectors for create. Any other value leaves the icon's visibility as the layout
     * defines it.
     */
    public final static int ICON_NONE = 0x00;
    public final static int ICON_SUCCESS = 0x01;
    public final static int ICON_FAILURE = 0x02;

    public LayoutToast(Context context) {
        super(context);
    }

    public static void cancelCurrent() {
        if (null != sharedToast) {
            sharedToast.cancel();
        }
    }

    public static LayoutToast create(Context context, CharSequence text, CharSequence subText, int duration, int iconId) {
        setupViews(context, text, subText);
        switch (iconId) {
            case ICON_SUCCESS:
                iconView.setBackgroundResource(R.drawable.toast_y);
                iconView.setVisibility(View.VISIBLE);
                break;
            case ICON_FAILURE:
                iconView.setBackgroundResource(R.drawable.toast_n);
                iconView.setVisibility(View.VISIBLE);
                break;
            case ICON_NONE:
                iconView.setVisibility(View.GONE);
                break;
        }
        // Only LENGTH_LONG is kept; any other value, such as 5000, becomes LENGTH_SHORT.
        if (duration == LENGTH_LONG) {
            sharedToast.setDuration(LENGTH_LONG);
        } else {
            sharedToast.setDuration(LENGTH_SHORT);
        }
        return sharedToast;
    }

    public static TextView getSubTextView() {
        return subTextView;
    }

    /**
     * texts[0] is the title and texts[1], if present, is the subtext. An exception in the outer
     * block is passed to the handler and stops the setup at the step that failed.
     */
    private static void setupViews(Context context, CharSequence... texts) {
        try {
            cancelCurrent();

            sharedToast = new LayoutToast(context);

            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.toast_layout, null);
            iconView = view.findViewById(R.id.toast_img);

            titleView = view.findViewById(R.id.toast_text);
            titleView.setText(texts[0]);

            try {
                subTextView = view.findViewById(R.id.toast_sub);
                // The subtext is shown only when it is non-null and not empty, so the "" passed by
                // the single-text overloads hides it.
                if (texts.length >= 2 && texts[1] != null && !"".equals(texts[1].toString())) {
                    subTextView.setText(texts[1]);
                    subTextView.setVisibility(View.VISIBLE);
                } else {
                    subTextView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                UiUtils.handleException(e);
            }

            sharedToast.setView(view);
            // Centres the toast and shifts it 70 pixels along the y axis.
            sharedToast.setGravity(Gravity.CENTER, 0, 70);
        } catch (Exception e) {
            UiUtils.handleException(e);
        }
    }

    public static LayoutToast makeText(Context context, int res) {
        return create(context, context.getString(res), "", Toast.LENGTH_SHORT, ICON_NONE);
    }

    public static LayoutToast makeText(Context context, int res, int duration) {
        return create(context, context.getString(res), "", duration, ICON_NONE);
    }

    public static LayoutToast makeStatusText(Context context, int res, int duration, boolean succeed) {
        int iconId = succeed ? ICON_SUCCESS : ICON_FAILURE;
        return create(context, context.getString(res), "", duration, iconId);
    }

    public static LayoutToast makeStatusText(Context context, int res, boolean succeed) {
        int iconId = succeed ? ICON_SUCCESS : ICON_FAILURE;
        return create(context, context.getString(res), "", Toast.LENGTH_SHORT, iconId);
    }

    public static LayoutToast makeText(Context context, CharSequence text, int duration) {
        return create(context, text, "", duration, ICON_NONE);
    }

    public static LayoutToast makeStatusText(Context context, CharSequence text, int duration, boolean succeed) {
        int iconId = succeed ? ICON_SUCCESS : ICON_FAILURE;
        return create(context, text, "", duration, iconId);
    }

    public static LayoutToast makeText(Context context, CharSequence text, CharSequence subText, int duration) {
        return create(context, text, subText, duration, ICON_NONE);
    }

    public static LayoutToast makeStatusText(Context context, CharSequence text, CharSequence subText, int duration, boolean succeed) {
        int iconId = succeed ? ICON_SUCCESS : ICON_FAILURE;
        return create(context, text, subText, duration, iconId);
    }

    public static LayoutToast makeStatusText(Context context, CharSequence text, CharSequence subText, boolean succeed) {
        int iconId = succeed ? ICON_SUCCESS : ICON_FAILURE;
        return create(context, text, subText, Toast.LENGTH_SHORT, iconId);
    }

    public static LayoutToast makeStatusText(Context context, CharSequence text, boolean succeed) {
        int iconId = succeed ? ICON_SUCCESS : ICON_FAILURE;
        return create(context, text, "", Toast.LENGTH_SHORT, iconId);
    }

    /**
     * Only the first two texts are used. For null or empty input the title is empty and the
     * subtext is hidden.
     */
    public static LayoutToast makeText(Context context, CharSequence... texts) {
        String text = "";
        String subText = "";

        if (texts == null || texts.length <= 0) {
        } else {
            if (texts.length >= 1) {
                text = texts[0].toString();
            }

            if (texts.length >= 2) {
                subText = texts[1].toString();
            }
        }
        return create(context, text, subText, Toast.LENGTH_SHORT, ICON_NONE);
    }

    /**
     * The next create replaces this reference with the subtext view of the newly inflated layout.
     */
    public static void setSubTextView(TextView view) {
        subTextView = view;
    }

    /**
     * Catching here means callers such as ToastDispatcher.dismiss never see exceptions from the
     * platform cancel.
     */
    @Override
    public void cancel() {
        try {
            super.cancel();
        } catch (Exception e) {
            UiUtils.handleException(e);
        }
    }

    /**
     * Catching here means callers such as ToastDispatcher.show never see exceptions from the
     * platform show.
     */
    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
            UiUtils.handleException(e);
        }
    }
}

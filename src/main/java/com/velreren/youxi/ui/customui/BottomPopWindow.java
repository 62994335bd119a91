/*
 * Builds a popup anchored at the bottom of the screen from one to three labelled actions, each
 * paired by position with a Runnable. The constructor checks the two lists. show attaches the
 * popup to the current activity, fills the matching button slots, and wires each tap to run its
 * handler and then dismiss. Every dismissal, whichever way it happens, runs the optional cancel
 * callback.
 */
package com.velreren.youxi.ui.customui;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velreren.youxi.R;
import com.velreren.youxi.common.app.AppManager;

import java.util.Arrays;
import java.util.List;

/**
 * 底部弹出PopWindow
 */

public class BottomPopWindow {

    private List<String> labels;

    private List<Runnable> handlers;

    public BottomPopWindow(List<String> labels, List<Runnable> handlers){
        // Labels and handlers are paired by index, so both must be non-null and equal in size. The
        // size must be 1 to 3, because there are only three button slots.
        if(labels == null || handlers == null ||
                labels.size() != handlers.size() || labels.size() == 0 || labels.size() > 3)
            throw new IllegalArgumentException();
        this.labels = labels;
        this.handlers = handlers;
    }

    /**
     * Slot ids by position: label x goes to the button with id buttonIds.get(x), and its divider
     * to buttonLineIds.get(x).
     */
    private List<Integer> buttonIds = Arrays.asList(R.id.button1, R.id.button2, R.id.button3);
    private List<Integer> buttonLineIds = Arrays.asList(R.id.button1_line, R.id.button2_line, R.id.button3_line);

    public void show(Runnable cancelCallback){
        Activity activity = AppManager.getInstance().getCurrentActivity();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard before the popup appears; this step is skipped when no view in
        // the activity has focus.
        if(activity.getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        View confirmPopView = LayoutInflater.from(activity).inflate(R.layout.item_bottom_confirm, null);
        // The final true makes the popup focusable.
        PopupWindow window = new PopupWindow(confirmPopView,LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT, true);
        window.setAttachedInDecor(true);
        // Runs on every dismissal, including the one after an action button's handler, so
        // cancelCallback is not limited to the cancel button.
        window.setOnDismissListener(() -> {
            if(cancelCallback != null)
                cancelCallback.run();
        });
        View contentView = activity.getWindow().getDecorView();

        for (int x = 0; x < labels.size(); x++) {
            TextView btn = ((TextView)confirmPopView.findViewById(buttonIds.get(x)));
            View line = confirmPopView.findViewById(buttonLineIds.get(x));
            btn.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
            btn.setText(labels.get(x));
            // A copy of the loop index for the lambda, which needs an effectively final value.
            // With two labels, slots 0 and 1 are made visible and the third keeps its
            // layout-defined visibility.
            int index = x;
            btn.setOnClickListener(v->{
                // The handler runs before dismiss, so it finishes before the dismiss listener
                // calls cancelCallback.
                handlers.get(index).run();
                window.dismiss();
            });
        }

        ((TextView)confirmPopView.findViewById(R.id.cancel)).setOnClickListener(v-> {
            window.dismiss();
            });
        window.showAtLocation(contentView, Gravity.BOTTOM,0,0);
    }
}

/*
 * Shows a subscribe toggle whose inflated inner view, not this layout, receives clicks, and which
 * stays disabled until setSubscribeState is first called. A click on an unselected button arms
 * animateOnClick and is forwarded to the listener stored by setOnClickListener, and the following
 * setSubscribeState(true) call then either runs the animated sequence or switches straight to the
 * selected text. The sequence is chained through posted delays: the width shrinks to about the
 * button height, the Lottie clip starts 400 ms in, and 600 ms later the width grows back to the
 * recorded value. SubscribeAnimationListener is told when the selected text is applied and again
 * when the grow-back ends.
 */
package org.velreren.basecore.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;

import org.velreren.widget.R;

public class SubscribeButton extends RelativeLayout implements View.OnClickListener{
    private static final String SUBSCRIBE_ANIMATION_FILE = "subscribe.json";
    private static final String SUBSCRIBE_GRAY_ANIMATION_FILE = "subscribe_gray.json";
    private String normalText;
    private String selectedText;
    private String toastText;
    private TextView textView;
    private ImageView animationView;
    private View buttonView;
    /**
     * Captured in setSubscribeState just before animating; both width animations start or end at
     * this value, so it must be a measured, positive width.
     */
    private int buttonWidth;
    /**
     * Set by a click on an unselected button or by setToAnima, and cleared as soon as the
     * animation starts, so one arming gives at most one animated transition.
     */
    private boolean animateOnClick;
    /**
     * Kept here instead of being passed to super, because clicks land on the inner view; onClick
     * hands this SubscribeButton to the listener as the clicked view.
     */
    private View.OnClickListener clickListener;
    private SubscribeAnimationListener animationListener;


    public SubscribeButton(Context context) {
        super(context);
        initViews();
    }

    public SubscribeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SubscribeButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    // Drives the button width from the animated value
    private ValueAnimator.AnimatorUpdateListener widthUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animator) {
            // Both width animators are built with ofFloat, so the value is a Float; requestLayout
            // is needed for the changed width to show.
            float scaleWidth = (Float) animator.getAnimatedValue();
            buttonView.getLayoutParams().width = (int) scaleWidth;
            buttonView.requestLayout();
        }
    };

    private void animateTextOut() {
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(textView, "alpha", 1.f, 0.f).setDuration(300);
        fadeOut.start();
    }

    /**
     * Each text field is filled from resources only while it is still null. The inner layout is
     * added at full size, centred horizontally, and starts disabled so clicks do nothing until
     * setSubscribeState enables it. The clip file is set only when img_c is a LottieAnimationView.
     * Any exception on this path is printed, and layout_button_subscribe_1 is inflated and wired
     * the same way but with no clip set.
     */
    private void initViews() {

        if (normalText == null) {
            normalText = getContext().getString(R.string.subscribe_txt_normal);
        }

        if (selectedText == null) {
            selectedText = getContext().getString(R.string.subscribe_txt_done);
        }

        if (toastText == null) {
            toastText = getContext().getString(R.string.subscirbe_txt_toast);
        }

        try {
            View view = inflate(getContext(), R.layout.layout_button_subscribe, null);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            this.addView(view, layoutParams);

            animationView = (ImageView) view.findViewById(R.id.img_c);
            if (animationView instanceof LottieAnimationView) {
                ((LottieAnimationView) animationView).setAnimation(SUBSCRIBE_ANIMATION_FILE);
            }
            animationView.setVisibility(GONE);
            textView = (TextView) view.findViewById(R.id.txt);
            buttonView = view;
            view.setOnClickListener(this);
            buttonView.setEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
            View view = inflate(getContext(), R.layout.layout_button_subscribe_1, null);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            this.addView(view, layoutParams);
            animationView = (ImageView) view.findViewById(R.id.img_c);
            animationView.setVisibility(GONE);
            textView = (TextView) view.findViewById(R.id.txt);
            buttonView = view;
            view.setOnClickListener(this);
            buttonView.setEnabled(false);
        }
    }

    /**
     * Shrink phase. With width 200 px and height 40 px, the width passes through 200, 32, 48, 36
     * and 40 over 600 ms, so it overshoots before settling at the height. The button stays
     * disabled for the whole sequence. A null or empty toast text skips the toast.
     */
    private void playSubscribeAnimation() {
        if (!TextUtils.isEmpty(toastText)) {
            Toasts.showShortTextToast(getContext(), toastText);
        }
        animateTextOut();
        buttonView.setEnabled(false);
        int height = buttonView.getHeight();
        ValueAnimator widthAnimator = ValueAnimator.ofFloat(buttonWidth, height * 0.8f, height * 1.2f, height * 0.9f, height).setDuration(600);
        widthAnimator.addUpdateListener(widthUpdateListener);
        widthAnimator.start();
        animationView.postDelayed(new Runnable() {
            @Override
            public void run() {
                playLottieAnimation();
            }
        }, 400);
    }

    /**
     * The clip is shown and played only for a LottieAnimationView, and an exception from
     * playAnimation is printed without stopping the sequence. Both branches hide the view and call
     * showSubscribed after the same 600 ms delay.
     */
    private void playLottieAnimation() {
        if (animationView instanceof LottieAnimationView) {
            animationView.setVisibility(View.VISIBLE);
            try {
                ((LottieAnimationView)animationView).playAnimation();
            } catch (Exception e) {
                e.printStackTrace();
            }
            animationView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animationView.setVisibility(GONE);
                    showSubscribed();
                }
            }, 600);
        } else {
            animationView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animationView.setVisibility(GONE);
                    showSubscribed();
                }
            }, 600);
        }
    }

    /**
     * Grow phase, mirroring the shrink. With height 40 and width 200, the width goes 40, 220, 190,
     * 210, 200. onSubscribed fires before the text fades back in. The end listener re-enables the
     * button and writes buttonWidth back exactly, so the last animated frame cannot leave the
     * width slightly off.
     */
    private void showSubscribed() {
        buttonView.setSelected(true);
        textView.setText(selectedText);
        if (animationListener != null) {
            animationListener.onSubscribed(buttonView, textView);
        }
        animateTextIn();
        ValueAnimator widthAnimator = ValueAnimator.ofFloat(buttonView.getHeight(), buttonWidth * 1.1f, buttonWidth * 0.95f, buttonWidth * 1.05f, buttonWidth).setDuration(600);
        widthAnimator.addUpdateListener(widthUpdateListener);
        widthAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                buttonView.setEnabled(true);
                buttonView.getLayoutParams().width = buttonWidth;
                buttonView.requestLayout();
                if (animationListener != null) {
                    animationListener.onAnimationEnd(animation);
                }
            }
        });
        widthAnimator.start();
    }

    private void animateTextIn() {
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(textView, "alpha", 0.f, 1.f).setDuration(300);
        fadeIn.start();
    }

    public TextView getTxt() {
        return textView;
    }

    /**
     * Changes only the inner view's layout params, so the new size shows on the next layout pass.
     */
    public void setButtonSize(int width, int height){
        buttonView.getLayoutParams().width = width;
        buttonView.getLayoutParams().height = height;
    }

    /**
     * The clip change only affects later playLottieAnimation calls.
     */
    public void applyGreenStyle() {
        if (buttonView != null) {
            buttonView.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_tickets_green));
        }

        if (textView != null) {
            textView.setTextColor(0xff00be06);
        }

        if (animationView instanceof LottieAnimationView) {
            ((LottieAnimationView)animationView).setAnimation(SUBSCRIBE_GRAY_ANIMATION_FILE);
        }
    }

    /**
     * Only stores the strings; the visible text changes on the next setSubscribeState call.
     */
    public void setNormalAndSelectedText(String normal, String selected) {
        normalText = normal;
        selectedText = selected;
    }

    public void setBackgroud(int resId){
        if (buttonView != null) {
            buttonView.setBackgroundDrawable(getContext().getResources().getDrawable(resId));
        }
    }

    public void setNormalText(String text) {
        normalText = text;
    }

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        this.clickListener = l;
    }

    public void setSelectedText(String text) {
        selectedText = text;
    }
    
    public void setSubscribeAnimationListen(SubscribeAnimationListener listener){
        animationListener = listener;
    }
    
    /**
     * Always re-enables the inner view. For true, the current width is recorded, and the animation
     * runs only if a click armed it and the width is positive; a button not yet laid out has width
     * 0 and switches directly. The direct paths reset alpha to 1 because an earlier fade may have
     * left the text transparent.
     */
    public void setSubscribeState(boolean isSubscribe) {
        buttonView.setEnabled(true);
        if (isSubscribe) {
            buttonWidth = buttonView.getWidth();
            if(animateOnClick && buttonWidth > 0){
                animateOnClick = false;
                playSubscribeAnimation();
            } else {
                buttonView.setSelected(true);
                textView.setText(selectedText);
                textView.setAlpha(1);
            }
        } else {
            buttonView.setSelected(false);
            textView.setText(normalText);
            textView.setAlpha(1);
        }
    }

    public void setTextColor(int color) {
        if (textView != null) {
            textView.setTextColor(color);
        }
    }

    /**
     * Arms the animation for the next setSubscribeState(true) without needing a click.
     */
    public void setToAnima(boolean anima){
        animateOnClick = anima;
    }

    public void setToastText(String text){
        this.toastText = text;
    }

    /**
     * A click on an already selected button does not arm the animation but is still forwarded.
     */
    @Override
    public void onClick(View v) {
        if (!buttonView.isSelected()) {
            animateOnClick = true;
        }

        if (clickListener != null) {
            clickListener.onClick(this);
        }
    }

    /**
     * Receives onAnimationEnd from the grow-back animator, and onSubscribed with the inner views
     * when the selected text is applied.
     */
    public static abstract class SubscribeAnimationListener extends AnimatorListenerAdapter{
        public void onSubscribed(View buttonView, TextView textView){}
    }
}

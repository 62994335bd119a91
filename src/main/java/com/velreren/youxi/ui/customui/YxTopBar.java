/*
 * A title bar that builds four children in code: a back icon on the left, a centred title, and a
 * right-hand text and a right-hand icon that share the right edge. It then applies the YxTopBar
 * styleable attributes to set their visibility, text and drawables. init must create every child
 * before handleCustomAttr runs, because that step changes all four views. The getters expose the
 * children so callers can attach listeners or change content later.
 */
package com.velreren.youxi.ui.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.velreren.youxi.R;
import com.velreren.youxi.common.utils.DensityUtils;
import com.velreren.youxi.common.utils.StringUtils;

public class YxTopBar extends RelativeLayout {
    private ImageView leftBackImg;
    private TextView centerTextView;
    private ImageView rightImg;
    private TextView rightTextView;


    /**
     * Each shorter constructor passes null attributes and zero style values down the chain until
     * init runs.
     */
    public YxTopBar(Context context) {
        this(context, null);
    }

    public YxTopBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YxTopBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    public YxTopBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    private void addCenterText(Context context) {
        centerTextView = new TextView(context);
        centerTextView.setGravity(Gravity.CENTER);
        centerTextView.setSingleLine();
        // Sized in dp rather than sp, so the title does not follow the user's font-scale setting.
        centerTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP ,18.0f);
        centerTextView.setTextColor(getResources().getColor(R.color.black,null));
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(centerTextView,lp);
    }

    private void addLeftBackImg(Context context) {
        leftBackImg = new ImageView(context);
        // Only this child gets a fixed id, so layouts or code can find the back button by
        // R.id.ivToolbarNavigation.
        leftBackImg.setId(R.id.ivToolbarNavigation);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(context,18.0f), DensityUtils.dpToPx(context,18.0f));
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.setMargins(DensityUtils.dpToPx(context,14),DensityUtils.dpToPx(context,15),0,0);
        addView(leftBackImg,lp);
    }
    private void addRightImg(Context context) {
        rightImg = new ImageView(context);
        rightImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The icon is a 30dp square on a white background, 3dp in from the right edge.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(context,30.0f), DensityUtils.dpToPx(context,30.0f));
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.setMargins(0,0,DensityUtils.dpToPx(context,3),0);
        rightImg.setBackgroundColor(getResources().getColor(R.color.white,null));
        addView(rightImg,lp);
    }

    private void addRightText(Context context) {
        rightTextView = new TextView(context);
        rightTextView.setGravity(Gravity.CENTER);
        rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15.0f);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The text and the right icon are both aligned to the parent's right edge and would
        // overlap; handleCustomAttr hides the text when an icon drawable is given.
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.setMargins(0,0,DensityUtils.dpToPx(context,16.0f),0);
        rightTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        addView(rightTextView,lp);
    }

    /**
     * By default only the back icon is visible; the title, right text and right icon show only
     * when their attributes are true or when content is supplied below.
     */
    private void handleCustomAttr(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.YxTopBar, defStyleAttr, defStyleRes);
        boolean isDisplayLeftBackImg = ta.getBoolean(R.styleable.YxTopBar_leftBackImgVisibility, true);
        boolean isDisplayCenterText = ta.getBoolean(R.styleable.YxTopBar_centerTextVisibility, false);
        boolean isDisplayRightText = ta.getBoolean(R.styleable.YxTopBar_rightTextVisibility, false);
        boolean isDisplayRightImg = ta.getBoolean(R.styleable.YxTopBar_rightImgVisibility,false);
        String centerTextString = ta.getString(R.styleable.YxTopBar_centerText);
        String rightTextString = ta.getString(R.styleable.YxTopBar_rightText);
        Drawable leftBackImgDrawable = ta.getDrawable(R.styleable.YxTopBar_leftBackImgDrawable);
        Drawable rightImgDrawable = ta.getDrawable(R.styleable.YxTopBar_rightImgDrawable);
        // All values are read before recycling, because the TypedArray must not be used after
        // recycle.
        ta.recycle();
        leftBackImg.setVisibility(isDisplayLeftBackImg ? VISIBLE : GONE);
        centerTextView.setVisibility(isDisplayCenterText ? VISIBLE : GONE);
        rightTextView.setVisibility(isDisplayRightText ? VISIBLE : GONE);
        rightImg.setVisibility(isDisplayRightImg ? VISIBLE : GONE);

        // A null or blank title leaves the text unset.
        if (!StringUtils.isBlank(centerTextString)) {
            centerTextView.setText(centerTextString);
        }
        // A custom back drawable is set as the background. Without one, the yx_back mipmap is used
        // as the image over a transparent background.
        if (leftBackImgDrawable != null) {
            leftBackImg.setBackground(leftBackImgDrawable);
        }else{
            leftBackImg.setImageResource(R.mipmap.yx_back);
            leftBackImg.setBackgroundColor(getResources().getColor(R.color.zxing_transparent,null));
        }
        // Non-blank right text forces the view visible even if rightTextVisibility is false.
        if (!StringUtils.isBlank(rightTextString)) {
            rightTextView.setVisibility(VISIBLE);
            rightTextView.setText(rightTextString);
        }
        // The icon takes precedence: when both right text and a right drawable are given, the text
        // is hidden and the icon shown, with the drawable as its background.
        if (rightImgDrawable != null) {
            rightTextView.setVisibility(GONE);
            rightImg.setVisibility(VISIBLE);
            rightImg.setBackground(rightImgDrawable);
        }
    }

    private void init(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        addLeftBackImg(context);
        addCenterText(context);
        addRightText(context);
        addRightImg(context);
        handleCustomAttr(context, attrs, defStyleAttr, defStyleRes);
    }


    /**
     * Returns the child created in init; the value is never null once construction finishes.
     */
    public ImageView getLeftBackImgView() {
        return leftBackImg;
    }

    public TextView getRightTv() {
        return rightTextView;
    }

    public TextView getCenterTv() {
        return centerTextView;
    }

    public ImageView getRightImageView() {
        return rightImg;
    }

}

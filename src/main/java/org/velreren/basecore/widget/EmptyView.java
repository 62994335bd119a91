/*
 * Builds an empty or error page in code: a RelativeLayout holding a Lottie animation view, a
 * message TextView and a hidden button, then applies any XML attributes to those three children.
 * The public show methods swap the animation, in most cases picking a dark-mode file name, set the
 * message, and finish with setNetError. For a network error, setNetError turns the button into a
 * refresh button whose tap runs this view's own click handling and makes part of the message a
 * tappable link. Otherwise it hides the button and makes the whole view clickable. A static
 * listener cancels playback while the animation view is not visible, and SafeLottieView drops
 * drawing exceptions unless DebugLog.isDebug() is true.
 */
package org.velreren.basecore.widget;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.velreren.baselib.utils.ui.ScreenUtils;
import com.velreren.baselib.utils.ui.UiUtils;

import java.lang.ref.WeakReference;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.theme.ThemeManager;
import org.velreren.widget.R;

public class EmptyView extends RelativeLayout {
    private TextView mEmptyText;
    private LottieAnimationView mEmptyImg;
    private Button mEmptyButton;
    /**
     * Field initializers run after the RelativeLayout constructor, so getContext() already works
     * here; the colour is applied only when setTextClickableSpan builds the tips text.
     */
    private int mNetErrorTxtColor = ContextCompat.getColor(getContext(), R.color.base_level3_CLR);
    /**
     * Read only when the tips text is built: false uses the built-in text with link span 8 to 14,
     * true uses the string resource with span 5 to 9.
     */
    private boolean networkDiagnoseEnable = false;
    /**
     * May stay null; the link span then does nothing when tapped.
     */
    private TipsClickListener mTipsClickListener;

    public EmptyView(Context context) {
        super(context);
        // Passing null attrs skips all attribute handling, so the children keep the defaults from
        // createRootView, including the GONE button.
        initViews(context, null);
        mNetErrorTxtColor = ContextCompat.getColor(context, R.color.base_level3_CLR);
    }

    /**
     * Attaches the generated tree at full width and content height, caches the three children by
     * id, then applies each styled attribute only when it is present, so any attribute left out
     * keeps the value createRootView set.
     */
    private void initViews(Context context, AttributeSet attrs) {
        // The child ids looked up below exist only because createRootView assigns them.
        addView(createRootView(context), new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        mEmptyImg = findViewById(R.id.empty_image);
        // 控件不可见时取消播放动画
        final LottieAnimationView imgView = mEmptyImg;
        mEmptyImg.addAnimatorUpdateListener(new PauseWhenHiddenListener(imgView));
        mEmptyText = findViewById(R.id.empty_text);
        mEmptyButton = findViewById(R.id.empty_btn);

        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.EmptyView);

            if (array.hasValue(R.styleable.EmptyView_imgSrc)) {
                Drawable image = array.getDrawable(R.styleable.EmptyView_imgSrc);
                mEmptyImg.setImageDrawable(image);
            }

            // The cast holds because createRootView gave the image RelativeLayout.LayoutParams;
            // the margins are written into that same object and set again so the view is laid out
            // with them.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mEmptyImg.getLayoutParams();
            if (array.hasValue(R.styleable.EmptyView_imgMarginTop)) {
                int margin = array.getDimensionPixelSize(R.styleable.EmptyView_imgMarginTop, 280);
                if (layoutParams != null)  layoutParams.topMargin = margin;
            }
            if (array.hasValue(R.styleable.EmptyView_imgMarginBottom)) {
                int margin = array.getDimensionPixelSize(R.styleable.EmptyView_imgMarginBottom, 14);
                if (layoutParams != null) layoutParams.bottomMargin = margin;
            }
            mEmptyImg.setLayoutParams(layoutParams);

            // Loop and auto-play are read only when lottieFileName is given; without
            // lottieAutoPlay set to true the animation is loaded but not started.
            if (array.hasValue(R.styleable.EmptyView_lottieFileName)) {
                String imageAssetFolder;
                if (array.hasValue(R.styleable.EmptyView_lottieImageAssetsFolder)) {
                    imageAssetFolder = array.getString(R.styleable.EmptyView_lottieImageAssetsFolder);
                    mEmptyImg.setImageAssetsFolder(imageAssetFolder);
                }

                String animationName = array.getString(R.styleable.EmptyView_lottieFileName);
                mEmptyImg.setAnimation(animationName);

                if (array.hasValue(R.styleable.EmptyView_lottieLoop)) {
                    Boolean loop = array.getBoolean(R.styleable.EmptyView_lottieLoop, true);
                    mEmptyImg.loop(loop);
                }

                if (array.hasValue(R.styleable.EmptyView_lottieAutoPlay)) {
                    Boolean autoPlay = array.getBoolean(R.styleable.EmptyView_lottieAutoPlay, false);
                    if (autoPlay)
                        mEmptyImg.playAnimation();
                }
            }

            if (array.hasValue(R.styleable.EmptyView_text)) {
                CharSequence text = array.getText(R.styleable.EmptyView_text);
                mEmptyText.setText(text);
            }
            if (array.hasValue(R.styleable.EmptyView_textColor)) {
                int textColor = array.getColor(R.styleable.EmptyView_textColor, Color.parseColor("#8b8b8b"));
                mEmptyText.setTextColor(textColor);
            }

            boolean showBtn = false;
            if (array.hasValue(R.styleable.EmptyView_showBtn)) {
                showBtn = array.getBoolean(R.styleable.EmptyView_showBtn, false);
            }
            // Inside this block the button is forced to GONE unless showBtn is true.
            mEmptyButton.setVisibility(showBtn ? VISIBLE : GONE);
            if (array.hasValue(R.styleable.EmptyView_btnBackground)) {
                Drawable background = array.getDrawable(R.styleable.EmptyView_btnBackground);
                // View.setBackground exists from API 16; older devices fall back to
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= 16) {
                    mEmptyButton.setBackground(background);
                } else {
                    mEmptyButton.setBackgroundDrawable(background);
                }
            }
            if (array.hasValue(R.styleable.EmptyView_btnText)) {
                CharSequence text = array.getText(R.styleable.EmptyView_btnText);
                mEmptyButton.setText(text);
            }
            if (array.hasValue(R.styleable.EmptyView_btnTextColor)) {
                int textColor = array.getColor(R.styleable.EmptyView_btnTextColor, Color.parseColor("#0FD651"));
                mEmptyButton.setTextColor(textColor);
            }
            // Every read from the TypedArray happens before this point, because it must not be
            // used after recycle.
            array.recycle();
        }
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context, attrs);
    }

    /**
     * 创建EmptyPage页面布局
     *
     * @param context 上下文对象
     * @return 生成布局文件
     */
    private View createRootView(Context context) {
        if (DebugLog.isDebug()) {
            DebugLog.d("X2C", String.format("===> use X2C inflate layout : %s", "R.layout.empty_view_page"));
        }

        final Resources res = context.getResources();

        RelativeLayout parent = new RelativeLayout(context);
        parent.setId(R.id.empty_page_container);

        // SafeLottieView is used so a failing Lottie draw does not crash outside debug builds.
        LottieAnimationView emptyImage = new EmptyView.SafeLottieView(context);
        // Uses 48 percent of the smaller screen side, so orientation does not change the height;
        // for example, on a 1080 x 2400 screen, min 1080 x 0.48 = 518.4, which truncates to 518
        // px.
        int height = (int) (Math.min(ScreenUtils.getScreenWidth(context), ScreenUtils.getScreenHeight(context)) * 0.48f);
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        emptyImage.setId(R.id.empty_image);
        imageParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // Zero dp is zero px at any density, so the image starts with no bottom margin until
        // attributes or setImageMargin change it.
        imageParams.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                0, res.getDisplayMetrics());
        emptyImage.setLayoutParams(imageParams);
        parent.addView(emptyImage);

        TextView emptyText = new TextView(context);
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        emptyText.setId(R.id.empty_text);
        // BELOW rules are resolved by id at layout time, so the image and text must keep these ids
        // for the stacking, and initViews finds the children by the same ids.
        textParams.addRule(RelativeLayout.BELOW, R.id.empty_image);
        textParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        emptyText.setGravity(Gravity.CENTER);
        emptyText.setText(R.string.empty_nothing);
        emptyText.setTextColor(ContextCompat.getColor(getContext(), R.color.base_level3_CLR));
        emptyText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        emptyText.setLayoutParams(textParams);
        parent.addView(emptyText);

        Button emptyButton = new Button(context);
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        emptyButton.setId(R.id.empty_btn);
        buttonParams.addRule(RelativeLayout.BELOW, R.id.empty_text);
        buttonParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // At a display density of 3.0, 22 dp becomes 66 px of space between the text and the
        // button.
        buttonParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                22, res.getDisplayMetrics());
        emptyButton.setText(R.string.empty_login);
        emptyButton.setTextColor(Color.parseColor("#0FD651"));
        // It stays hidden until the showBtn attribute or setNetError(true) shows it.
        emptyButton.setVisibility(GONE);
        emptyButton.setLayoutParams(buttonParams);
        parent.addView(emptyButton);

        return parent;
    }

    /**
     * 按钮未显示时，设置刷新按钮样式并显示
     */
    private void setEmptyButton() {
        // All restyling and the refresh click wiring run only when a hidden button is shown. A
        // button that is already visible, for example through showBtn, keeps its own text, style
        // and listener.
        if (mEmptyButton != null && mEmptyButton.getVisibility() != VISIBLE) {
            mEmptyButton.setTextColor(mEmptyButton.getResources().getColor(R.color.base_level1_CLR));
            mEmptyButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            mEmptyButton.setText("刷新页面");
            mEmptyButton.setHeight(UiUtils.dip2px(30.0F));
            mEmptyButton.setBackgroundResource(R.drawable.empty_btn_bg);
            mEmptyButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            // Visibility must change first, because setOnRefreshButtonClickListener only attaches
            // its listener to a visible button.
            mEmptyButton.setVisibility(VISIBLE);
            setOnRefreshButtonClickListener();
        }
    }

    /**
     * 设置按钮点击，调用View的点击事件
     */
    private void setOnRefreshButtonClickListener() {
        if (mEmptyButton != null && mEmptyButton.getVisibility() == VISIBLE) {
            mEmptyButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // performClick runs the listener set on this EmptyView even though
                    // setNetError(true) made it non-clickable. Taps on the page body are then
                    // ignored, while the button still reaches the same handler.
                    performClick();
                }
            });
            mEmptyButton.setClickable(true);
        }
    }

    /**
     * 设置网络错误现象下的点击跳转说明文字的类型
     *
     * @param mEmptyTips TextView
     */
    private void setTextClickableSpan(final TextView mEmptyTips) {
        // In this built-in text the first eight characters run up to and including the comma, so
        // span 8 to 14 covers the last six characters.
        String mEmptyTexts = "网络遇到问题了，查看解决方案";
        if (networkDiagnoseEnable) {
            mEmptyTexts = getContext().getString(R.string.network_problem_click_to_solve);
        }
        SpannableString ss = new SpannableString(mEmptyTexts);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The field is read at tap time, so a listener set after the text was built is
                // still used.
                if (mTipsClickListener == null) {
                    return;
                }
                mTipsClickListener.onTipsClick();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Only the span's text takes the link colour; the rest of the text keeps
                // mNetErrorTxtColor.
                ds.setColor(ContextCompat.getColor(getContext(), R.color.base_green2_CLR));
                ds.setUnderlineText(false); //去除下划线
                ds.clearShadowLayer(); //去除阴影
            }
        };

        int highLightIndex = 8;
        int highLightDeltaEndIndex = 14;
        // The resource text must be at least 9 characters long, or setSpan rejects the end index.
        if (networkDiagnoseEnable) {
            highLightIndex = 5;
            highLightDeltaEndIndex = 9;
        }
        ss.setSpan(clickableSpan, highLightIndex, highLightDeltaEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A ClickableSpan receives taps only through a movement method such as LinkMovementMethod.
        mEmptyTips.setMovementMethod(LinkMovementMethod.getInstance());
        mEmptyTips.setTextColor(mNetErrorTxtColor);
        mEmptyTips.setText(ss);
        // A transparent highlight keeps a tap on the link from flashing a selection background.
        mEmptyTips.setHighlightColor(getResources().getColor(android.R.color.transparent));
    }

    public TextView getTextView() {
        return mEmptyText;
    }

    public ImageView getImageView() {
        // Returns the same Lottie view as getLottieView.
        return mEmptyImg;
    }

    /**
     * @return 空页面中的按钮
     */

    public Button getButton() {
        return mEmptyButton;
    }


    /**
     * @return 空页面中的LottieAnimationView
     */

    public LottieAnimationView getLottieView() {
        return mEmptyImg;
    }

    /**
     * 播放默认的空页面动画
     */

    public void playDefaultLottie() {
        // Loads the fixed empty_animation.json with images from the images/ assets folder and
        // loops it; unlike the show methods, it leaves the message, button and clickability as
        // they are.
        LottieAnimationView lottieView = getLottieView();
        if (lottieView == null) {
            return;
        }
        lottieView.setImageAssetsFolder("images/");
        lottieView.setAnimation("empty_animation.json");
        lottieView.loop(true);
        lottieView.playAnimation();
    }

    /**
     * 内部使用网络错误动画代替ImageView资源
     */

    public void setDefaultImageView() {
        // Shows the full network-error state: the net_error animation for the current theme, the
        // refresh button and the tappable tips text.
        showErrorWithAnimation(true);
    }

    /**
     * 修改上下边距
     *
     * @param marginTopInPx    top margin
     * @param marginBottomInPx bottom margin
     */

    public void setImageMargin(int marginTopInPx, int marginBottomInPx) {
        if (mEmptyImg == null)
            return;
        // Both values are raw pixels; setting the params again requests a new layout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mEmptyImg.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.topMargin = marginTopInPx;
            layoutParams.bottomMargin = marginBottomInPx;
            mEmptyImg.setLayoutParams(layoutParams);
        }
    }

    /**
     * 修改上边距
     *
     * @param marginTopInPx top margin
     */

    public void setImageMarginTop(int marginTopInPx) {
        if (mEmptyImg == null)
            return;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mEmptyImg.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.topMargin = marginTopInPx;
            mEmptyImg.setLayoutParams(layoutParams);
        }
    }

    /**
     * 显示错误文案，并播放默认空页面动画
     */
    public void showError(String errorText, TipsClickListener listener) {
        // Any exception below is only logged, so a failure partway leaves the steps already taken
        // in place.
        try {
            setTipsClickListener(listener);
            // setNetError(true) writes the clickable tips text, so errorText is set after it and
            // is what shows, as in showErrorWithAnimationAndText.
            setNetError(true);
            getTextView().setText(errorText);
            LottieAnimationView lottieView = getLottieView();
            if (lottieView == null) {
                return;
            }

            // Cancelling before setAnimation stops the old composition before the new file is
            // loaded. Each show method repeats this cancel, load, repeat forever and play
            // sequence.
            if (lottieView.isAnimating()) {
                lottieView.cancelAnimation();
            }

            lottieView.setImageAssetsFolder("images/");
            lottieView.setAnimation("empty_animation.json");
            lottieView.loop(true);
            lottieView.playAnimation();
        } catch (Exception e) {
            ExceptionUtils.logException(e);
        }
    }

    /**
     * 显示默认错误页面
     */

    public void showDefaultError(boolean isNetError) {
        showDefaultErrorWithAnimation(isNetError);
    }

    /**
     * 根据网络状态播放网络错误还是页面错误动画
     */
    public void showDefaultErrorWithAnimation(boolean isNetError) {
        // The file name comes from two flags: dark mode with a network error gives
        // net_error_dark.json, and light mode without one gives page_error.json.
        LottieAnimationView lottieView = getLottieView();
        if (lottieView == null) {
            return;
        }

        if (lottieView.isAnimating()) {
            lottieView.cancelAnimation();
        }
        boolean nightM = ThemeManager.isDarkMode(getContext());
        String animationName = "page_error" + (nightM ? "_dark.json" : ".json");
        if (isNetError) {
            animationName = "net_error" + (nightM ? "_dark.json" : ".json");
        }
        lottieView.setAnimation(animationName);
        lottieView.setRepeatCount(LottieDrawable.INFINITE);
        lottieView.playAnimation();

        if (mEmptyText != null) {
            // With isNetError true, the setNetError call below overwrites this text with the
            // tappable tips text, so the retry string shows only for page errors.
            mEmptyText.setText(R.string.empty_and_retry);
        }
        setNetError(isNetError);
    }


    /**
     * 根据是否网络错误及夜间模式播放对应的错误动画
     */
    public void showErrorWithAnimation(boolean isNetError) {
        // Like showDefaultErrorWithAnimation but leaves the message alone, unless isNetError is
        // true and setNetError writes the tips text.
        LottieAnimationView lottieView = getLottieView();
        if (lottieView == null) {
            return;
        }
        if (lottieView.isAnimating()) {
            lottieView.cancelAnimation();
        }
        boolean nightM = ThemeManager.isDarkMode(getContext());
        String animationName = "page_error" + (nightM ? "_dark.json" : ".json");
        if (isNetError) {
            animationName = "net_error" + (nightM ? "_dark.json" : ".json");
        }
        lottieView.setAnimation(animationName);
        lottieView.setRepeatCount(LottieDrawable.INFINITE);
        lottieView.playAnimation();
        setNetError(isNetError);
    }

    /**
     * @param animationName 动画名称
     * @param isNetError    是否网络错误
     * @param tipsText      提示文案
     */

    public void showErrorWithAnimationAndText(String animationName, boolean isNetError, String tipsText) {
        LottieAnimationView lottieView = getLottieView();
        if (lottieView == null) {
            return;
        }

        if (lottieView.isAnimating()) {
            lottieView.cancelAnimation();
        }

        // The caller's file name is used as given, with no dark-mode variant chosen.
        lottieView.setAnimation(animationName);
        lottieView.setRepeatCount(LottieDrawable.INFINITE);
        lottieView.playAnimation();
        setNetError(isNetError);

        if (mEmptyText != null) {
            // Set after setNetError, so tipsText replaces the tappable tips text, while a refresh
            // button shown for a network error stays visible.
            mEmptyText.setText(tipsText);
        }
    }

    /**
     * 业务自己设置空页面内容
     *
     * @param animationName 动画名称
     * @param isNetError    是否网络错误
     */
    public void showErrorWithAnimation(String animationName, boolean isNetError) {
        LottieAnimationView lottieView = getLottieView();
        if (lottieView == null) {
            return;
        }

        if (lottieView.isAnimating()) {
            lottieView.cancelAnimation();
        }

        lottieView.setAnimation(animationName);
        lottieView.setRepeatCount(LottieDrawable.INFINITE);
        lottieView.playAnimation();
        setNetError(isNetError);
    }


    /**
     * 播放暂无内容的空页面
     */

    @Keep
    public void showNoPageContentAnimation(String text) {
        // Kept by the Keep annotation from being removed or renamed by code shrinking. It shows
        // no_page_content, or no_page_content_dark.json in dark mode, and then hides the button
        // and makes the whole view clickable.
        LottieAnimationView lottieView = getLottieView();
        if (lottieView == null) {
            return;
        }

        if (lottieView.isAnimating()) {
            lottieView.cancelAnimation();
        }

        lottieView.setImageAssetsFolder("images/");

        boolean nightM = ThemeManager.isDarkMode(getContext());
        String animationName = "no_page_content" + (nightM ? "_dark.json" : ".json");

        lottieView.setAnimation(animationName);
        lottieView.setRepeatCount(LottieDrawable.INFINITE);
        lottieView.playAnimation();
        if (mEmptyText != null) {
            mEmptyText.setText(text);
        }
        setNetError(false);
    }


    public void toggleAnimation(boolean play) {
        try {
            if (mEmptyImg != null) {
                // Acts only when the requested state differs from the current one; resumeAnimation
                // continues from the current progress instead of restarting.
                if (play && !mEmptyImg.isAnimating()) {
                    mEmptyImg.resumeAnimation();
                } else if (!play && mEmptyImg.isAnimating()) {
                    mEmptyImg.pauseAnimation();
                }
            }
        } catch (Exception e) {
            ExceptionUtils.logException(e);
        }
    }

    /**
     * 给按钮设置点击事件
     *
     * @param listener OnClickListener
     */
    public void setOnButtonClickListener(OnClickListener listener) {
        // Never null after construction, since initViews always looks the button up. A later
        // setNetError(true) that finds the button hidden replaces this listener with one that
        // calls performClick.
        if (mEmptyButton == null)
            throw new IllegalStateException("empty button is not initial");
        mEmptyButton.setOnClickListener(listener);
    }

    /**
     * 网络错误现象下的点击跳转
     *
     * @param tipsClickListener TipsClickListener
     */
    public void setTipsClickListener(TipsClickListener tipsClickListener) {
        mTipsClickListener = tipsClickListener;
    }

    /**
     * 给网络错误的说明文字设置颜色
     *
     * @param color 颜色值
     */
    public void setNetErrorTxtColor(int color) {
        // Affects only tips text built after this call.
        mNetErrorTxtColor = color;
    }

    /**
     * 自定义网络错误点击文字
     *
     * @param networkDiagnoseEnable boolean
     */
    public void setNetworkDiagnoseEnable(boolean networkDiagnoseEnable) {
        // Affects only tips text built after this call; text already shown keeps its wording and
        // span.
        this.networkDiagnoseEnable = networkDiagnoseEnable;
    }

    public void setNetError(boolean isNetError) {
        if (isNetError) {
            // For a network error, the button becomes the refresh button and the message becomes
            // the tappable tips. Making the view non-clickable means taps on the page body no
            // longer trigger its click listener, leaving the button and the link as the only tap
            // targets.
            setEmptyButton();
            setTextClickableSpan(mEmptyText);
            setClickable(false);
        } else {
            // For any other state, hiding the button and making the view clickable lets a tap
            // anywhere run the view's own click listener.
            mEmptyButton.setVisibility(GONE);
            setClickable(true);
        }
    }

    /**
     * 当LottieView不可见且正在播放时，取消动画
     */
    private static class PauseWhenHiddenListener implements ValueAnimator.AnimatorUpdateListener {
        /**
         * Held weakly, so the listener keeps no strong reference to the view; once the reference
         * is cleared, updates do nothing.
         */
        private WeakReference<LottieAnimationView> viewRef;

        public PauseWhenHiddenListener(LottieAnimationView view) {
            viewRef = new WeakReference<LottieAnimationView>(view);
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Runs on every animation frame and checks only the view's own visibility. It cancels
            // rather than pauses, so showing the view again does not restart playback until a play
            // call is made.
            LottieAnimationView lottieView = viewRef.get();
            if (lottieView == null || lottieView.getVisibility() == View.VISIBLE)
                return;
            if (lottieView.isAnimating()) {
                lottieView.cancelAnimation();
            }
        }
    }

    /**
     * 绘制异常时，非调试模式下忽略异常
     */
    public static class SafeLottieView extends LottieAnimationView {
        public SafeLottieView(Context context) {
            super(context);
        }

        public SafeLottieView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public SafeLottieView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            try {
                super.onDraw(canvas);
            } catch (Exception e) {
                // In debug builds the exception is rethrown so drawing faults still surface;
                // otherwise the rest of this onDraw is skipped.
                if (DebugLog.isDebug()) throw e;
            }
        }
    }


    /**
     * 提示文字点击回调
     */
    public interface TipsClickListener {
        /**
         * Called from the tips link's onClick on each tap, and only when a listener has been set.
         */
        void onTipsClick();
    }
}

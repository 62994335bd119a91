/*
 * Shows a small non-focusable popup over an anchor view. The popup carries a logo, a text, a back
 * button, an optional close button and a guide strip that can slide in and out. The constructor
 * inflates the layout and builds the PopupWindow, so every setter can run before show. show places
 * the window from the bottom-left corner at the given offsets, and updatePosition moves it while
 * it is showing. Window token failures are reported on show and ignored on dismiss, because the
 * host activity may already be gone.
 */
package org.velreren.context.back;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velreren.baselib.utils.ui.UiUtils;

import org.velreren.context.R;
import org.velreren.context.adapter.ContextAdapterFacade;
import org.velreren.context.exception.ExceptionReporter;

/**
 * 返回弹层，可定制弹层内的元素(图标、文案、背景色)
 */
public class BackPopLayer {
    private View anchorView;
    private View popupView;
    private PopupWindow popupWindow;
    private ImageView logoView;
    private TextView contentView;
    private TextView tipsView;
    private Context context;
    private LinearLayout guideView;
    private LinearLayout container;
    /**
     * setContent compares this against one fixed package name to choose between the content view
     * and the tips view.
     */
    private String packageName;

    /**
     * @param anchorView  依赖条目
     * @param packageName 该弹层依赖的app包名
     */
    public BackPopLayer(View anchorView, String packageName) {
        // The anchor's own context is kept for getContext, while initViews inflates through the
        // base-line context returned by ContextAdapterFacade.
        this.context = anchorView.getContext();
        this.anchorView = anchorView;
        this.packageName = packageName;
        initViews();
        // The window wraps its content width and has a fixed height of 28dp.
        popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT, UiUtils.dpToPx(28f));
        // Because the window is neither focusable nor outside-touchable, key events and touches
        // outside the popup stay with the underlying activity, while the popup's own views still
        // receive taps.
        popupWindow.setFocusable(false);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);
    }

    /**
     * The container's existing background is recoloured in place. A background that is neither a
     * GradientDrawable nor a ColorDrawable is left unchanged.
     */
    private void setBackgroundColor(int color) {
        Drawable drawable = container.getBackground();
        if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) drawable).setColor(color);
        } else if (drawable instanceof ColorDrawable) {
            ((ColorDrawable) drawable).setColor(color);
        }
    }

    private void slideOutGuide() {
        // The guide moves 500px to the left over 400ms. When the animation ends, the guide is
        // hidden and the container background returns to 0xcc000000.
        ObjectAnimator animator = ObjectAnimator.ofFloat(guideView, "translationX", 0f, -500f);
        animator.setDuration(400);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                guideView.setVisibility(View.GONE);
                setBackgroundColor(0xcc000000);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.start();
    }

    private void initViews() {
        // The layout is inflated with a null parent, so the layout root's own layout params are
        // dropped and the PopupWindow size set in the constructor applies.
        popupView = LayoutInflater.from(ContextAdapterFacade.getBaseLineContext(context)).inflate(R.layout.back_popupwindow_content, null);
        container = (LinearLayout) popupView.findViewById(R.id.popup_container);
        contentView = (TextView) popupView.findViewById(R.id.popup_content);
        tipsView = (TextView) popupView.findViewById(R.id.popup_tips);
        logoView = (ImageView) popupView.findViewById(R.id.popup_logo);
        guideView = (LinearLayout) popupView.findViewById(R.id.popup_guide);
        // The guide starts hidden, and only slideInGuide makes it visible.
        guideView.setVisibility(View.GONE);
    }

    /** 隐藏*/
    public void dismiss() {
        // Calling dismiss on a window that is hidden or was never shown does nothing.
        if (popupWindow != null && popupWindow.isShowing()) {
            try {
                popupWindow.dismiss();
            } catch (WindowManager.BadTokenException e) {//activity可能已经销毁
            }
        }
    }

    public Context getContext() {
        return context;
    }

    public View getAnchorView() {
        return anchorView;
    }

    /** 是否已显示*/
    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    /** 设置返回键的点击回调*/
    public void setBackClickListener(View.OnClickListener listener) {
        popupView.findViewById(R.id.popup_back).setOnClickListener(listener);
    }

    /** 设置背景*/
    public void setBackground(Drawable drawable) {
        if (drawable != null) {
            // A null drawable is ignored and the current background stays. This sets the popup
            // root's background, whereas the slide animations recolour the inner container.
            popupView.setBackgroundDrawable(drawable);
        }
    }

    /** 控制关闭按钮可见性*/
    public void setCloseVisible(boolean visible) {
        popupView.findViewById(R.id.popup_close).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** 设置关闭按钮的点击回调*/
    public void setCloseClickListener(View.OnClickListener listener) {
        popupView.findViewById(R.id.popup_close).setOnClickListener(listener);
    }

    /** 设置图标*/
    public void setLogo(Drawable drawable) {
        if (drawable == null) {
            logoView.setVisibility(View.GONE);
        } else {
            logoView.setVisibility(View.VISIBLE);
            logoView.setImageDrawable(drawable);
        }
    }

    /** 使用图片链接地址，设置图标*/
    public void setLogoUrl(String logoUrl) {
        if (TextUtils.isEmpty(logoUrl)) {
            logoView.setVisibility(View.GONE);
        } else {
            logoView.setVisibility(View.VISIBLE);
            // The URL is left only in the view tag, because ContextAdapterFacade.loadImage
            // receives just the view. With the default adapter nothing is loaded, and the logo
            // stays visible but empty.
            logoView.setTag(logoUrl);
            ContextAdapterFacade.loadImage(logoView);
        }
    }

    /** 设置文案*/
    public void setContent(String content) {
        // An empty text hides both text views. Otherwise the text goes to the tips view for one
        // fixed package name and to the content view for any other, and the unused view is hidden.
        if (TextUtils.isEmpty(content)) {
            contentView.setVisibility(View.GONE);
            tipsView.setVisibility(View.GONE);
        } else if ("com.baidu.tieba".equals(packageName)) {
            contentView.setVisibility(View.GONE);
            tipsView.setVisibility(View.VISIBLE);
            tipsView.setText(content);
        } else {
            contentView.setVisibility(View.VISIBLE);
            tipsView.setVisibility(View.GONE);
            contentView.setText(content);
        }
    }

    /** 设置触摸监听器*/
    public void setTouchInterceptor(View.OnTouchListener listener) {
        if (popupWindow != null) {
            popupWindow.setTouchInterceptor(listener);
        }
    }

    /** 显示*/
    public void show(int x, int y) {
        // Calling show while the window is already showing is ignored, so repeated calls neither
        // stack windows nor move it. Use updatePosition to move it.
        if (popupWindow == null || popupWindow.isShowing()) {
            return;
        }
        try {
            //注意Gravity
            popupWindow.showAtLocation(anchorView, Gravity.BOTTOM | Gravity.LEFT, x, y);
        } catch (WindowManager.BadTokenException e) {
            ExceptionReporter.report(e);
        }
    }

    public void slideInGuide() {
        // The guide slides in from 500px to the left over 400ms, stays for 2000ms after the slide
        // ends, and then slideOutGuide runs. The background switches to 0xff333333 immediately.
        // Calling this again before the cycle finishes starts another animation and schedules
        // another slide-out.
        ObjectAnimator animator = ObjectAnimator.ofFloat(guideView, "translationX", -500f, 0f);
        animator.setDuration(400);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                guideView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        slideOutGuide();
                    }
                }, 2000);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.start();
        guideView.setVisibility(View.VISIBLE);
        setBackgroundColor(0xff333333);
    }

    /** 更新位置*/
    public void updatePosition(int x, int y) {
        if (isShowing()) {
            // Passing -1 for width and height keeps the current size, and true forces the update
            // to be applied.
            popupWindow.update(x, y, -1, -1, true);
            // The content view's translationX is also set to x, so its offset inside the window
            // follows the same value as the window position.
            popupWindow.getContentView().setTranslationX(x);
        }
    }

}

/*
 * Shows a full-width login prompt in a PopupWindow anchored to the bottom of the screen, with its
 * text and buttons chosen by a login type and a LoginBean. The constructor fixes the state and the
 * popup height. showAt stores the tip text, renders the current state through updateForLoginType
 * and shows the window, and refreshState swaps the state and re-renders in place. Button taps
 * dismiss the popup and pass the bean's action code plus a login type to the listener. Links in
 * the phone protocol text go to the listener's protocol callback.
 */
package org.velreren.basecore.widget.bottomtips;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.velreren.baselib.utils.ui.ScreenUtils;
import com.velreren.baselib.utils.ui.UiUtils;

import org.velreren.context.QyContext;
import org.velreren.widget.R;

/**
 * 登录态底部弹窗
 */
public class BottomLoginPopup implements View.OnClickListener {

    private static final String TAG = "BottomLoginPopup";

    private PopupWindow popupWindow;

    private TextView tipsView, protocolsView, quickLoginButton, rightestButton;

    public interface BottomLoginPopupListener {
        // 快速登录点击事件，其他登录点击事件
        void onPopupClickListener(int loginAction, LoginType loginType);

        // 协议点击事件
        void onProtocolClickListener(String protocol);
    }

    private Activity activity; //弹窗依赖的activity

    private BottomLoginPopupListener listener;

    private LoginType loginType;    // 登录状态

    private LoginBean loginBean;  // 登录参数

    /**
     * Set by each showAt call and shown as the tip for every type except PHONE.
     */
    private String tips; // 自定义文案

    public BottomLoginPopup(Activity activity, LoginBean loginBean, LoginType type, BottomLoginPopupListener listener) {
        this.activity = activity;
        // State must be applied before the height below, because that height is read from
        // loginType. A null type falls back to NORMAL.
        applyState(type, loginBean);
        this.listener = listener;
        View rootView = UiUtils.inflateView(activity, R.layout.bottom_login_popup_layout, null);
        // For example, PHONE gives a 65dp tall window, and every other type, including the NORMAL
        // fallback, gives 48dp. The height is picked once here, so a later refreshState does not
        // resize the window.
        int height = loginType == LoginType.PHONE ? UiUtils.dipToPxByContext(activity, 65) : UiUtils.dipToPxByContext(activity, 48);

        popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, height);
        popupWindow.setAnimationStyle(R.style.PopupAnimation);

        tipsView = rootView.findViewById(R.id.login_tips);
        tipsView.setOnClickListener(this);
        protocolsView = rootView.findViewById(R.id.protocols_of_tips);
        quickLoginButton = rootView.findViewById(R.id.quickly_login_button_of_tips);
        quickLoginButton.setOnClickListener(this);
        rightestButton = rootView.findViewById(R.id.rightest_btn);
        rightestButton.setOnClickListener(this);
    }

    /**
     * 单按钮样式
     */
    private void layoutSingleButton() {
        quickLoginButton.setVisibility(View.GONE);
        // Hides the quick-login button and sets the remaining button to 76dp wide, against 50dp in
        // the two-button layout.
        rightestButton.getLayoutParams().width = UiUtils.dipToPx(76);
    }

    /**
     * 双按钮样式
     */
    private void layoutDualButtons() {
        rightestButton.getLayoutParams().width = UiUtils.dipToPx(50);
        quickLoginButton.setPadding(UiUtils.dipToPx(12), 0, UiUtils.dipToPx(12), 0);
        quickLoginButton.setVisibility(View.VISIBLE);
    }

    /**
     * 根据不同的 LoginType 展示UI
     */
    private void updateForLoginType() {
        // PHONE is the only branch that shows the protocol line and builds its tip from the bean's
        // user name. The other branches show the tips string stored by showAt, which is still null
        // if refreshState runs before any showAt.
        if (loginType == LoginType.PHONE) {
            protocolsView.setVisibility(View.VISIBLE);
            tipsView.setText(String.format(QyContext.getAppContext().getString(R.string.bottom_tips_my_phone), loginBean.getUserName()));
            setProtocolText(protocolsView, loginBean.getProtocol(), Color.parseColor("#FFFFFF"));
            layoutDualButtons();
            quickLoginButton.setText(R.string.bottom_tips_quickly_login_by_phone);
            rightestButton.setText(R.string.bottom_tips_change_login_type);
        } else if (loginType == LoginType.FINGERPRINT) {
            protocolsView.setVisibility(View.GONE);
            layoutDualButtons();
            tipsView.setText(tips);
            quickLoginButton.setText(R.string.bottom_tips_quickly_login_by_fingerprint);
            rightestButton.setText(R.string.bottom_tips_change_login_type);
        } else if (loginType == LoginType.WEIXIN) {
            protocolsView.setVisibility(View.GONE);
            layoutDualButtons();
            tipsView.setText(tips);
            quickLoginButton.setText(R.string.bottom_tips_quickly_login_by_weixin);
            rightestButton.setText(R.string.bottom_tips_change_login_type);
        } else if (loginType == LoginType.QQ) {
            protocolsView.setVisibility(View.GONE);
            layoutDualButtons();
            tipsView.setText(tips);
            quickLoginButton.setText(R.string.bottom_tips_quickly_login_by_qq);
            rightestButton.setText(R.string.bottom_tips_change_login_type);
        } else {
            protocolsView.setVisibility(View.GONE);
            layoutSingleButton();
            tipsView.setText(tips);
            rightestButton.setText(R.string.phone_my_record_login);
        }

    }

    /**
     * 手机号登录下层展示的协议（可跳转到url）
     */
    public void setProtocolText(TextView protocolTextView, String protocolText, @ColorInt int linkTextColor) {
        if (protocolTextView == null) {
            return;
        }
        // Parses the HTML protocol text so its anchor tags become URLSpan ranges.
        Spanned text = Html.fromHtml(protocolText);
        SpannableString spannableString = new SpannableString(text);
        int end = spannableString.length();
        URLSpan[] urlSpans = spannableString.getSpans(0, end, URLSpan.class);
        if ((urlSpans != null ? urlSpans.length : 0) > 0) {
            // Each URLSpan is swapped for a ClickableSpan over the same start, end and flags, so a
            // tap reports the link's URL to listener.onProtocolClickListener instead of using the
            // default URL handling.
            for (URLSpan urlSpan : urlSpans) {
                int start = spannableString.getSpanStart(urlSpan);
                // end is reused here for each span's own end; its earlier value only bounded the
                // getSpans search.
                end = spannableString.getSpanEnd(urlSpan);
                int integerFlags = spannableString.getSpanFlags(urlSpan);
                final String url = urlSpan.getURL();
                spannableString.removeSpan(urlSpan);
                spannableString.setSpan(
                        new ClickableSpan() {
                            @Override
                            public void onClick(@NonNull View widget) {
                                listener.onProtocolClickListener(url);
                            }

                            @Override
                            public void updateDrawState(@NonNull TextPaint ds) {
                                ds.setUnderlineText(true);
                            }
                        },
                        start,
                        end,
                        integerFlags);
            }

        }
        protocolTextView.setText(spannableString);
        // LinkMovementMethod is what lets taps on the ClickableSpan ranges reach onClick; without
        // it the text would display but not respond.
        protocolTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 消失弹窗
     */
    public void dismiss() {
        // Nothing is dismissed without an activity. Otherwise the window is closed only while it
        // is showing, so repeated calls do nothing.
        if (activity == null) {
            return;
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * 根据底部虚拟按键调整偏移
     */
    public int getYOffset(Activity activity) {
        // Adds the navigation bar height when the activity has one, plus a fixed 12dp gap. For
        // example, a 126px bar with 12dp equal to 36px returns 162px, and with no bar only the
        // 36px remains.
        int height = 0;
        if (activity != null && ScreenUtils.hasNavigationBar(activity)) {
            height += ScreenUtils.getNavigationBarHeight(activity);
        }
        height += UiUtils.dipToPx(12);
        return height;
    }

    /**
     * 获取弹窗
     */
    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    /**
     *  初始化为非会员登录态 NORMAL
     */
    public void initState(){
        // Resets to NORMAL with a fresh bean whose two action codes are both 1 and whose user name
        // and protocol are null. It does not touch the views, which change only on the next showAt
        // or refreshState.
        loginType = LoginType.NORMAL;
        loginBean = new LoginBean();
        loginBean.setLoginAction(1);
        loginBean.setOtherLoginAction(1);
    }

    /**
     * Resets through initState, then keeps the given type and bean where they are not null.
     */
    private void applyState(LoginType type, LoginBean loginBean) {
        // Defaults are restored first, so a null argument yields the NORMAL defaults rather than
        // keeping the previous value. For example, applyState(null, bean) moves a PHONE popup to
        // NORMAL with the new bean.
        initState();
        if (type != null) {
            this.loginType = type;
        }
        if (loginBean != null) {
            this.loginBean = loginBean;
        }
    }

    /**
     * 弹窗是否展示
     */
    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    /**
     * @param location 展示在该父视图的最底部
     * @param xOffset  展示弹窗的横向偏移量
     * @param yOffset  展示弹窗自定义的偏移量
     * @param tips     提示文案
     */
    public void showAt(View location, int xOffset, int yOffset, String tips) {
        // Skips showing over a finishing activity, or over a destroyed one on API 17 and above,
        // where isDestroyed exists.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()) {
            return;
        }
        this.tips = tips;
        updateForLoginType();
        popupWindow.showAtLocation(location, Gravity.BOTTOM, xOffset, yOffset + getYOffset(activity));
    }

    /**
     * @deprecated 改用 refreshState
     */
    @Deprecated
    public void resetState(LoginType type, LoginBean loginBean) {
        // Only changes the stored state; unlike refreshState, the views keep their old text until
        // the next showAt.
        applyState(type, loginBean);
    }

    /**
     * 重置登录态的配置并刷新界面
     */
    public void refreshState(LoginType type, LoginBean loginBean) {
        applyState(type, loginBean);
        updateForLoginType();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Each button dismisses before calling the listener, so the listener sees the popup
        // already closed.
        if (i == R.id.quickly_login_button_of_tips) {
            dismiss();
            listener.onPopupClickListener(loginBean.getLoginAction(), loginType);
        } else if (i == R.id.rightest_btn) {
            dismiss();
            // In the NORMAL state the right button reports loginAction with NORMAL. For every
            // other type it reports otherLoginAction with OTHER.
            if (loginType == LoginType.NORMAL) {
                listener.onPopupClickListener(loginBean.getLoginAction(), LoginType.NORMAL);
            } else {
                listener.onPopupClickListener(loginBean.getOtherLoginAction(), LoginType.OTHER);
            }
        }
    }
}

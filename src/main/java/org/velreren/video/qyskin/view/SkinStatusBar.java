/*
 * Colours a plain View used as the status-bar strip and sets the status-bar font brightness
 * through ImmersionBar. apply dispatches on the skin type. Theme skins read topBarBgColor and the
 * blackStatusBar config value, default skins pick a built-in background from three layout flags,
 * and operation skins change nothing. The flags are only read when updateBackground runs, from
 * applyDefaultSkin or refresh. applyNightMode and applyDayMode set fixed colours and bypass the
 * skin.
 */
package org.velreren.video.qyskin.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.velreren.baselib.immersion.ImmersionBar;

import org.velreren.context.QyContext;
import org.velreren.context.theme.ThemeManager;
import org.velreren.video.qyskin.R;
import org.velreren.video.qyskin.SkinManager;
import org.velreren.video.qyskin.base.ISkinView;
import org.velreren.video.qyskin.base.BaseSkin;
import org.velreren.video.qyskin.config.SkinScope;
import org.velreren.video.qyskin.config.SkinType;
import org.velreren.video.qyskin.utils.ViewSkinUtils;

public class SkinStatusBar extends View implements ISkinView {
    
    /**
     * Layout flags read by updateBackground in the order needUI2020, needOpacityNewUI, needNewUI;
     * the first true one wins.
     */
    private boolean needNewUI = false;
    private boolean needOpacityNewUI = false;
    private boolean needUI2020 = false;

    public SkinStatusBar(Context context) {
        super(context);
        initView(context);
    }

    public SkinStatusBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SkinStatusBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SkinStatusBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * 初始化操作
     */
    protected void initView(Context context) {
    }

    /**
     * ThemeManager.updateThemeMode runs before any colour or drawable resource is read. If both
     * needUI2020 and needOpacityNewUI are set, the 2020 colour wins.
     */
    private void updateBackground() {
        ThemeManager.updateThemeMode(getContext());
        if (needUI2020) {
            setBackgroundColor(ContextCompat.getColor(getContext(), R.color.base_bg2_CLR));
        } else if (needOpacityNewUI) {
            setBackground(ContextCompat.getDrawable(getContext(), R.drawable.titlebar_gradient_opacity_bg));
        } else if (needNewUI) {
            setBackground(ContextCompat.getDrawable(getContext(), R.drawable.titlebar_gradient_bg));
        } else {
            setBackgroundColor(ContextCompat.getColor(getContext(), org.velreren.video.qyskin.R.color.title_bar_bg_color));
        }
    }

    protected void applyDefaultSkin(BaseSkin mSkin) {
        updateBackground();
        // The font switch only happens on API 23 and later; earlier versions only get the
        // background.
        if (Build.VERSION.SDK_INT >= 23) {
            // The 2020 layout uses dark text in day mode and light text in dark mode. Every other
            // layout always uses light text.
            if (needUI2020) {
                if (ThemeManager.isDarkMode(QyContext.getAppContext()))
                    setLightStatusBar(false);
                else
                    setLightStatusBar(true);
            } else {
                setLightStatusBar(false);  //字体采用白色
            }
        }
    }

    @Override
    public void apply(BaseSkin skin) {
        if (skin == null) {
            return;
        }
        SkinType t = skin.getSkinType();
        switch (t) {
            case TYPE_THEME:
                applyThemeSkin(skin);
                break;
            case TYPE_OPERATION:
                applyOperationSkin(skin);
                break;
            case TYPE_DEFAULT:
                applyDefaultSkin(skin);
                break;
            default:
                break;
        }
    }

    protected void applyOperationSkin(@NonNull BaseSkin mSkin) {
    }

    protected void applyThemeSkin(@NonNull BaseSkin mSkin) {
        // 设置背景色
        String bgColor = mSkin.getSkinColor("topBarBgColor");
        int nativeColor = ContextCompat.getColor(getContext(), R.color.title_bar_bg_color);
        // Only the exact string "1" counts; null or any other value means light status-bar text.
        boolean blackStatusBar = "1".equals(mSkin.getSkinConfigValue("blackStatusBar"));
        if (Build.VERSION.SDK_INT >= 23) {
            ViewSkinUtils.setViewBackgroundSkinColor(this, bgColor, nativeColor);
            setLightStatusBar(blackStatusBar);
        } else {
            // Below API 23 there is no font switch, so a skin asking for black status-bar text
            // gets the native bar colour instead of its own colour.
            if (blackStatusBar) {
                this.setBackgroundColor(nativeColor);
            } else {
                ViewSkinUtils.setViewBackgroundSkinColor(this, bgColor, nativeColor);
            }
        }
    }



    public void applyNightMode() {
        // Fixed colour whatever the skin, with light status-bar text.
        this.setBackgroundColor(-15131615);
        setLightStatusBar(false);
    }

    public void applyDayMode() {
        // -1 is 0xFFFFFFFF, opaque white, paired with dark status-bar text.
        this.setBackgroundColor(-1);
        setLightStatusBar(true);
    }

    /**
     * true is passed straight to statusBarDarkFont, so true means dark text. This is a no-op when
     * the context is not itself an Activity instance.
     */
    protected void setLightStatusBar(boolean lightMode) {
        if (getContext() instanceof Activity) {
            ImmersionBar.with((Activity)getContext()).statusBarDarkFont(lightMode);
        }
    }

    public void refresh() {
        // Returns early while a non-default skin is active, so refresh never overrides theme
        // colours; a null skin counts as default. Only the background is redone, not the font.
        BaseSkin skin = SkinManager.getInstance().getSkin(SkinScope.SCOPE_ALL);
        if (skin != null && skin.getSkinType() != SkinType.TYPE_DEFAULT) {
            return;
        }
        updateBackground();
    }
    
    public void setNeedNewUI(boolean needNewUI) {
        this.needNewUI = needNewUI;
    }

    public void setNeedOpacityNewUI(boolean needOpacityNewUI) {
        // Turning opacity on also turns needNewUI on, and turning it off clears both.
        this.needNewUI = needOpacityNewUI;
        this.needOpacityNewUI = needOpacityNewUI;
    }

    public void setNeedUI2020(boolean needUI2020) {
        this.needUI2020 = needUI2020;
    }
}

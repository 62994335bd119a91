/*
 * Skins a Titlebar's back button, title text, background and menu icons. apply handles only theme
 * and default skins. Theme skins pull named colours and images from the skin, while the default
 * path picks built-in drawables and colours from the needUI2020, needOpacityNewUI and needNewUI
 * flags. It works on fields inherited from Titlebar (hasLogo, logoView, titleView, menuContainer,
 * popupMenu and menuItemTextColor) and on menu view ids looked up by resource name at run time.
 * applyNightMode, applyDayMode and refresh update parts of the bar outside apply.
 */
package org.velreren.video.qyskin.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.velreren.baselib.utils.app.ResourceIdUtils;
import com.velreren.baselib.utils.ui.UiUtils;

import org.velreren.basecore.widget.Titlebar;
import org.velreren.context.theme.ThemeManager;
import org.velreren.video.qyskin.R;
import org.velreren.video.qyskin.SkinManager;
import org.velreren.video.qyskin.base.ISkinView;
import org.velreren.video.qyskin.base.BaseSkin;
import org.velreren.video.qyskin.config.SkinScope;
import org.velreren.video.qyskin.config.SkinType;
import org.velreren.video.qyskin.utils.ViewSkinUtils;

public class SkinTitleBar extends Titlebar implements ISkinView {
    // 回退按钮及菜单图标上下左右各留5.5dp的padding
    private static final int iconPadding = UiUtils.dip2px(5.5f);
    /**
     * When true, both apply paths restyle only the back button, and the default path still sets
     * the title colour.
     */
    private boolean onlyLogoView = false;
    /**
     * Read from the resource once the superclass constructor has returned. setTitlebarBackground
     * replaces it, and it is only used in applyBackground's last branch.
     */
    private int titlebarBgColor = ContextCompat.getColor(getContext(), R.color.title_bar_bg_color);
    /**
     * Layout flags checked in the order needUI2020, needOpacityNewUI, needNewUI; the first true
     * one wins.
     */
    private boolean needNewUI = false;
    private boolean needOpacityNewUI = false;
    private boolean needUI2020 = false;


    public SkinTitleBar(Context context) {
        super(context);
    }

    public SkinTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SkinTitleBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 应用公版皮肤
     */
    private void applyDefaultSkin() {
        // The back button is only restyled when hasLogo is false, and it then always gets the dark
        // back background.
        if (!hasLogo) {
            if (needUI2020) {
                logoView.setImageResource(R.drawable.phone_title_bar_back_ui_2020);
                // Only the 2020 icon gets 5.5 dp padding on each side. The other branches reset
                // the padding to zero, so switching layouts does not keep it.
                logoView.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
            } else if (needNewUI) {
                logoView.setImageResource(R.drawable.phone_title_bar_back_normal_new);
                logoView.setPadding(0, 0, 0, 0);
            } else {
                logoView.setImageResource(R.drawable.phone_title_bar_back_normal);
                logoView.setPadding(0, 0, 0, 0);
            }
            logoView.setBackgroundResource(R.drawable.title_bar_back_bg_dark);
        }
        // onlyLogoView skips the background and menu, but the title colour below is still set.
        if (!onlyLogoView) {
            applyBackground();
            updateMenuIcons();
        }
        if (needUI2020) {
            titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.base_level1_CLR));
        } else {
            titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_gray_7_3));
        }
    }

    /**
     * 应用主题皮肤，@NonNull表示输入的ThemeSkin一定不为null
     */
    private void applyThemeSkin(@NonNull BaseSkin skin) {
        // Padding is reset before the skin's "title_back" image and background are applied.
        if (!hasLogo) {
            logoView.setPadding(0, 0, 0, 0);
            ViewSkinUtils.setSkinImageAndBackground(logoView, skin, "title_back");
        }
        // In the theme path, onlyLogoView also skips the title text colour.
        if (!onlyLogoView) {
            // 背景色
            ViewSkinUtils.setViewBackgroundColorFromName(this, skin.getSkinColor("topBarBgColor"));
            // 文字色
            ViewSkinUtils.setTextColorFromName(titleView, skin.getSkinColor("titleTextColor"));

            // 按钮图片
            for (int idx = 0; idx < menuContainer.getChildCount(); idx++) {
                View childView = menuContainer.getChildAt(idx);
                if (childView instanceof TextView) {
                    ViewSkinUtils.setTextColorFromName((TextView)childView, skin.getSkinColor("titleBarTextColor"));
                } else if (childView instanceof ImageView) {
                    // Ids are resolved by name for each ImageView child. A child whose id matches
                    // none of them keeps its current image.
                    int helpId = ResourceIdUtils.getIdByName("title_bar_scan_help");
                    int feedbackId = ResourceIdUtils.getIdByName("title_bar_feedback_help");
                    int searchId = ResourceIdUtils.getIdByName("title_bar_search");
                    int commonShareId = ResourceIdUtils.getIdByName("title_bar_common_share");
                    int shareId = ResourceIdUtils.getIdByName("title_bar_share");
                    int scanId = ResourceIdUtils.getIdByName("phone_localvideo_scan");
                    int delId = ResourceIdUtils.getIdByName("phone_localvideo_del");
                    int filterId = ResourceIdUtils.getIdByName("title_bar_filter");
                    int moreId = ResourceIdUtils.getIdByName("title_bar_dot_more");
                    int id = childView.getId();
                    if (id == searchId) {
                        ViewSkinUtils.setSkinImageAndBackground((ImageView)childView, skin, "search_root");
                    } else if (id == commonShareId ||
                            id == shareId) {
                        // Both share ids use the same skin image.
                        ViewSkinUtils.setSkinImageAndBackground((ImageView)childView, skin, "top_channel_share");
                    } else if (id == helpId) {
                        ViewSkinUtils.setSkinImageAndBackground((ImageView)childView, skin, "scan_help");
                    } else if (id == feedbackId) {
                        ViewSkinUtils.setSkinImageAndBackground((ImageView)childView, skin, "feedback_help");
                    } else if (id == scanId) {
                        ViewSkinUtils.setSkinImageAndBackground((ImageView)childView, skin, "phone_search_scanning_n");
                    } else if (id == delId) {
                        ViewSkinUtils.setSkinImageAndBackground((ImageView)childView, skin, "phone_offline_delete_n");
                    } else if (id == filterId) {
                        ViewSkinUtils.setSkinImageAndBackground((ImageView)childView, skin, "top_cateLib_more");
                    } else if (id == moreId) {
                        ViewSkinUtils.setSkinImageAndBackground((ImageView)childView, skin, "action_dot_more");
                    }
                }
            }
        }
    }

    private void updateMenuIcons() {
        for (int idx = 0; idx < menuContainer.getChildCount(); idx++) {
            View childView = menuContainer.getChildAt(idx);
            if (childView instanceof TextView) {
                ((TextView)childView).setTextColor(menuItemTextColor);
            } else if (childView instanceof ImageView) {
                // Only ImageViews tagged with an Integer are touched; the tag is the item's
                // position in popupMenu's menu.
                if (childView.getTag() instanceof Integer) {
                    Menu menu = popupMenu.getMenu();
                    int position = (Integer)childView.getTag();
                    // In the 2020 layout, search and filter get fixed drawables with iconPadding,
                    // and continue skips the menu icon. Other ids fall through to the menu lookup.
                    if (needUI2020) {
                        int searchId = ResourceIdUtils.getIdByName("title_bar_search");
                        int filterId = ResourceIdUtils.getIdByName("title_bar_filter");
                        int id = childView.getId();
                        if (id == searchId) {
                            ((ImageView) childView).setImageResource(R.drawable.title_bar_search_ui_2020);
                            childView.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
                            continue;
                        } else if (id == filterId) {
                            ((ImageView) childView).setImageResource(R.drawable.category_filter_icon_2020);
                            childView.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
                            continue;
                        }
                    } else if (needNewUI) {
                        int searchId = ResourceIdUtils.getIdByName("title_bar_search");
                        int filterId = ResourceIdUtils.getIdByName("title_bar_filter");
                        int id = childView.getId();
                        if (id == searchId) {
                            ((ImageView) childView).setImageResource(R.drawable.title_bar_search_new);
                            childView.setPadding(0, 0, 0, 0);
                            continue;
                        } else if (id == filterId) {
                            ((ImageView) childView).setImageResource(R.drawable.category_filter_icon_new);
                            continue;
                        }
                    }
                    // Bounds check on the tag: tag 3 with a 3-item menu is skipped. An item
                    // without an icon leaves the view's image as it is.
                    if (menu != null && position >= 0 && position < menu.size()) {
                        MenuItem item = menu.getItem(position);
                        if (item != null && item.getIcon() != null) {
                            ((ImageView)childView).setImageDrawable(item.getIcon());
                        }
                    }
                }
            }
        }
    }

    /**
     * Same priority as the status-bar strip. The last branch uses titlebarBgColor rather than
     * re-reading the resource.
     */
    private void applyBackground() {
        ThemeManager.updateThemeMode(getContext());
        if (needUI2020) {
            setBackgroundColor(ContextCompat.getColor(getContext(), R.color.base_bg2_CLR));
        } else if (needOpacityNewUI) {
            setBackground(ContextCompat.getDrawable(getContext(), R.drawable.titlebar_gradient_opacity_bg));
        } else if (needNewUI) {
            setBackground(ContextCompat.getDrawable(getContext(), R.drawable.titlebar_gradient_bg));
        } else {
            setBackgroundColor(titlebarBgColor);
        }
    }

    /**
     * 根据参数mSkin皮肤配置来设置自定义的皮肤
     *
     * @param skin 皮肤对象
     */
    @Override
    public void apply(BaseSkin skin) {
        if (skin == null) {
            return;
        }
        SkinType t = skin.getSkinType();
        // Operation skins and any other type reach default and leave the bar unchanged.
        switch (t) {
            case TYPE_THEME:
                applyThemeSkin(skin);
                break;
            case TYPE_DEFAULT:
                applyDefaultSkin();
                break;
            default:
                break;
        }
    }

    public void setNeedNewUI(boolean value) {
        needNewUI = value;
    }

    public void setNeedOpacityNewUI(boolean value) {
        // Turning opacity on also turns needNewUI on, and turning it off clears both.
        needNewUI = value;
        needOpacityNewUI = value;
    }

    public void setNeedOpacityUI2019(boolean value) {
        // Same effect as setNeedOpacityNewUI.
        needNewUI = value;
        needOpacityNewUI = value;
    }

    public void setNeedUI2019(boolean value) {
        // Same effect as setNeedNewUI; neither touches needUI2020.
        needNewUI = value;
    }

    public void setNeedUI2020(boolean value) {
        // The flag is only read on the next apply or refresh. The bold typeface is applied
        // whenever titleView is non-null, whatever value is passed.
        needUI2020 = value;
        if (titleView != null) {
            titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
    }

    /**
     * @param value true，只处理回退按钮，不处理背景和菜单。false，使用普通视图
     */
    public void setOnlyLogoView(boolean value) {
        onlyLogoView = value;
    }




    @Override
    public void setTitlebarBackground(@ColorInt int color) {
        // Stored so that applyBackground's default branch reuses this colour.
        super.setTitlebarBackground(color);
        titlebarBgColor = color;
    }

    public void applyNightMode() {
        // Fixed colours whatever the skin, and menu icons are not changed. logoView and titleView
        // are null-checked here, unlike in apply.
        if (!hasLogo && logoView != null) {
            logoView.setImageResource(R.drawable.phone_title_bar_back_ui_2020_night);
        }
        if (!onlyLogoView) {
            // The background is skipped when onlyLogoView is set, matching the apply paths.
            setBackgroundColor(0xFF191C21);
        }
        if (titleView != null) {
            titleView.setTextColor(0xFFDFE3EB);
        }
    }

    public void applyDayMode() {
        if (!hasLogo && logoView != null) {
            logoView.setImageResource(R.drawable.phone_title_bar_back_ui_2020);
        }
        if (!onlyLogoView) {
            setBackgroundColor(0xFFFFFFFF);
        }
        if (titleView != null) {
            // 0xE6000000 is black with alpha 0xE6 out of 0xFF.
            titleView.setTextColor(0xE6000000);
        }
    }
    
    public void refresh() {
        // Returns early while a non-default skin is active, and a null skin counts as default.
        // Only the background is redone, not the logo, title or menu icons.
        BaseSkin skin = SkinManager.getInstance().getSkin(SkinScope.SCOPE_ALL);
        if (skin != null && skin.getSkinType() != SkinType.TYPE_DEFAULT) {
            return;
        }
        applyBackground();
    }

}

/*
 * Names the color keys a VIP operation skin config may carry. VipOperationSkin.loadConfig stores
 * each key under the scope name plus an underscore. It splits top_bg_color into the start and end
 * keys instead of storing it. The private constructor keeps the class a pure constant holder.
 */
package org.velreren.video.qyskin.base.vip;

/**
 * Vip皮肤color的key值集合
 */
public final class SkinColorKeys {
    /** 顶部背景渐变色-开始颜色 */
    public static final String TOP_BG_COLOR_START = "top_bg_color_start";
    /** 顶部背景渐变色-结束颜色 */
    public static final String TOP_BG_COLOR_END = "top_bg_color_end";
    /** 顶部背景渐变色-格式：起始色;结束色 */
    public static final String TOP_BG_COLOR = "top_bg_color";
    /**
     * Like the other keys here, this is looked up as scope_key; for example, a scope named home
     * gives home_activity_bg_color.
     */
    public static final String ACTIVITY_BG_COLOR = "activity_bg_color";
    public static final String ACTIVITY_TEXT_COLOR = "activity_text_color";
    public static final String HEADING_UP_COLOR = "heading_up_color";
    public static final String HEADING_DOWN_COLOR = "heading_down_color";
    /** 用户信息按钮背景色 */
    public static final String USERINFO_BTN_BG_COLOR = "userinfo_btn_bg_color";
    /** 用户信息按钮文字色 */
    public static final String USERINFO_BTN_TEXT_COLOR = "userinfo_btn_text_color";
    /** 状态文字色 */
    public static final String STATUS_TEXT_COLOR = "status_text_color";
    /** 一级导航文字色 */
    public static final String VIP_TOP_NAVI_TEXT_COLOR = "vip_top_navi_text_color";
    /** 一级导航选中文字色 */
    public static final String VIP_TOP_NAVI_TEXT_COLOR_SELECTED = "vip_top_navi_text_color_selected";
    /** 二级导航文字色 */
    public static final String VIP_SUB_NAVI_TEXT_COLOR = "vip_sub_navi_text_color";
    /** 二级导航选中文字色 */
    public static final String VIP_SUB_NAVI_TEXT_COLOR_SELECTED = "vip_sub_navi_text_color_selected";
    /** 顶部搜索按钮图标色 */
    public static final String VIP_TOP_SEARCH_ICON_COLOR = "vip_top_search_icon_color";
    /** 下拉刷新色 */
    public static final String VIP_PTR_LOADING_COLOR = "vip_ptr_loading_color";


    /**
     * No instances are made; only the constants are used.
     */
    private SkinColorKeys(){}
}

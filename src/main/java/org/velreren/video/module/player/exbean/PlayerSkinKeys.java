/*
 * Names the fifteen JSON keys of the player skin as string constants. Each value equals one
 * @SerializedName key in PlayerSkinBean and one case in its getValueByKey, so passing a constant
 * there returns that field's value, or "" when the field is unset. Changing a value here without
 * changing both places makes lookups fall through to the default "" result.
 */
package org.velreren.video.module.player.exbean;

/**
 * Static final String constants are compile-time constants, so Java inlines them into calling
 * classes; changing a value needs those callers recompiled.
 */
public class PlayerSkinKeys {
    /**
     * ip字体色
     */
    public static final String IP_FONT_COLOR = "ip_font_color";
    /**
     * 播放tab色
     */
    public static final String PLAY_TAB_COLOR = "play_tab_color";
    /**
     * 推荐列表分割线颜色
     */
    public static final String DETAIL_COLOR = "detail_color";
    /**
     * 互动标志
     */
    public static final String INTERACTION_PIC = "interaction_pic";
    /**
     * 飞入飞出
     * gif文件播放开始时间（帧号）
     */
    public static final String INTERACTION_GIF_PERIOD = "interaction_gif_period";
    /**
     * 飞入飞出
     * gif文件播放的时间间隔（帧号）
     */
    public static final String INTERACTION_GIF_FREQUENCY = "interaction_gif_frequency";
    /**
     * 飞入飞出
     * gif文件播放时长（帧号）
     */
    public static final String INTERACTION_GIF_DURATION = "interaction_gif_duration";
    /**
     * 产品控制点赞gif地址
     */
    public static final String INTERACTION_GIF_DZ = "interaction_gif_dz";
    /**
     * 产品控制投礼gif地址
     */
    public static final String INTERACTION_GIF_TL = "interaction_gif_tl";
    /**
     * 产品控制收藏gif地址
     */
    public static final String INTERACTION_GIF_SC = "interaction_gif_sc";
    /**
     * 产品控制下载gif地址
     */
    public static final String INTERACTION_GIF_XZ = "interaction_gif_xz";
    /**
     * 产品控制分享gif地址
     */
    public static final String INTERACTION_GIF_FX = "interaction_gif_fx";
    /**
     * 产品控制邀请卡gif地址
     */
    public static final String INTERACTION_GIF_YQK = "interaction_gif_yqk";
    /**
     * 产品弹幕背景色
     */
    public static final String BULLET_BC_COLOR = "bullet_bc_color";
    /**
     * 选集gif时长
     */
    public static final String SELECTION_GIF_DURATION = "selection_gif_duration";
}

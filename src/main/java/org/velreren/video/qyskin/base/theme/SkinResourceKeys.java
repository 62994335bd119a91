package org.velreren.video.qyskin.base.theme;

/**
 * Only static constants; the private constructor blocks instances.
 */
public final class SkinResourceKeys {

    private SkinResourceKeys() {
        // no instance for utility class
    }

    // drawable
    public static final String skinBottomBg = "skin_bottombg";
    public static final String actionDotMore = "action_dot_more";
    /**
     * The more_root pair backs topMoreSelector; the _s suffix marks the selected image.
     */
    public static final String moreRoot = "more_root";
    public static final String moreRootSelected = "more_root_s";
    /**
     * The my_scan pair backs titleMyScanSelector.
     */
    public static final String myScan = "my_scan";
    public static final String myScanPressed = "my_scan_p";
    public static final String myVipIdentity = "my_vip_identity";
    public static final String tabPosterRecNormal = "tab_poster_rec_n";
    public static final String tabPosterRecPressed = "tab_poster_rec_p";
    public static final String tabPosterHotpointNormal = "tab_poster_hotpoint_n";
    public static final String tabPosterHotpointPressed = "tab_poster_hotpoint_p";
    public static final String tabPosterVipNormal = "tab_poster_vip_n";
    public static final String tabPosterVipPressed = "tab_poster_vip_p";
    public static final String tabPosterMyNormal = "tab_poster_my_n";
    public static final String tabPosterMyPressed = "tab_poster_my_p";
    public static final String tabPosterFriendNormal = "tab_poster_friend_n";
    public static final String tabPosterFriendPressed = "tab_poster_friend_p";
    /**
     * The four top_*_selector entries are written by applyTitleSelectors from a normal and
     * selected image pair, once both images are cached.
     */
    public static final String topHistorySelector = "top_history_selector";
    public static final String topMoreSelector = "top_more_selector";
    public static final String topLiveSelector = "top_live_selector";
    public static final String topLiveFollowSelector = "top_live_follow_selector";

    public static final String cateLibMore = "cateLib_more";
    /**
     * The top_cateLib_more pair backs title_category_filter_selector.
     */
    public static final String topCateLibMore = "top_cateLib_more";
    public static final String topCateLibMorePressed = "top_cateLib_more_p";
    /**
     * The segmentNav pair backs topNavSelector.
     */
    public static final String segmentNav = "segmentNav";
    public static final String segmentNavPressed = "segmentNav_p";
    public static final String topNavSelector = "top_nav_selector";
    /**
     * The theme_skin_right pair backs titleSkinSelector.
     */
    public static final String themeSkinRight = "theme_skin_right";
    public static final String themeSkinRightPressed = "theme_skin_right_p";
    /**
     * The title_back pair backs title_back_selector, which ThemeSkin writes with a literal string
     * equal to titleBackSelector.
     */
    public static final String titleBack = "title_back";
    public static final String titleBackPressed = "title_back_p";
    public static final String titleBackSelector = "title_back_selector";
    /**
     * These selector values must equal the keys ThemeSkin writes; several are written there as
     * literal strings, not through these constants, so a change here must be repeated there.
     */
    public static final String titleShareSelector = "title_share_selector";
    public static final String titleScanSelector = "title_scan_selector";
    public static final String titleSkinSelector = "title_skin_selector";
    public static final String titleMyScanSelector = "title_my_scan_selector";
    public static final String titleFeedbackSelector = "title_feedback_selector";
    public static final String titleCategoryFilterSelector = "title_category_filter_selector";
    public static final String titleLocalVideoScanSelector = "title_local_video_scan_selector";
    public static final String titleVideoDeleteSelector = "title_video_delete_selector";
    public static final String titleMsgSelector = "title_msg_selector";
    /**
     * The ico_top_msg pair, with an _f suffix for the focused image, backs titleMsgSelector.
     */
    public static final String icoTopMsg = "ico_top_msg";
    public static final String icoTopMsgFocused = "ico_top_msg_f";
    /**
     * The top_channel_share pair backs titleShareSelector.
     */
    public static final String topChannelShare = "top_channel_share";
    public static final String topChannelSharePressed = "top_channel_share_p";
    /**
     * scanHelp and scanHelpHighlight back titleScanSelector; the feedback_help pair below backs
     * titleFeedbackSelector in the same way.
     */
    public static final String scanHelp = "scan_help";
    public static final String searchRoot = "search_root";
    public static final String searchHomePressed = "search_home_p";
    public static final String qyLogoPressed = "qylogo_p";
    public static final String ourOldVipSearchRightColor = "ourOldVipSearchRightColor";
    public static final String scanHelpHighlight = "scan_help_highlight";
    public static final String feedbackHelp = "feedback_help";
    public static final String feedbackHelpHighlight = "feedback_help_highlight";
    /**
     * The phone_search_scanning pair backs titleLocalVideoScanSelector, and the
     * phone_offline_delete pair backs titleVideoDeleteSelector.
     */
    public static final String phoneSearchScanningNormal = "phone_search_scanning_n";
    public static final String phoneSearchScanningPressed = "phone_search_scanning_p";
    public static final String phoneOfflineDeleteNormal = "phone_offline_delete_n";
    public static final String phoneOfflineDeletePressed = "phone_offline_delete_p";
    /**
     * The follow and live pairs back topLiveFollowSelector and topLiveSelector.
     */
    public static final String navFollowRoot = "nav_follow_root";
    public static final String navFollowRootSelected = "nav_follow_root_s";
    public static final String navLiveRoot = "nav_live_root";
    public static final String navLiveRootSelected = "nav_live_root_s";
    public static final String searchVoiceIcon = "search_voice_icon";
    /**
     * The histroy_root pair backs topHistorySelector; the spelling must match the image names
     * inside the skin zip.
     */
    public static final String histroyRoot = "histroy_root";
    public static final String histroyRootSelected = "histroy_root_s";
    public static final String rankChannelNormal = "rank_channel_normal";
    public static final String rankChannelExtend = "rank_channel_extend";

    // color
    public static final String gradientStartColor = "gradientStartColor";
    public static final String gradientEndColor = "gradientEndColor";
    public static final String topMenuTextColor = "topMenuTextColor";
    public static final String topMenuSelectedTextColor = "topMenuSelectedTextColor";
    /**
     * Holds the same string as topMenuSelectedTextColor, so both constants address one entry.
     */
    public static final String topMenuSelectedTextColor2 = "topMenuSelectedTextColor";

    public static final String topBarBgColor = "topBarBgColor";
    public static final String searchLineColor = "searchLineColor";
    public static final String searchInputBgColor = "searchInputBgColor";
    public static final String outSearchBgColor = "outSearchBgColor";
    public static final String searchTextColor = "searchTextColor";
    public static final String recommendSearchTextColor = "recommendSearchTextColor";
    public static final String titleTextColor = "titleTextColor";
    public static final String filterTextColor = "filterTextColor";
    public static final String titleBarTextColor = "titleBarTextColor";
    public static final String searchRightColor = "searchRightColor";
    public static final String blackStatusBar = "blackStatusBar";
    public static final String isLightSkin = "isLightSkin";
}

/*
 * Names of the fields a recommendation skin's JSON may carry. RecOperationSkin prefixes them with
 * the skin id and an underscore to form its map keys. The private constructor keeps the class from
 * being instantiated.
 */
package org.velreren.video.qyskin.base.impl.recommend;

public final class SkinColorKeys {
    private SkinColorKeys() {
    }

    /**
     * Base color from which RecOperationSkin derives the filter text, search text, search line and
     * segmentNav_p colors when the JSON leaves them empty.
     */
    public static final String TOP_MENU_TEXT_COLOR = "topMenuTextColor";
    public static final String TOP_MENU_SELECTED_TEXT_COLOR = "topMenuSelectedTextColor";
    public static final String SEARCH_TEXT_COLOR = "searchTextColor";
    public static final String SEARCH_INPUT_BG_COLOR = "searchInputBgColor";
    public static final String SEARCH_LINE_COLOR = "searchLineColor";
    public static final String FILTER_TEXT_COLOR = "filterTextColor";
    public static final String GRADIENT_START_COLOR = "gradientStartColor";
    public static final String GRADIENT_END_COLOR = "gradientEndColor";
    /**
     * When the JSON lacks this key, it is filled with the base color passed through applyAlpha
     * with 0.3.
     */
    public static final String SEGMENT_NAV_P = "segmentNav_p";
    public static final String SEARCH_HOME_P = "search_home_p";
    public static final String HOLIDAY_BACKGROUND = "holiday_Background";
    public static final String HOLIDAY_SEARCH = "holiday_search";
    public static final String QYLOGO_P = "qylogo_p";
    public static final String SEGMENT_NAV = "segmentNav";
    public static final String LOADING_BG_COLOR = "loadingBgColor";
    public static final String LOADING_COLOR = "loadingColor";
    public static final String SEARCH_VOICE_ICON = "search_voice_icon";
    public static final String HISTORY_ROOT = "history_root";
    public static final String MORE_ROOT = "more_root";
    public static final String GRA_DIRECTION = "gra_direction";
    public static final String IS_SELECTED_GRADIENT = "is_SelectedGradient";
    public static final String SELECTED_START_COLOR = "selectedStartColor";
    public static final String SELECTED_END_COLOR = "selectedEndColor";
}

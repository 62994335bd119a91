/*
 * Colors a pager tab strip's tab text and indicator from the current skin. initView reads three
 * skin color keys plus default colors from XML, and apply dispatches on the skin type. Theme skins
 * build a state color list from two text colors and parse the indicator color, falling back to the
 * defaults when a color is missing; the default type restores the defaults.
 */
package org.velreren.video.qyskin.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.velreren.baselib.utils.bit.ColorUtils;

import org.velreren.basecore.widget.PagerSlidingTabStrip;
import org.velreren.video.qyskin.R;
import org.velreren.video.qyskin.base.BaseSkin;
import org.velreren.video.qyskin.base.ISkinView;
import org.velreren.video.qyskin.utils.ViewSkinUtils;

public class SkinPagerSlidingTabStrip extends PagerSlidingTabStrip implements ISkinView {

    /**
     * Key whose color is passed first to createStateColorList; the color under
     * selectedTabTextColorKey is passed second.
     */
    private String themeSkinTabTextColorKey;
    private String selectedTabTextColorKey;
    private String indicatorColorKey;
    /**
     * Read from XML, or from R.color.tab_color when the attribute is absent; used by the default
     * type and whenever a theme text color is missing.
     */
    private ColorStateList defaultTabTextColorList;
    /**
     * Fallback indicator color, read in initView(); 0xff0bbe06 when the attribute is absent.
     */
    private int defaultIndicatorColor;

    @Override
    public void apply(BaseSkin skin) {
        if (skin == null) {
            return;
        }
        // Other types change nothing.
        switch (skin.getSkinType()) {
            case TYPE_THEME:
                applyThemeTabColors(skin);
                break;
            case TYPE_OPERATION:
                applyOperationTabColors(skin);
                break;
            case TYPE_DEFAULT:
                applyDefaultTabColors(skin);
                break;
        }
    }

    protected void applyOperationTabColors(@NonNull BaseSkin skin) {

    }

    protected void applyDefaultTabColors(@NonNull BaseSkin skin) {
        // Restores both defaults; the indicator gradient flag is not touched here.
        setTabTextColor(defaultTabTextColorList);
        setIndicatorColor(defaultIndicatorColor);
    }

    protected void applyThemeTabColors(@NonNull BaseSkin skin) {
        setEnableIndicatorGradientColor(false);
        // Both keys are looked up directly with getSkinColor; no prefix is involved in this class.
        String lightGrayTextColor = skin.getSkinColor(themeSkinTabTextColorKey);
        String blueTextColor = skin.getSkinColor(selectedTabTextColorKey);
        // Both colors must be present; if either is empty the whole text color list falls back to
        // the default, so one missing key also discards the other color.
        if (TextUtils.isEmpty(lightGrayTextColor) || TextUtils.isEmpty(blueTextColor)) {
            setTabTextColor(defaultTabTextColorList);
        } else {
            setTabTextColor(ViewSkinUtils.createStateColorList(ColorUtils.parseColor(lightGrayTextColor), ColorUtils.parseColor(blueTextColor)));
        }
        // The indicator color falls back to defaultIndicatorColor through parseColorOrDefault,
        // independent of whether the text colors were found.
        setIndicatorColor(ColorUtils.parseColorOrDefault(skin.getSkinColor(indicatorColorKey), defaultIndicatorColor));
    }


    public SkinPagerSlidingTabStrip(Context context) {
        super(context);
    }

    public SkinPagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinPagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(21)
    public SkinPagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Takes effect on the next default or theme apply; nothing is redrawn here.
     */
    public void setDefaultIndicatorColor(int defaultIndicatorColor) {
        this.defaultIndicatorColor = defaultIndicatorColor;
    }

    public void setDefaultTabTextColor(ColorStateList defaultTabTextColorList) {
        this.defaultTabTextColorList = defaultTabTextColorList;
    }

    @Override
    protected void initView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // The base view setup runs before the skin attributes are read.
        super.initView(context, attrs, defStyleAttr, defStyleRes);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SkinPagerSlidingTabStrip);
        themeSkinTabTextColorKey = ta.getString(R.styleable.SkinPagerSlidingTabStrip_themeSkinTabTextColorKey);
        selectedTabTextColorKey = ta.getString(R.styleable.SkinPagerSlidingTabStrip_themeSkinTabTextColorSelectedKey);
        indicatorColorKey = ta.getString(R.styleable.SkinPagerSlidingTabStrip_themeSkinIndicatorColorKey);
        defaultTabTextColorList = ta.getColorStateList(R.styleable.SkinPagerSlidingTabStrip_defaultTabTextColor);
        if (defaultTabTextColorList == null) {
            // ContextCompat resolves the fallback list from R.color.tab_color.
            defaultTabTextColorList = ContextCompat.getColorStateList(context, R.color.tab_color);
        }
        defaultIndicatorColor = ta.getColor(R.styleable.SkinPagerSlidingTabStrip_defaultIndicatorColor, 0xff0bbe06);
        ta.recycle();
    }
}

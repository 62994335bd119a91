package com.velreren.qyui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;
import com.velreren.qyui.clinic.ClinicReporter;
import com.velreren.qyui.clinic.IClinicExceptionHandler;
import com.velreren.qyui.clinic.IClinicHandlerFactory;
import com.velreren.qyui.clinic.IClinicSuspiciousHandler;
import com.velreren.qyui.screen.ScreenUtils;
import com.velreren.qyui.style.AbsStyle;
import com.velreren.qyui.style.StyleSet;
import com.velreren.qyui.style.css.FlexAlignSelfStyle;
import com.velreren.qyui.style.css.Margin;
import com.velreren.qyui.style.font.CssFontSizeLevelManager.FontSizeLevel;
import com.velreren.qyui.style.parser.CssStyleParser;
import com.velreren.qyui.style.parser.ThemeParser;
import com.velreren.qyui.style.theme.CssModel;
import com.velreren.qyui.style.theme.Theme;
import com.velreren.qyui.style.theme.token.CssTokenManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The qyui style engine: a theme file parsed into style sets, and the rules the parse rests on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QyUiStyleTest {

    private static final String THEME = "{\"code\":0,\"data\":{\"name\":\"base_layout\",\"version\":\"3\","
            + "\"css_token\":{\"$title_color\":\"color:#FF112233\"},"
            + "\"csses\":{\"title\":{\"value\":{\"font-color\":\"$title_color\",\"font-size\":\"28px\","
            + "\"margin\":\"10px 20px\",\"margin-left\":\"4px\"}}}}}";

    @Test
    public void themeFileBecomesStyleSetsWithTokensAndShorthandsResolved() {
        CssModel model = new Gson().fromJson(THEME, CssModel.class);
        Theme theme = new Theme("base_layout");

        assertTrue(new ThemeParser().parseTheme(theme, model));

        StyleSet title = theme.getStyleSetByCssClass("title");
        assertEquals(0xFF112233, (int) title.getFontColor().getAttribute());
        assertEquals(ScreenUtils.scaleDesignExact(28f), title.getFontSize().getSize(), 0.001f);
        // "10px 20px" sets top/bottom and right/left, margin-left overrides the left side
        assertEquals((int) ScreenUtils.scaleDesign(10f), title.getMargin().getTop());
        assertEquals((int) ScreenUtils.scaleDesign(20f), title.getMargin().getRight());
        assertEquals((int) ScreenUtils.scaleDesign(10f), title.getMargin().getBottom());
        assertEquals((int) ScreenUtils.scaleDesign(4f), title.getMargin().getLeft());
        assertNull(theme.getStyleSetByCssClass("missing").getFontColor());
    }

    @Test
    public void propertyNamesPickParsersByFlexNameThenPrefixAndUnknownOnesAreReported() {
        final List<Object> suspicious = new ArrayList<>();
        ClinicReporter.INSTANCE.setFactory(new IClinicHandlerFactory() {
            @Override
            public IClinicExceptionHandler getClinicExceptionHandler() {
                return (module, exception) -> { };
            }

            @Override
            public IClinicSuspiciousHandler getClinicSuspiciousHandler() {
                return (module, info) -> suspicious.add(info);
            }
        });
        CssStyleParser parser = new CssStyleParser();

        AbsStyle<?> margin = parser.parse("margin-left", "3px 5px");
        assertTrue(margin instanceof Margin);
        assertTrue(parser.parse("align-self", "center") instanceof FlexAlignSelfStyle);
        assertNull(parser.parse("zz-unknown", "1"));
        assertEquals(1, suspicious.size());
        // a shadow colour the colour parser cannot read leaves the style invalid instead of throwing
        assertFalse(parser.parse("text-shadow", "1px 2px 3px nocolor").valid());
    }

    @Test
    public void universalTokensMatchThemeAndSizeBeforeThemeThenSize() {
        CssTokenManager tokens = new CssTokenManager();
        Map<String, Map<String, String>> map = new HashMap<>();
        Map<String, String> gap = new HashMap<>();
        gap.put("dark|xxl", "30px");
        gap.put("light", "10px");
        gap.put("d", "5px");
        map.put("$gap", gap);
        tokens.putTokens(map);

        assertEquals("30px", tokens.getToken(new CssTokenManager.TokenInfo(null, "$gap", FontSizeLevel.LEVEL_3, "dark")));
        assertEquals("10px", tokens.getToken(new CssTokenManager.TokenInfo(null, "$gap", FontSizeLevel.LEVEL_1, "light")));
        assertEquals("5px", tokens.getToken(new CssTokenManager.TokenInfo(null, "$gap", FontSizeLevel.LEVEL_0, "dark")));
        assertNull(tokens.getToken(new CssTokenManager.TokenInfo(null, "$none", FontSizeLevel.LEVEL_0, "dark")));
    }
}

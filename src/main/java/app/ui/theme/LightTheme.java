/*
 * Builds on DarkTheme: its constructor runs after DarkTheme's, and of the fields it sets, only
 * colorSubtitle ends up different from DarkTheme's values.
 */
package app.ui.theme;

public class LightTheme extends DarkTheme {
    public LightTheme() {
        colorSurface = "#FF15171C";
        colorOverlayStrong = "#E6FFFFFF";
        colorOverlayMedium = "#80FFFFFF";
        colorDivider = "#4DFFFFFF";
        colorTitle = "#FF191C21";
        colorPanel = "#FF22262E";
        colorPanelDeep = colorPanel;
        colorAccent = "#FF1BC245";
        colorDanger = "#FFE64970";
        colorOverlayLight = colorOverlayMedium;
        colorSuccessAlt =
                colorSuccessPressed = colorSuccess;
        colorSubtitle = "#00000000";
    }

}

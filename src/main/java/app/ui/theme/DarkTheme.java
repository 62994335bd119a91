/*
 * Dark palette: the constructor runs after ThemeColors' field initializers and overwrites most of
 * them with dark values. Many fields copy another field or a shared constant, so the order of
 * assignments decides which value each one ends up with. Fields it never assigns, such as
 * colorMask and textSizeBase, keep the base defaults.
 */
package app.ui.theme;

public class DarkTheme extends ThemeColors {
    /**
     * Reused for many fields, so editing one of these constants recolours all of them at once.
     */
    private static final String DARK_PRIMARY = "#FF191C21";
    private static final String DARK_SECONDARY = "#FA3B485C";
    private static final String DARK_ACCENT = "#FF1BC245";

    public DarkTheme() {
        colorTitle = DARK_PRIMARY;
        colorSubtitle = DARK_SECONDARY;
        colorSurface = "#FF15171C";
        colorOverlayStrong = "#E6FFFFFF";
        colorOverlayMedium = "#80FFFFFF";
        colorDivider = "#4DFFFFFF";
        colorAccent = DARK_ACCENT;
        colorDanger = "#FFE64970";
        colorTextDark = DARK_PRIMARY;
        colorButtonText = DARK_SECONDARY;
        // Reads colorOverlayStrong after its dark value has been assigned just above, so these get
        // the dark value, not the base one.
        colorNavText = colorOverlayStrong;
        colorNavTitle = colorOverlayStrong;
        colorHintText = colorOverlayMedium;
        colorSelected = DARK_ACCENT;
        colorTextSecondary = "#A8FFFFFF";
        colorRipple = "#0FFFFFFF";
        // colorInfo still holds the ThemeColors default at this point; colorSuccess is assigned
        // again below, after colorInfo gets its dark value, and that later value is the one kept.
        colorSuccess = colorInfo;
        colorBorderSoft = colorDivider;
        colorLink = DARK_ACCENT;
        colorSwitchOn = colorOverlayStrong;
        colorProgressStart = DARK_ACCENT;
        colorProgressEnd = "#08CC7E";
        colorTabIndicator = DARK_ACCENT;
        colorShadow = "#4D0CCC4C";
        // DarkTheme never sets colorMask, so colorStroke takes the base ThemeColors value.
        colorStroke = colorMask;
        colorCardBackground = colorOverlayStrong;
        colorInputBackground = colorOverlayStrong;
        colorInputHint = colorOverlayStrong;
        colorPlaceholder = colorTitle;
        colorHeaderTitle = colorTitle;
        colorShadowLight = "#08000000";
        colorTagBackground = DARK_ACCENT;
        colorTagBorder = "#4D0CCC4C";
        colorTagText = DARK_ACCENT;
        colorTagBorderAlt = "#4D0CCC4C";
        colorFooterText = DARK_SECONDARY;
        colorFooterBackground = DARK_SECONDARY;
        colorCheckbox = "#4D0CCC4C";
        colorCheckboxBorder = "#4D0CCC4C";
        colorRadio = DARK_ACCENT;
        colorRadioBorder = "#4D0CCC4C";
        colorEdgeDark = "#A8FFFFFF";
        colorEdgeLight = "#0AFFFFFF";
        colorPanel = "#FF22262E";
        colorPanelAlt = colorPanel;
        colorPanelDeep = colorPanel;
        colorPanelDeeper = colorPanel;
        colorPanelDeepest = colorPanel;
        colorHighlight = DARK_ACCENT;
        colorWarning = colorDanger;
        colorOverlayLight = colorOverlayMedium;
        colorFocusGlow = "#77F27E";
        colorFocusRing = DARK_ACCENT;
        colorDisabled = "#3F4654";
        colorBackgroundAlt = colorDisabled;
        // A chained assignment works right to left, so all three fields get the dark
        // colorOverlayStrong.
        colorTextPrimary =
                colorTextSeed =
                        colorTextBackup = colorOverlayStrong;
        colorInfo = "#FF19A63E";
        colorInfoAlt = "#FF10A9DC";
        colorSuccess = colorInfo;
        colorInfoDeep = "#FF149ECC";
        colorGreen = "#FF13BF3E";
        colorCyanTint = "#66149ECC";
        colorGreenTint = "#6613BF3E";
        // Runs after the second colorSuccess assignment, so both fields hold the dark colorInfo
        // value.
        colorSuccessAlt =
                colorSuccessPressed = colorSuccess;
        colorLightBackground = "#FF1E2126";
    }

}

/*
 * Base palette of public, mutable colour strings in hex form; in eight-digit values the first two
 * digits are alpha. ThemeManager starts with an instance of this class, and DarkTheme and
 * LightTheme overwrite fields in their constructors. Some fields are initialised from other
 * fields, and that works only because Java runs field initialisers in declaration order. Apart
 * from a static constant and one int size, every field is a String.
 */
package app.ui.theme;

public class ThemeColors {

    /**
     * Static and final, so it is shared by all instances and themes cannot override it.
     */
    protected static final String colorWhite = "#FFFFFFFF";
    public String colorTitle = "#FFFFFFFF";
    public String colorSubtitle = "#FFFFFFFF";
    public String colorSurface = "#EDEDED";
    public String colorOverlayStrong = "#E6000000";
    public String colorOverlayMedium = "#80000000";
    public String colorDivider = "#4D000000";
    public String colorAccent = "#FF00BF30";
    public String colorDanger = "#FFF42C5E";
    public String colorSuccess = "#FF00B32D";
    public String colorTextDark = "#191919";
    public String colorButtonText = "#FFFFFFFF";
    public String colorNavText = "#E6000000";
    public String colorNavTitle = "#FFFFFFFF";
    public String colorHintText = "#80000000";
    public String colorSelected = "#FF00BF30";
    public String colorTextSecondary = "#E6000000";
    public String colorRipple = "#e6e6e6";
    public String colorBorderSoft = "#4D000000";
    public String colorLink = "#FF00BF30";
    public String colorSwitchOn = "#E6000000";
    public String colorProgressStart = "#16e05a";
    public String colorProgressEnd = "#16e09d";
    /**
     * The only numeric setting here; neither subclass changes it, so every theme keeps 160.
     */
    public int textSizeBase = 160;
    public String colorTabIndicator = "#FF00BF30";
    public String colorShadow = "#4D00CC44";
    public String colorStroke = "#1A000000";
    public String colorCardBackground = "#FFFFFFFF";
    public String colorInputBackground = "#FFFFFFFF";
    public String colorInputHint = "#FFFFFFFF";
    public String colorPlaceholder = "#FFFFFFFF";
    public String colorHeaderTitle = "#FFFFFFFF";
    public String colorShadowLight = "#08000000";
    public String colorTagBackground = "#FF00BF30";
    public String colorTagBorder = "#4D00CC44";
    public String colorTagText = "#FF00BF30";
    public String colorTagBorderAlt = "#4D00CC44";
    public String colorFooterText = "#FFFFFFFF";
    public String colorFooterBackground = "#FFFFFFFF";
    public String colorCheckbox = "#FF00BF30";
    public String colorCheckboxBorder = "#4D00CC44";
    public String colorRadio = "#FF00BF30";
    public String colorRadioBorder = "#4D00CC44";
    public String colorEdgeDark = "#cccccc";
    public String colorEdgeLight = "#4dcccccc";
    public String colorPanel = "#FFEAECEF";
    public String colorPanelAlt = "#FFEAECEF";
    public String colorPanelDeep = "#FFEAECEF";
    public String colorPanelDeeper = "#FFEAECEF";
    public String colorPanelDeepest = "#FFEAECEF";
    public String colorHighlight = "#FF00BF30";
    public String colorWarning = "#FFF42C5E";
    public String colorSuccessAlt = "#FF00B32D";
    public String colorOverlayLight = "#80000000";
    public String colorTextPrimary = "#E6000000";
    /**
     * Copies colorOverlayStrong's value once, at construction. A subclass that later changes
     * colorOverlayStrong does not update these, which is why DarkTheme assigns them itself.
     */
    public String colorTextSeed = colorOverlayStrong;
    public String colorTextBackup = colorOverlayStrong;
    public String colorBackgroundAlt = "#F7F7F7";
    public String colorSuccessPressed = "#FF00B32D";
    public String colorFocusGlow = "#77F27E";
    /**
     * Also copied at construction from the value declared above; moving this line above
     * colorAccent would make it null.
     */
    public String colorFocusRing = colorAccent;
    public String colorDisabled = "#F7F7F7";
    public String colorMask = "#1A000000";
    public String colorInfo = "#FF2BD957";
    public String colorInfoAlt = "#FF33CCFF";
    public String colorInfoDeep = "#FF32CCFF";
    public String colorGreen = "#FF00E138";
    public String colorCyanTint = "#6632CCFF";
    public String colorGreenTint = "#6600E138";
    public String colorLightBackground = "#FFF2F5FA";
}

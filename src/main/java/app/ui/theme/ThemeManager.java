/*
 * Process-wide holder of the active ThemeColors, created eagerly with the base palette. setTheme
 * stores the reference as given, null included, without copying or locking.
 */
package app.ui.theme;

public class ThemeManager {

    private static final String TAG = "PsdkUIController--->";
    private static final ThemeManager INSTANCE = new ThemeManager();

    private ThemeColors theme;

    private ThemeManager() {
        theme = new ThemeColors();
    }

    public static ThemeManager getInstance() {
        return INSTANCE;
    }

    public ThemeColors getTheme() {
        return theme;
    }

    public void setTheme(ThemeColors theme) {
        this.theme = theme;
    }

}

/*
 * Named, mutable record of status-bar state: whether the bar is visible, whether it needs dark
 * text, a status code and whether the dark setting has been applied, plus two action name strings.
 */
package org.velreren.video.module.player.exbean;

 public class PlayerActionState {
    private String name;
    public static final String ACTION_DARK = "org.iqiyi.video.action.dark";
    public static final String ACTION_STATUS = "org.iqiyi.video.action.status";
    private boolean statusVisible;//状态栏是否显示
    private int statusCode;
    private boolean darkMode;//状态栏是否需要使用黑色字体
    /**
     * Starts false, as do the other two flags, and only setDarkApplied changes it; statusCode
     * starts at 0.
     */
    private boolean darkApplied = false;

    public PlayerActionState(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public boolean isDarkApplied() {
        return darkApplied;
    }

    public boolean isStatusVisible() {
        return statusVisible;
    }

    public boolean isDarkMode() {
        return darkMode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDarkApplied(boolean darkApplied) {
        this.darkApplied = darkApplied;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setStatusVisible(boolean statusVisible) {
        this.statusVisible = statusVisible;
    }

    public void setDarkMode(boolean darkMode) {
        this.darkMode = darkMode;
    }
}

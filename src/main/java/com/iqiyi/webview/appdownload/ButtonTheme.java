/*
 * Holds colour strings in #RRGGBB form plus a numeric style for a download button, with two preset
 * factories. defaultTheme leaves pressedTextColor null, while lightTheme sets it and uses a
 * different style value.
 */
package com.iqiyi.webview.appdownload;

public class ButtonTheme {
    public String backgroundColor;
    public String buttonColor;
    public String textColor;
    public String borderColor;
    public String pressedTextColor;
    public int style;

    public static ButtonTheme defaultTheme() {
        ButtonTheme theme = new ButtonTheme();
        theme.backgroundColor = "#f5f5f5";
        theme.buttonColor = "#23D41E";
        theme.textColor = "#333333";
        theme.borderColor = "#FFFFFF";
        theme.style = 2;
        return theme;
    }

    public static ButtonTheme lightTheme() {
        ButtonTheme theme = new ButtonTheme();
        theme.backgroundColor = "#F5F7FA";
        theme.buttonColor = "#23DE68";
        theme.textColor = "#FFFFFF";
        theme.borderColor = "#FFFFFF";
        theme.pressedTextColor = "#222222";
        theme.style = 1;
        return theme;
    }
}

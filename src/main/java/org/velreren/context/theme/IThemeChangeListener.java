package org.velreren.context.theme;

public interface IThemeChangeListener {
    void onThemeChange(boolean isDark);
}

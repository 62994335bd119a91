package org.velreren.video.panel.interfaces;

import androidx.annotation.NonNull;

/**
 * The player's common panels by name.
 */
public interface IPlayerCommonPanelManager {

    <T extends IPlayerCommonPanel> void addCommonPanel(T panel);

    boolean containsPanel(String panelName);

    <T extends IPlayerCommonPanel> T getCommonPanel(@NonNull String panelName);

    void removeAll();

    void removeCommonPanel(@NonNull String panelName);
}

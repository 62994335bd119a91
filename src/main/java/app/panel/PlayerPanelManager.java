/*
 * Keeps one shared registry of player panels keyed by each panel's own name, backed by a
 * ConcurrentHashMap so threads can add, look up and remove panels without extra locking. Adding a
 * panel whose name is already present replaces the earlier panel.
 */
package app.panel;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.video.panel.interfaces.IPlayerCommonPanel;
import org.velreren.video.panel.interfaces.IPlayerCommonPanelManager;

public class PlayerPanelManager implements IPlayerCommonPanelManager {


    public static PlayerPanelManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The holder class is loaded on the first getInstance call, so the single instance is created
     * lazily and thread-safely by class initialization.
     */
    private static class InstanceHolder {
        private static final PlayerPanelManager instance = new PlayerPanelManager();
    }

    private final Map<String, Object> panels = new ConcurrentHashMap<>();

    private PlayerPanelManager() {

    }


    @Override
    public <T extends IPlayerCommonPanel> void addCommonPanel(T panel) {
        String name = panel.getCommonPanelName();
        // Null and empty names are refused because the name is the only key a panel can be found
        // by.
        if (TextUtils.isEmpty(name)) {
            throw new IllegalArgumentException("panelName can't be empty!");
        }
        panels.put(name, panel);
    }

    @Override
    public boolean containsPanel(String panelName) {
        return panels.containsKey(panelName);
    }

    @Override
    public <T extends IPlayerCommonPanel> T getCommonPanel(@NonNull String panelName) {
        // The cast is unchecked: asking for the wrong type fails with ClassCastException where the
        // caller assigns the result, and an unknown name returns null.
        return (T) panels.get(panelName);
    }

    @Override
    public void removeAll() {
        panels.clear();
    }

    @Override
    public void removeCommonPanel(@NonNull String panelName) {
        panels.remove(panelName);
    }
}

/*
 * A do-nothing IPlayerCommonPanel: it has no name or fragment, reports zero width and height, does
 * not consume the back key, ignores close, and gives no background color. Because its name is
 * null, PlayerPanelManager.addCommonPanel rejects it with an IllegalArgumentException.
 */
package app.panel;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import org.velreren.video.panel.interfaces.IPlayerCommonCallback;
import org.velreren.video.panel.interfaces.IPlayerCommonPanel;

public class NullPlayerPanel implements IPlayerCommonPanel {
    @Override
    public String getCommonPanelName() {
        return null;
    }

    @Override
    public Fragment getFragment(String str, IPlayerCommonCallback iPlayerCommonCallback, Bundle bundle) {
        return null;
    }

    @Override
    public int width(int i) {
        return 0;
    }

    @Override
    public int height(int i) {
        return 0;
    }

    @Override
    public boolean onKeyBack() {
        return false;
    }

    @Override
    public void close(Object obj) {

    }

    @Override
    @Nullable
    public Integer backgroundColor() {
        return null;
    }
}

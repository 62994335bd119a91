package org.velreren.video.qyskin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.video.qyskin.base.BaseSkin;
import org.velreren.video.qyskin.base.ISkinView;
import org.velreren.video.qyskin.base.impl.DefaultSkin;
import org.velreren.video.qyskin.config.SkinScope;
import org.velreren.video.qyskin.config.SkinType;
import org.velreren.video.qyskin.manager.SkinQueueRegistry;
import org.velreren.video.qyskin.manager.SkinViewRegistry;

/**
 * Skins reach the views registered for their scope, and each scope shows its highest-priority
 * skin.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SkinRegistryTest {

    private static class Skin extends BaseSkin {
        Skin(SkinType type, SkinScope scope) {
            super(type, scope);
        }
    }

    private static class RecordingView implements ISkinView {
        final List<BaseSkin> applied = new ArrayList<>();

        @Override
        public void apply(BaseSkin curSkin) {
            applied.add(curSkin);
        }
    }

    @Test
    public void skinOfAScopeIsAppliedToTheViewsRegisteredForIt() {
        SkinViewRegistry views = new SkinViewRegistry();
        RecordingView home = new RecordingView();
        RecordingView hotspot = new RecordingView();
        views.register("home", home);
        views.registerForScope("hot", hotspot, SkinScope.SCOPE_HOTSPOT);
        BaseSkin operation = new Skin(SkinType.TYPE_OPERATION, SkinScope.SCOPE_HOTSPOT);
        BaseSkin theme = new Skin(SkinType.TYPE_THEME, SkinScope.SCOPE_ALL);

        views.notifyScope(SkinScope.SCOPE_HOTSPOT, operation);
        assertEquals(0, home.applied.size());
        assertSame(operation, hotspot.applied.get(0));

        // the whole-app scope reaches every registered view
        views.notifyAllScopes(theme);
        assertSame(theme, home.applied.get(0));
        assertSame(theme, hotspot.applied.get(1));

        views.unregister("home");
        views.notifyAllScopes(theme);
        assertEquals(1, home.applied.size());
    }

    @Test
    public void operationSkinWinsOverThemeAndDefaultAndOneSkinPerTypeIsKept() {
        SkinQueueRegistry queues = new SkinQueueRegistry();
        assertEquals(DefaultSkin.class, queues.peekTop(SkinScope.SCOPE_REC).getClass());

        BaseSkin theme = new Skin(SkinType.TYPE_THEME, SkinScope.SCOPE_ALL);
        queues.register(theme);
        assertSame(theme, queues.peekTop(SkinScope.SCOPE_REC));

        BaseSkin operation = new Skin(SkinType.TYPE_OPERATION, SkinScope.SCOPE_REC);
        queues.register(operation);
        assertSame(operation, queues.peekTop(SkinScope.SCOPE_REC));
        assertSame(theme, queues.peekTop(SkinScope.SCOPE_HOTSPOT));

        BaseSkin newerTheme = new Skin(SkinType.TYPE_THEME, SkinScope.SCOPE_ALL);
        queues.register(newerTheme);
        assertSame(newerTheme, queues.get(SkinScope.SCOPE_ALL, SkinType.TYPE_THEME));
    }

    private static class RecordingSkinView extends View implements ISkinView {
        final List<BaseSkin> applied = new ArrayList<>();

        RecordingSkinView(Context context) {
            super(context);
        }

        @Override
        public void apply(BaseSkin curSkin) {
            applied.add(curSkin);
        }
    }

    @Test
    public void skinManagerSkinsTheSkinViewsInsideAPageAndRegistersThem() {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout page = new FrameLayout(context);
        RecordingSkinView titleBar = new RecordingSkinView(context);
        page.addView(titleBar);
        BaseSkin operation = new Skin(SkinType.TYPE_OPERATION, SkinScope.SCOPE_ALL);

        SkinManager.getInstance().addSkin(operation);
        SkinManager.getInstance().applyToView("home", page);

        assertSame(operation, titleBar.applied.get(0));
        SkinManager.getInstance().unbindView("home");
        SkinManager.getInstance().setSkinType(SkinType.TYPE_OPERATION);
    }
}

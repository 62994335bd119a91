package com.iqiyi.valrovia.core.clientenv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WakeupManagerTest {

    @Test
    public void listenersHearOnlyWhenAWordAppearsOrLosesItsLastCategory() {
        WakeupManager manager = WakeupManager.getInstance(RuntimeEnvironment.getApplication());
        int[] calls = {0};
        WakeupManager.WakeupListener listener = () -> calls[0]++;
        manager.addListener(listener);

        manager.addWakeWord("tv", "hello");
        manager.addWakeWord("radio", "hello");
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(1, calls[0]);
        assertTrue(manager.isActive());
        // The most recently added category of the word is the one looked up.
        assertEquals("radio", manager.getWakeWordInfo("hello").word);

        manager.clearWakeWord("tv");
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(1, calls[0]);

        manager.clearWakeWord("radio");
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(2, calls[0]);
        assertFalse(manager.isActive());
        assertNull(manager.getWakeWordInfo("hello"));
        manager.removeListener(listener);
    }
}

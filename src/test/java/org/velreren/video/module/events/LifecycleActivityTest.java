package org.velreren.video.module.events;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.velreren.video.module.splashscreen.LifecycleObserver;

/**
 * The lifecycle screens hand their lifecycle to the observers added to them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LifecycleActivityTest {

    static class Recorder implements LifecycleObserver {
        final List<String> events = new ArrayList<>();

        @Override
        public void onCreate() {
            events.add("create");
        }

        @Override
        public void onStart() {
            events.add("start");
        }

        @Override
        public void onResume() {
            events.add("resume");
        }

        @Override
        public void onPause() {
            events.add("pause");
        }

        @Override
        public void onStop() {
            events.add("stop");
        }

        @Override
        public void onDestroy() {
            events.add("destroy");
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            events.add("permissions " + requestCode);
        }
    }

    @Test
    public void screenLifecycleReachesItsObserversUntilDestroyed() {
        ActivityController<LifecycleActivityB> controller = Robolectric.buildActivity(LifecycleActivityB.class);
        Recorder recorder = new Recorder();
        controller.get().getLifecycleDispatcher().addObserver(recorder);
        controller.get().getLifecycleDispatcher().addObserver(null);
        controller.setup();
        controller.get().onRequestPermissionsResult(7, new String[0], new int[0]);
        controller.pause().stop().destroy();
        assertEquals("[create, start, resume, permissions 7, pause, stop, destroy]", recorder.events.toString());

        // Observers are gone once their screen is destroyed.
        controller.get().getLifecycleDispatcher().dispatchResume();
        assertEquals(7, recorder.events.size());
    }
}

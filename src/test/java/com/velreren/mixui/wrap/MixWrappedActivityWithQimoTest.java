package com.velreren.mixui.wrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * A wrapped activity hosted in a container screen starts its launches through the container.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MixWrappedActivityWithQimoTest {

    public static class Wrapped extends MixWrappedActivity {
    }

    @Test
    public void wrappedLaunchForResultKeepsItsRequestCode() {
        FragmentActivity container = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Wrapped wrapped = new Wrapped();
        wrapped.setContainerActivity(container);

        wrapped.startActivityForResult(new Intent(container, FragmentActivity.class), 7);

        ShadowActivity.IntentForResult started = shadowOf(container).getNextStartedActivityForResult();
        assertEquals(7, started.requestCode);
    }

    @Test
    public void paneFragmentIsRebuiltWhenItsContainerIsRecreated() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity container = controller.get();
        container.getSupportFragmentManager().beginTransaction()
                .add(new MixWrappedActivityFragment(container, Wrapped.class), "pane").commitNow();

        controller.recreate();

        assertNotNull(controller.get().getSupportFragmentManager().findFragmentByTag("pane"));
    }
}

package org.velreren.basecore.widget.shakeguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

/**
 * The shake guide over a splash ad shows only between its title start and end times.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShakeGuideTest {

    @Test
    public void guideShowsInsideItsTitleWindowAndLeavesAfterIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout adContainer = new FrameLayout(activity);
        activity.setContentView(adContainer);
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("adType", ShakeGuideImpl.AD_TYPE_SPLASH);
        parameters.put("titleStartTime", 2);
        parameters.put("titleEndTime", 5);
        ShakeGuide guide = new ShakeGuideImpl();
        guide.setParameters(parameters);
        guide.setAdContainer(adContainer);

        guide.updateTime(1);
        assertFalse(guide.isShowed());
        assertEquals(View.GONE, adContainer.getVisibility());

        guide.updateTime(3);
        assertTrue(guide.isShowed());
        assertEquals(View.VISIBLE, adContainer.getVisibility());

        guide.updateTime(6);
        assertFalse(guide.isShowed());
    }
}

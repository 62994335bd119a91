package org.velreren.basecore.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.util.AttributeSet;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.velreren.widget.R;

/**
 * The base widgets as a screen uses them: a title bar from layout attributes and the player toast.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseWidgetsTest {

    @Test
    public void titleBarShowsItsTitleAndItsBackLogoClosesTheActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.tb_title, "Projects")
                .build();

        Titlebar titlebar = new Titlebar(activity, attrs);

        assertEquals("Projects", titlebar.getTitleView().getText().toString());
        titlebar.getLogoView().performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void playerToastCarriesTheTextAtTheBottom() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        ToastUtils.show(activity, "Saved", Toast.LENGTH_SHORT);

        Toast toast = ShadowToast.getLatestToast();
        assertEquals("Saved", ((TextView) toast.getView().findViewById(R.id.message)).getText().toString());
        assertEquals(Toast.LENGTH_SHORT, toast.getDuration());
    }
}

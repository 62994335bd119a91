package org.velreren.basecore.widget.snackbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.Gravity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * A snackbar shown at the bottom of a screen: its button, and dismissing by itself after its time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SnackbarTest {

    @Test
    public void snackbarButtonClosesTheBarAndShowsItsToast() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        SnackBarDemo.showSnackBarWithAction(activity);
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.PopupWindow shown = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(shown.isShowing());

        shown.getContentView().findViewById(org.velreren.widget.R.id.btn).performClick();

        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(shown.isShowing());
        android.widget.TextView text = ShadowToast.getLatestToast().getView().findViewById(org.velreren.widget.R.id.message);
        assertEquals("点解了Button", text.getText().toString());
    }

    @Test
    public void autoDismissingBarClosesAfterItsDurationAndAnOtherStaysUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BaseSnackbar timed = new Snackbar3(activity, true, 600, 0).setAutoDismiss(true).setDurationMs(2000L).setTitleText("Saved");
        BaseSnackbar kept = new Snackbar3(activity, true, 600, 0).setTitleText("Kept");
        timed.show();
        kept.show();
        timed.showAtLocationWithOffset(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 200);
        kept.showAtLocationWithOffset(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 400);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertTrue(timed.popup.getPopupWindow().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        assertFalse(timed.popup.getPopupWindow().isShowing());
        assertTrue(kept.popup.getPopupWindow().isShowing());
    }
}

package org.velreren.basecore.widget.ptr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;
import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;
import org.velreren.basecore.widget.ptr.widget.PtrSimpleViewPager2;

import java.time.Duration;

/**
 * Pull to refresh on a pager: its circle header is pulled out to its height, the screen is asked to refresh, and
 * when the screen reports the refresh done the header goes back and the layout is ready again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PtrLayoutTest {

    /** The layout's scroller posts itself once a frame; each turn here is one frame. */
    private static void runFrames(int frames) {
        for (int i = 0; i < frames; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    @Test
    public void autoRefreshPullsTheHeaderOutAsksForARefreshAndSettlesWhenDone() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PtrSimpleViewPager2 layout = new PtrSimpleViewPager2(activity);
        activity.setContentView(layout);
        final int[] refreshes = {0};
        layout.setOnRefreshListener(new PtrAbstractLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshes[0]++;
            }

            @Override
            public void onLoadMore() {
            }
        });

        layout.doAutoRefresh();
        runFrames(60);

        assertEquals(1, refreshes[0]);
        assertEquals(PtrAbstractLayout.PtrStatus.PTR_STATUS_REFRESHING, layout.getStatus());
        int headerHeight = Math.round(52 * activity.getResources().getDisplayMetrics().density);
        assertEquals(headerHeight, layout.getContentView().getTop());

        layout.refreshComplete("");
        runFrames(60);

        assertEquals(0, layout.getContentView().getTop());
        assertEquals(PtrAbstractLayout.PtrStatus.PTR_STATUS_INIT, layout.getStatus());
        assertTrue(refreshes[0] == 1);
    }
}

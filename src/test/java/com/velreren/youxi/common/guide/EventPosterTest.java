package com.velreren.youxi.common.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.velreren.youxi.common.event.StatusEvent;
import com.velreren.youxi.common.event.UrlEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * The project switch is posted sticky, so a main screen registering after it still refreshes;
 * the refresh event reaches only subscribers registered at that time.
 */
public class EventPosterTest {
    private final List<Object> received = new ArrayList<>();

    @Subscribe(sticky = true)
    public void onSwitch(UrlEvent event) {
        received.add(event);
    }

    @Subscribe
    public void onRefresh(StatusEvent event) {
        received.add(event);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Test
    public void aSwitchPostedBeforeRegisteringStillArrives() {
        EventPoster.postRefreshEvent();
        EventPoster.postMessageEvent();
        EventBus.getDefault().register(this);
        assertEquals(1, received.size());
        assertEquals("", ((UrlEvent) received.get(0)).data);
        assertNull(EventBus.getDefault().getStickyEvent(StatusEvent.class));
        EventPoster.postRefreshEvent();
        assertEquals(2, received.size());
    }
}

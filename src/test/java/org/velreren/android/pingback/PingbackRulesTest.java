package org.velreren.android.pingback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.android.pingback.builder.PingbackFactory;
import org.velreren.android.pingback.config.PingbackSettings;
import org.velreren.android.pingback.internal.PingbackConfig;
import org.velreren.android.pingback.internal.db.PingbackDataSource;
import org.velreren.android.pingback.internal.db.PingbackDataSourceDelegate;
import org.velreren.android.pingback.internal.global.GlobalVariables;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PingbackRulesTest {

    private static Pingback stored(PingbackDataSource store, String t, long delayMillis) {
        Pingback p = Pingback.instantPingback().initUrl("http://127.0.0.1/act").addParam("t", t)
                .setDelayTimeMillis(delayMillis);
        p.resetId();
        p.updateSendTargetTime();
        assertTrue(store.saveOrUpdateOne(p) > 0);
        return p;
    }

    @Test
    public void storeSelectsByTimingPolicyStateAndDueTime() {
        PingbackDataSource store = new PingbackDataSourceDelegate(RuntimeEnvironment.getApplication());
        Pingback instant = stored(store, "1", 0);
        Pingback delayed = stored(store, "2", 60_000);
        assertEquals(2, store.getPingbackCount());
        assertEquals(1, store.getPingbackCount(0));
        // Only the delayed one is due within the next two minutes, and it comes back whole.
        List<Pingback> due = store.getDelayPending(System.currentTimeMillis() + 120_000);
        assertEquals(1, due.size());
        assertEquals("2", due.get(0).getParams().get("t"));
        assertTrue(due.get(0).isFromDb());
        assertTrue(store.getDelayPending(System.currentTimeMillis()).isEmpty());
        // A pingback being sent (state 1) is no longer pending.
        instant.setState(1);
        store.saveOrUpdateOne(instant);
        assertTrue(store.getPending(1, 10).isEmpty());
        assertEquals(2, store.deleteAll(Arrays.asList(instant, delayed)));
        assertEquals(0, store.getAllCount());
    }

    @Test
    public void retriesAreCountedAndWaitAsDelayedPingbacks() {
        Pingback p = Pingback.instantPingback().initUrl("http://127.0.0.1/act").enableRetry(2);
        assertEquals(1, p.getTimingPolicy());
        assertTrue(p.handleRetry());
        assertEquals(0, p.getTimingPolicy());
        assertTrue(p.updateSendTargetTime() >= System.currentTimeMillis() + PingbackConfig.getRetryDelay() - 1000);
        assertTrue(p.handleRetry());
        assertFalse(p.handleRetry());
        assertEquals(2, p.getRetryCount());
    }

    @Test
    public void flushIntervalSettingSetsTheSweepInterval() {
        PingbackSettings.setLegacyFlushInterval(null, 30);
        assertEquals(30 * 60_000L, PingbackConfig.getFlushInterval());
        PingbackSettings.setFlushInterval(15);
        assertEquals(15 * 60_000L, PingbackConfig.getFlushInterval());
    }

    @Test
    public void cacheDurationSettingSetsTheStaleAgeNotTheRetryWait() {
        PingbackSettings.setCacheDuration(3);
        assertEquals(3 * 86_400_000L, PingbackConfig.getMaxCacheAge());
        Pingback p = Pingback.instantPingback().initUrl("http://127.0.0.1/act").enableRetry(1);
        assertTrue(p.handleRetry());
        assertTrue(p.getDelayTimeMillis() >= 60_000);
    }

    @Test
    public void maxQueueSizeSettingLeavesTheStaleAgeAlone() {
        long staleAge = PingbackConfig.getMaxCacheAge();
        PingbackSettings.setMaxQueueSize(300);
        assertEquals(staleAge, PingbackConfig.getMaxCacheAge());
    }

    @Test
    public void factoryBuildsActClickWithSignatureAndKeepsCallerValues() {
        Pingback p = PingbackFactory.createActClickPingback("20", "home", "tab", "click", null);
        assertTrue(p.isPost());
        assertTrue(p.isRetryPingback());
        assertEquals("act_pbcldctr", p.getName());
        assertEquals("20||home||tab||click", p.getSignature());
        p.addParamIfNotContains("rpage", "other");
        assertEquals("home", p.getParams().get("rpage"));
        p.replaceUrl("http://127.0.0.1/v5/alt/act");
        assertEquals("/act", p.getOriginPath());
    }

    @Test
    public void globalVariablesAreSharedThroughTheProvider() {
        Application app = RuntimeEnvironment.getApplication();
        GlobalVariables.putString(app, "session", "s-1");
        GlobalVariables.putLong(app, "launch", 42L);
        assertEquals("s-1", GlobalVariables.getString(app, "session", null));
        assertEquals(42L, GlobalVariables.getLong(app, "launch", 0));
        assertEquals("none", GlobalVariables.getString(app, "missing", "none"));
        assertTrue(GlobalVariables.fetchAllVariables(app).containsKey("de"));
    }
}

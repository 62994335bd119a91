package com.iqiyi.webview.qos;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.context.QyContext;

import java.util.Map;

/**
 * The QoS record of a page load: leaving a page while it loads reports the exit of that phase once,
 * with the time since the last phase and the source fields, the page url winning over the query.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QosSessionTest {

    @Test
    public void exitWhileLoadingIsRecordedOnceWithTheSourceFieldsOfTheUrl() {
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        QosSession session = new QosSession("http://127.0.0.1/page.html?rpage=plan&rseat=top", PageTypeEnum.PAGE);
        session.setQuery("rpage=home&block=list&bad");
        session.setPhase(PhaseEnum.LOAD);
        long before = session.getLastTime();

        PingbackQosHelper.reportExit(session);

        assertEquals(PhaseEnum.EXIT_FROM_LOAD, session.getPhase());
        assertEquals(session.getLastTime() - before, session.getPhaseTime());
        Map<String, String> record = session.toPingback().toMap();
        assertEquals("plan", record.get("diy_s_rpage"));
        assertEquals("list", record.get("diy_s_block"));
        assertEquals("top", record.get("diy_s_rseat"));
        assertEquals("7", record.get("diy_phase"));
        assertEquals("1", record.get("diy_page_type"));

        long last = session.getLastTime();
        PingbackQosHelper.reportExit(session);
        assertEquals(PhaseEnum.EXIT_FROM_LOAD, session.getPhase());
        assertEquals(last, session.getLastTime());
    }
}

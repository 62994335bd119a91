package org.velreren.android.bizexception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.velreren.android.bizexception.classifier.QYBizException;
import org.velreren.android.bizexception.classifier.QYNullPointerException;
import org.velreren.android.bizexception.report.BizExceptionUtils;
import org.velreren.android.bizexception.report.ExceptionReporter;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BizExceptionTest {

    /** Sets up the initializer with a reporter that queues each report as {throwable, message}. */
    private static BlockingQueue<Object[]> reportsOfTheInitializer() {
        final BlockingQueue<Object[]> reports = new ArrayBlockingQueue<>(2);
        QYBizExceptionInitializer.getInstance()
                .init(new IQYExceptionReporter() {
                    @Override
                    public void report(Throwable throwable, String bizMessage) {
                        reports.add(new Object[]{throwable, bizMessage});
                    }
                })
                .init(new IQYExceptionJsonParser() {
                    @Override
                    public String toJson(Object object) {
                        return new Gson().toJson(object);
                    }
                });
        return reports;
    }

    private static IQYExceptionMessageBuilder builder(Throwable t, boolean caught) {
        return new DefaultMessageBuilder().setModule("pingback").setTag("send").setDesc("failed")
                .setThrowable(t, caught).setProportion(100, 100);
    }

    @Test
    public void caughtExceptionIsClassifiedAndReported() throws Exception {
        BlockingQueue<Object[]> reports = reportsOfTheInitializer();
        NullPointerException npe = new NullPointerException("no view");
        ExceptionReporter.reportThrowable("pingback", "send", 2, npe, true, 100, 100);

        Object[] report = reports.poll(10, TimeUnit.SECONDS);
        assertTrue(report[0] instanceof QYNullPointerException);
        assertSame(npe, ((Throwable) report[0]).getCause());
        JSONObject message = new JSONObject((String) report[1]);
        assertEquals("pingback", message.getString("message"));
        assertEquals("send", message.getString("extra"));
        assertEquals("2", message.getString("type"));
    }

    @Test
    public void proportionBaseIsTheBaseOfTheDefaultProportion() throws Exception {
        BlockingQueue<Object[]> reports = reportsOfTheInitializer();
        // A base of 10 over the default proportion of 10 reports every time.
        ExceptionReporter.reportWithDesc(10, 2, "pingback", "send", "failed", new Exception(), true);

        Object[] report = reports.poll(10, TimeUnit.SECONDS);
        JSONObject detail = new JSONObject(new JSONObject((String) report[1]).getString("serializedDetail"));
        assertEquals("10/10", detail.getString("detailText"));
    }

    @Test
    public void translationFollowsCaughtFlagAndClassifiers() {
        ExceptionTranslator<IQYExceptionMessageBuilder> translator = new ExceptionTranslator<>();
        assertTrue(translator.translate(builder(new NullPointerException(), true)) instanceof QYNullPointerException);
        // An unknown throwable falls back to QYRuntimeException; uncaught ones become biz exceptions.
        assertEquals(QYRuntimeException.class, translator.translate(builder(new Exception(), true)).getClass());
        assertTrue(translator.translate(builder(new NullPointerException(), false)) instanceof QYBizException);
        // Without a tag nothing is reportable.
        assertNull(translator.translate(new DefaultMessageBuilder().setModule("m").setThrowable(new Exception(), true)));
    }

    @Test
    public void samplingBounds() {
        assertTrue(BizExceptionUtils.shouldSample(100, 100));
        assertTrue(BizExceptionUtils.shouldSample(0, 0));
        assertFalse(BizExceptionUtils.shouldSample(101, 100));
        assertFalse(BizExceptionUtils.shouldSample(-1, 100));
    }
}

/*
 * Reports the loading progress of one webview page as "webview_qos" QoS pingbacks. Each report
 * method first checks that the QosSession is in the phase it expects, then advances the phase and
 * measures the time since the previous step with updateTiming. It then sends the session's
 * snapshot as a guaranteed pingback, so a page moves through START, LOAD and REQUEST to SUCCESS or
 * FAILED, or to a matching EXIT_FROM_ phase if it is left early. Every method catches and logs
 * exceptions, so a reporting error does not reach the caller.
 */
package com.iqiyi.webview.qos;

import com.iqiyi.webview.baseline.fusion.FusionSwitch;
import com.iqiyi.webview.logging.LogUtils2;
import com.velreren.baselib.utils.StringUtils;
import org.velreren.android.pingback.builder.PingbackFactory;
import org.velreren.basecore.utils.ExceptionUtils;

public class PingbackQosHelper {

    private static final String TAG = "PingbackQosHelper";

    // 第一次加载标记 webview_qos
    public static boolean enabled = true;

    /**
     * Sends an exit report when a page is left before it finishes; sessions already in SUCCESS or
     * FAILED, or whose phase reports isExit(), are skipped.
     */
    public static void reportExit(QosSession session) {
        try {
            if (session == null)
                return;
            if (session.getPhase() == PhaseEnum.SUCCESS)
                return;
            if (session.getPhase() == PhaseEnum.FAILED)
                return;
            if (session.getPhase().isExit())
                return;

            // The switch is checked after the phase guards but before any state change, so while
            // pingbacks are disabled the session's phase and timing stay as they were.
            if (FusionSwitch.isQosPingbackDisabled())
                return;

            // Maps the current step to its exit counterpart, e.g. a session still in LOAD becomes
            // EXIT_FROM_LOAD; any other phase is sent unchanged.
            if (session.getPhase() == PhaseEnum.START) {
                session.setPhase(PhaseEnum.EXIT_FROM_START);
            } else if (session.getPhase() == PhaseEnum.LOAD) {
                session.setPhase(PhaseEnum.EXIT_FROM_LOAD);
            } else if (session.getPhase() == PhaseEnum.REQUEST) {
                session.setPhase(PhaseEnum.EXIT_FROM_REQUEST);
            }

            // Runs after the phase change and before toPingback, so the snapshot carries the new
            // phase together with the time spent since the previous report.
            session.updateTiming(System.currentTimeMillis());
            PingbackFactory.createQosReportPingback("webview_qos", session.toPingback().toMap(), 0L).setGuaranteed(true)
                    .send();

            LogUtils2.debug(TAG, session.getUrl() + " " + session.getPageType() + " " + session.getPhase().step + " "
                    + session.getPhaseTime());
        } catch (Exception e) {
            ExceptionUtils.logException(e);
        }
    }

    /**
     * Only a session in REQUEST can fail, so a failure before the request step or after success
     * sends nothing.
     */
    public static void reportFailed(QosSession session) {
        try {
            if (session == null)
                return;
            if (session.getPhase() != PhaseEnum.REQUEST)
                return;

            if (FusionSwitch.isQosPingbackDisabled())
                return;

            session.setPhase(PhaseEnum.FAILED);
            session.updateTiming(System.currentTimeMillis());
            PingbackFactory.createQosReportPingback("webview_qos", session.toPingback().toMap(), 0L).setGuaranteed(true)
                    .send();
            LogUtils2.debug(TAG, session.getUrl() + " " + session.getPageType() + " " + session.getPhase().step + " "
                    + session.getPhaseTime());
        } catch (Exception e) {
            ExceptionUtils.logException(e);
        }
    }

    /**
     * The START guard turns repeated calls into no-ops after the first, so LOAD is reported at
     * most once per session.
     */
    public static void reportLoad(QosSession session) {
        try {
            if (session == null)
                return;

            if (session.getPhase() != PhaseEnum.START)
                return;

            if (FusionSwitch.isQosPingbackDisabled())
                return;

            session.setPhase(PhaseEnum.LOAD);
            session.updateTiming(System.currentTimeMillis());
            PingbackFactory.createQosReportPingback("webview_qos", session.toPingback().toMap(), 0L).setGuaranteed(true)
                    .send();
            LogUtils2.debug(TAG, session.getUrl() + " " + session.getPageType() + " " + session.getPhase().step + " "
                    + session.getPhaseTime());
        } catch (Exception e) {
            ExceptionUtils.logException(e);
        }
    }

    public static void reportRequest(QosSession session) {
        try {
            if (session == null)
                return;
            if (session.getPhase() != PhaseEnum.LOAD)
                return;

            if (FusionSwitch.isQosPingbackDisabled())
                return;

            session.setPhase(PhaseEnum.REQUEST);
            // Example: a session built at 1000 ms reports LOAD at 1250 with a time of 250, then
            // REQUEST at 1400 with a time of 150.
            session.updateTiming(System.currentTimeMillis());
            PingbackFactory.createQosReportPingback("webview_qos", session.toPingback().toMap(), 0L).setGuaranteed(true)
                    .send();
            LogUtils2.debug(TAG, session.getUrl() + " " + session.getPageType() + " " + session.getPhase().step + " "
                    + session.getPhaseTime());
        } catch (Exception e) {
            ExceptionUtils.logException(e);
        }
    }

    /**
     * Resends the session without touching its phase or timing, so the reported phase time is
     * still that of the most recent transition.
     */
    public static void reportCurrent(QosSession session) {
        if (session == null)
            return;
        try {
            if (FusionSwitch.isQosPingbackDisabled())
                return;
            PingbackFactory.createQosReportPingback("webview_qos", session.toPingback().toMap(), 0L).setGuaranteed(true)
                    .send();
            LogUtils2.debug(TAG, session.getUrl() + " " + session.getPageType() + " " + session.getPhase().step + " "
                    + session.getPhaseTime());
        } catch (Exception e) {
            ExceptionUtils.logException(e);
        }
    }

    public static void reportSuccess(QosSession session) {
        try {
            if (session == null)
                return;
            if (session.getPhase() != PhaseEnum.REQUEST)
                return;

            if (FusionSwitch.isQosPingbackDisabled())
                return;

            session.setPhase(PhaseEnum.SUCCESS);
            session.updateTiming(System.currentTimeMillis());
            PingbackFactory.createQosReportPingback("webview_qos", session.toPingback().toMap(), 0L).setGuaranteed(true)
                    .send();
            LogUtils2.debug(TAG, session.getUrl() + " " + session.getPageType() + " " + session.getPhase().step + " "
                    + session.getPhaseTime());
        } catch (Exception e) {
            ExceptionUtils.logException(e);
        }
    }

    static public String stripQuery(String url) {
        if (StringUtils.isNotEmpty(url)) {
            int queryIndex = url.lastIndexOf('?');// 查询关键词的起始位置
            if (queryIndex > 0) {
                url = url.substring(0, queryIndex);
            }
        }
        return url;
    }
}

/*
 * Tracks one page load for QoS reporting: its current phase, the time spent in the last phase, and
 * the rpage, block and rseat values to attach. PingbackQosHelper advances the phase and calls
 * updateTiming, then toPingback copies this state into a fresh QosPingback.
 */
package com.iqiyi.webview.qos;

import com.velreren.baselib.utils.StringUtils;

import java.util.HashMap;

public class QosSession {
    private final String url;
    private String query;
    private PhaseEnum phase;
    private long phaseTime;
    private long lastTime;
    private final boolean first;
    private final int pageType;

    /**
     * pageType must be non-null, since its type is read here. The phase starts at START and the
     * clock at construction time. The shared first-load flag is consumed, so later sessions are
     * not marked first.
     */
    public QosSession(String url, PageTypeEnum pageType) {
        this.url = url;
        this.phase = PhaseEnum.START;
        this.first = PingbackQosHelper.enabled;
        this.pageType = pageType.type;
        this.phaseTime = 0;
        this.lastTime = System.currentTimeMillis();

        PingbackQosHelper.enabled = false;
    }

    public long getLastTime() {
        return lastTime;
    }

    /**
     * Splits the query on '&' and '=' and keeps only pairs with exactly two parts, e.g.
     * "rpage=a&block=b=c&rseat" sets rpage to "a" and skips the other two; values are used without
     * decoding.
     */
    private void applyQueryParams(QosPingback qp) {
        if (StringUtils.isNotEmpty(query)) {
            String[] qs = query.split("&");
            if (qs.length > 0) {
                for (String q : qs) {
                    String[] kv = q.split("=");
                    if (kv.length == 2) {
                        if ("rpage".equals(kv[0])) {
                            qp.setRpage(kv[1]);
                        } else if ("block".equals(kv[0])) {
                            qp.setBlock(kv[1]);
                        } else if ("rseat".equals(kv[0])) {
                            qp.setRseat(kv[1]);
                        }
                    }
                }
            }
        }
    }

    private void applyUrlParams(QosPingback qp) {
        HashMap<String, String> ps = StringUtils.parseUrlParams(url);
        if (ps == null || ps.isEmpty())
            return;

        if (ps.containsKey("rpage")) {
            qp.setRpage(ps.get("rpage"));
        }

        if (ps.containsKey("block")) {
            qp.setBlock(ps.get("block"));
        }

        if (ps.containsKey("rseat")) {
            qp.setRseat(ps.get("rseat"));
        }
    }

    public int getPageType() {
        return pageType;
    }

    public PhaseEnum getPhase() {
        return phase;
    }

    public long getPhaseTime() {
        return phaseTime;
    }

    public String getUrl() {
        return url;
    }

    public boolean isFirst() {
        return first;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    /**
     * Stores the time elapsed since the previous call, or since construction for the first call,
     * then restarts the clock from nowMs.
     */
    public void updateTiming(long nowMs) {
        this.phaseTime = nowMs - this.lastTime;
        this.lastTime = nowMs;
    }

    public void setPhase(PhaseEnum phase) {
        this.phase = phase;
    }

    public QosPingback toPingback() {
        QosPingback qp = new QosPingback();
        qp.setUrl(url);
        qp.setFirst(first);
        qp.setPageType(pageType);
        qp.setPhase(phase.step);
        qp.setPhaseTime(phaseTime);
        // URL parameters are applied last, so a key found in both the URL and the query takes the
        // URL's value.
        applyQueryParams(qp);
        applyUrlParams(qp);
        return qp;
    }
}

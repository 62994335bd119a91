package org.velreren.android.pingback.internal.qos;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.velreren.android.pingback.internal.db.SharedQosDataSource;
import org.velreren.android.pingback.internal.logger.PingbackLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs QosMonitor's messages on its thread: adds each stat to the current period of its category
 * and, on each dump, stores the periods that have counts and starts new ones.
 */
class PingbackHandler extends Handler {
    private final Map<Integer, QosData> current = new HashMap<>();

    PingbackHandler(Looper looper) {
        super(looper);
    }

    /** One stat of a category: which counter (the codes QosMonitor sends) and by how much. */
    static final class StatMessage {
        final int category;
        final int stat;
        final int count;

        private StatMessage(int category, int stat, int count) {
            this.category = category;
            this.stat = stat;
            this.count = count;
        }

        static StatMessage create(int category, int stat, int count) {
            return new StatMessage(category, stat, count);
        }
    }

    /** The totals of one round of sending. */
    static final class CountMessage {
        final int total;
        final int request;
        final int success;
        final int fail;
        final int retry;

        private CountMessage(int total, int request, int success, int fail, int retry) {
            this.total = total;
            this.request = request;
            this.success = success;
            this.fail = fail;
            this.retry = retry;
        }

        static CountMessage create(int total, int request, int success, int fail, int retry) {
            return new CountMessage(total, request, success, fail, retry);
        }
    }

    /** The time from creating a pingback to its successful send. */
    static final class LatencyMessage {
        final long latency;
        final long aasLatency;

        private LatencyMessage(long latency, long aasLatency) {
            this.latency = latency;
            this.aasLatency = aasLatency;
        }

        static LatencyMessage create(long latency, long aasLatency) {
            return new LatencyMessage(latency, aasLatency);
        }
    }

    private QosData data(int category) {
        QosData data = current.get(category);
        if (data == null) {
            data = new QosData();
            data.category = PingbackCategory.name(category);
            current.put(category, data);
        }
        return data;
    }

    private void addStat(StatMessage m) {
        QosData d = data(m.category);
        switch (m.stat) {
            case 1: d.total += m.count; break;
            case 2: d.instant += m.count; break;
            case 3: d.delay += m.count; break;
            case 4: d.success += m.count; break;
            case 5: d.retry += m.count; break;
            case 6: d.request += m.count; break;
            case 7: d.discard += m.count; break;
            case 8: d.send += m.count; break;
            case 9: d.handled += m.count; break;
            case 10: d.initCount += m.count; break;
            case 13: d.reqSuccess += m.count; break;
            case 14: d.reqFail += m.count; break;
            default: break;
        }
    }

    private void dump() {
        SharedQosDataSource dataSource = SharedQosDataSource.getInstance();
        for (QosData data : current.values()) {
            if (!data.isEmpty()) {
                data.finish();
                dataSource.save(data);
            }
        }
        current.clear();
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case QosMonitor.MSG_STAT:
                addStat((StatMessage) msg.obj);
                break;
            case QosMonitor.MSG_COUNTS: {
                CountMessage m = (CountMessage) msg.obj;
                QosData d = data(PingbackCategory.ALL);
                d.total += m.total;
                d.request += m.request;
                d.success += m.success;
                d.fail += m.fail;
                d.retry += m.retry;
                break;
            }
            case QosMonitor.MSG_LATENCY: {
                LatencyMessage m = (LatencyMessage) msg.obj;
                QosData d = data(PingbackCategory.ALL);
                d.cTime += m.latency;
                if (m.aasLatency > 0) {
                    d.aasTime += m.aasLatency;
                    d.aasTimeR++;
                }
                break;
            }
            case QosMonitor.MSG_RETRY:
                PingbackLogger.info(QosMonitor.TAG, "Pending pingbacks: ", msg.arg1);
                break;
            case QosMonitor.MSG_START:
                // Opens the period of all pingbacks from the start.
                data(PingbackCategory.ALL);
                break;
            case QosMonitor.MSG_AUTO_DUMP:
                dump();
                QosMonitor.getInstance().checkAutoDump();
                break;
            default:
                break;
        }
    }
}

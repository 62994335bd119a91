package org.velreren.android.pingback.internal.qos;

import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The pingback counts of one category over a period, stored until they are reported.
 */
public class QosData {
    /** Row id in the QoS table, -1 while not stored. */
    public long id = -1;
    public String category = "";
    long startTime;
    long endTime;
    long total;
    long instant;
    long delay;
    long handled;
    long send;
    long request;
    long success;
    long fail;
    long retry;
    long initCount;
    long reqSuccess;
    long reqFail;
    long discard;
    long cmTime;
    long cmRatio;
    long cTime;
    long oSize;
    long cSize;
    long aasTime;
    long aasTimeR;

    public QosData() {
        startTime = System.currentTimeMillis();
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    /** Ends the period now, unless it already ended. */
    public void finish() {
        if (endTime == 0) {
            endTime = System.currentTimeMillis();
        }
    }

    /** Adds the other period's counts; the period then spans both. */
    public void merge(QosData other) {
        if (startTime == 0 || (other.startTime != 0 && other.startTime < startTime)) {
            startTime = other.startTime;
        }
        endTime = Math.max(endTime, other.endTime);
        total += other.total;
        instant += other.instant;
        delay += other.delay;
        handled += other.handled;
        send += other.send;
        request += other.request;
        success += other.success;
        fail += other.fail;
        retry += other.retry;
        initCount += other.initCount;
        reqSuccess += other.reqSuccess;
        reqFail += other.reqFail;
        discard += other.discard;
        cmTime += other.cmTime;
        cmRatio = Math.max(cmRatio, other.cmRatio);
        cTime += other.cTime;
        oSize += other.oSize;
        cSize += other.cSize;
        aasTime += other.aasTime;
        aasTimeR += other.aasTimeR;
    }

    boolean isEmpty() {
        return total == 0 && handled == 0 && send == 0 && request == 0 && success == 0 && fail == 0
                && retry == 0 && initCount == 0 && discard == 0;
    }

    /** The counts as JSON, as stored. */
    public String getContent() {
        JSONObject json = new JSONObject();
        try {
            json.put("category", category).put("start_time", startTime).put("end_time", endTime)
                    .put("total", total).put("instant", instant).put("delay", delay)
                    .put("handled", handled).put("send", send).put("request", request)
                    .put("success", success).put("fail", fail).put("retry", retry)
                    .put("init_cnt", initCount).put("req_success", reqSuccess).put("req_fail", reqFail)
                    .put("discard", discard).put("cm_time", cmTime).put("cm_ratio", cmRatio)
                    .put("c_time", cTime).put("o_size", oSize).put("c_size", cSize)
                    .put("aas_time", aasTime).put("aas_time_r", aasTimeR);
        } catch (JSONException ignored) {
        }
        return json.toString();
    }

    @Nullable
    public static QosData fromJson(String content) {
        try {
            JSONObject json = new JSONObject(content);
            QosData data = new QosData();
            data.category = json.optString("category");
            data.startTime = json.optLong("start_time");
            data.endTime = json.optLong("end_time");
            data.total = json.optLong("total");
            data.instant = json.optLong("instant");
            data.delay = json.optLong("delay");
            data.handled = json.optLong("handled");
            data.send = json.optLong("send");
            data.request = json.optLong("request");
            data.success = json.optLong("success");
            data.fail = json.optLong("fail");
            data.retry = json.optLong("retry");
            data.initCount = json.optLong("init_cnt");
            data.reqSuccess = json.optLong("req_success");
            data.reqFail = json.optLong("req_fail");
            data.discard = json.optLong("discard");
            data.cmTime = json.optLong("cm_time");
            data.cmRatio = json.optLong("cm_ratio");
            data.cTime = json.optLong("c_time");
            data.oSize = json.optLong("o_size");
            data.cSize = json.optLong("c_size");
            data.aasTime = json.optLong("aas_time");
            data.aasTimeR = json.optLong("aas_time_r");
            return data;
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return getContent();
    }
}

/*
 * Runs as a task that takes one or more business trace records, merges the global extra info from
 * QyApm into each, and decides in run whether to hand the batch to BizTraceStorage. Success and
 * the trace id are judged on the last record only, and that verdict applies to the whole batch.
 * Every record is tagged with sample flags when the ffc trace switch is on or the trace id is in
 * the sample list. Failed batches are also kept whenever net flow is on.
 */
package com.velreren.qyapm.agent.android.job;

import com.velreren.qyapm.agent.android.QyApm;
import com.velreren.qyapm.agent.android.apmlog.ApmLog;
import com.velreren.qyapm.agent.android.storage.BizTraceStorage;
import com.velreren.qyapm.agent.android.storage.NetRecoveryStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BizTraceJob implements Runnable {

    /**
     * Holds the caller's own map objects, not copies, so the keys added here and in run also land
     * in the caller's maps.
     */
    private List<HashMap<String, Object>> records = new ArrayList<>();

    /**
     * putAll lets the extra info overwrite any same-named key the caller set. A null or empty map
     * leaves records empty, which run then logs and skips.
     */
    public BizTraceJob(HashMap<String, Object> bizTraceMap){
        if (bizTraceMap != null && bizTraceMap.size() > 0 ){
            if (QyApm.getExtraInfo() != null) {
                bizTraceMap.putAll(QyApm.getExtraInfo());
            }

            records.add(bizTraceMap);
        }else {
            ApmLog.logNotice("BizTraceJob, biz trace data null or size == 0 !!!");
        }
    }

    /**
     * Applies the same merge as the single-map constructor to every map in the list before adding
     * them all.
     */
    public BizTraceJob(List<HashMap<String, Object>> bizTraceMap){
        if (bizTraceMap != null && bizTraceMap.size() > 0 ){

            if (QyApm.getExtraInfo() != null) {
                for (HashMap<String,Object> map : bizTraceMap){
                        map.putAll(QyApm.getExtraInfo());
                }
            }
            records.addAll(bizTraceMap);
        }else {
            ApmLog.logNotice("BizTraceJob, biz trace data null or size == 0 !!!");
        }
    }

    private String getTraceId(HashMap<String, Object> info){
        // A missing or null tbizid yields "0", which is then looked up in the sample list like any
        // other id.
        return (info.containsKey("tbizid") && (info.get("tbizid") != null)) ? String.valueOf(info.get("tbizid")) : "0";
    }

    private boolean isSuccess(HashMap<String, Object> bizSuccessMap){
        // Each error number counts as a failure only when it is present, non-null and nonzero
        // after its text is parsed as a long. For example, tberrno "0" and berrno 5 give
        // isTraceSucceed 1 and isBizSucceed 0, so the record fails. A value that is not a whole
        // number makes parseLong throw out of run.
        int isTraceSucceed = (bizSuccessMap.containsKey("tberrno") && (bizSuccessMap.get("tberrno") != null) &&
                (Long.parseLong(String.valueOf(bizSuccessMap.get("tberrno"))) != 0)) ? 0 : 1;
        int isBizSucceed = (bizSuccessMap.containsKey("berrno") && (bizSuccessMap.get("berrno") != null) &&
                (Long.parseLong(String.valueOf(bizSuccessMap.get("berrno"))) != 0)) ? 0 : 1;

        return (isTraceSucceed != 0 && isBizSucceed != 0);
    }

    public boolean isInSampleList(String traceId){
        // With the sampling switch off this is always false. With it on, the trace id must appear
        // in the excluded keywords list.
        return (QyApm.isBizTraceSampled()) ? QyApm.getExcludedKeywords().contains(traceId) : false;
    }

    @Override
    public void run() {
        if (records.size() == 0){
            ApmLog.logNotice("BizTraceJob, biz trace data size == 0 !!");
            return;
        }

        // Availability is checked before anything is sent or tagged, so an unavailable store
        // leaves the records untouched.
        if(!BizTraceStorage.getInstance().isAvailable()) {
            ApmLog.logNotice("BizTraceJob, mmkv not enable!!");
            return;
        }

        // Gives the recovery storage its check, keyed on the current wall-clock time, before this
        // batch is handled.
        NetRecoveryStorage.getInstance().checkOrSend(System.currentTimeMillis());
        boolean isSuccess = isSuccess(records.get(records.size() -1));

        // contains sample ffc
        boolean isDeliverApiSample = isInSampleList(getTraceId(records.get(records.size()-1)));
        // When either condition holds, every record in the batch is tagged, not just the last one
        // that decided it. lowsample additionally marks batches that came in through the sample
        // list.
        if (QyApm.isFfcTraceEnabled() || isDeliverApiSample) {
            for (HashMap<String, Object> map : records){
                map.put("tsample", "1");

                if (isDeliverApiSample) {
                    map.put("lowsample", "1");
                }

                if ( map.containsKey("host") && map.containsKey("path")) {
                    ApmLog.logDebug("BizTrace job : host: " + map.get("host") + ", path:" + map.get("path"));
                }else {
                    ApmLog.logDebug("BizTrace job : do not have host or path");
                }
            }
        }

        // The send check runs ahead of saveAll for this batch.
        BizTraceStorage.getInstance().sendIfNeeded();
        // A successful batch is kept only under the ffc switch or the sample list. A failed batch
        // is kept under those too, and also whenever net flow is on.
        if (isSuccess){
            if (!(QyApm.isFfcTraceEnabled() || isDeliverApiSample)){
                ApmLog.logNotice("BizTraceJob, apm biz trace rate switch : false");
            }else {
                BizTraceStorage.getInstance().saveAll(records);
            }
        }else {
            if (QyApm.isNetFlowEnabled()) {
                BizTraceStorage.getInstance().saveAll(records);
            }else if (!(QyApm.isFfcTraceEnabled()  || isDeliverApiSample)){
                ApmLog.logNotice("BizTraceJob, apm biz trace rate switch : false ; all error switch : false");
            }else {
                BizTraceStorage.getInstance().saveAll(records);
            }
        }
    }
}

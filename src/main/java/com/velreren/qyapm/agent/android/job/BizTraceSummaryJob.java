/*
 * Folds one business request's result into a running per-key summary held in
 * BizTraceSummaryStorage. The constructor copies eight known fields from one record, or from the
 * last record of a list. run then validates them, fills in defaults, and either starts a new
 * BizTraceSummaryModel or adds to the stored one. The key joins trace id, sub id, local type and
 * cache flag, so requests that differ in any of these are counted apart. Each summary tracks call,
 * success and failure counts plus total and maximum time.
 */
package com.velreren.qyapm.agent.android.job;

import com.velreren.qyapm.agent.android.apmlog.ApmLog;
import com.velreren.qyapm.agent.android.model.BizTraceSummaryModel;
import com.velreren.qyapm.agent.android.storage.BizTraceSummaryStorage;
import com.velreren.qyapm.agent.android.storage.NetRecoveryStorage;

import java.util.HashMap;
import java.util.List;

public class BizTraceSummaryJob implements Runnable {

    /**
     * Holds the eight keys copyFields writes, or nothing when the list constructor got a null or
     * empty list.
     */
    private HashMap<String, Object> summary = new HashMap<>();

    public BizTraceSummaryJob(List<HashMap<String, Object>> bizTraceList){
        if (bizTraceList != null && bizTraceList.size() > 0){
            // use the last biz request summary data to record the summary
            copyFields(bizTraceList.get(bizTraceList.size() - 1));
        }
    }

    public BizTraceSummaryJob(HashMap<String, Object> singleBizTraceInfo){
        copyFields(singleBizTraceInfo);
    }

    /**
     * Returns true when the key is missing or null, and callers stop on true.
     */
    private boolean checkKeyNotNull(HashMap<String, Object> summaryData, String key){
        if (!summaryData.containsKey(key) || summaryData.get(key) == null){
            ApmLog.logTrace("BizTraceSummaryJob, summary key: " + key + " is NUlLL, invalid summary info!");
            return true;
        }
        return false;
    }

    private void copyFields(HashMap<String, Object> src){
        // A key absent from src is still put, with a null value, so later checks test for null as
        // well as containsKey.
        summary.put("tbizid", src.get("tbizid"));
        summary.put("errno", src.get("errno"));
        summary.put("berrno", src.get("berrno"));
        summary.put("tberrno", src.get("tberrno"));
        summary.put("ttotv", src.get("ttotv"));
        summary.put("tsubizid", src.get("tsubizid"));
        summary.put("tldtp", src.get("tldtp"));
        summary.put("tcache", src.get("tcache"));
    }

    /**
     * Besides checking, this fills defaults into summary: tberrno and berrno become 0, errno the
     * string "0", and tldtp and tcache -1. run then parses these and builds them into the key.
     */
    private boolean validateSummary(HashMap<String, Object> summaryData){
        if (summaryData == null ){
            return false;
        }

        if (summaryData.size() == 0){
            return false;
        }

        // tbizid and ttotv have no default, so a record lacking either is dropped. An empty
        // summary from the list constructor already stopped at the size check.
        if ( checkKeyNotNull(summary, "tbizid") ||
                checkKeyNotNull(summary, "ttotv")){
            return false;
        }

        if ( !summary.containsKey("tberrno") ||
                (summary.get("tberrno") == null)){
            summary.put("tberrno", 0);
        }

        if ( !summary.containsKey("errno") ||
                (summary.get("errno") == null)){
            summary.put("errno", "0");
        }

        if ( !summary.containsKey("berrno") ||
                (summary.get("berrno") == null)){
            summary.put("berrno", 0);
        }

        if ( !summary.containsKey("tldtp") ||
                (summary.get("tldtp") == null)){
            summary.put("tldtp", -1);
        }

        if ( !summary.containsKey("tcache") ||
                (summary.get("tcache") == null)){
            summary.put("tcache", -1);
        }

        // tbizid is compared as an object, so only an empty String is rejected; a non-String id
        // passes.
        if (summary.get("tbizid").equals("")){
            ApmLog.logNotice("summary tbizid.equals(\"\"), invalid!!");
            return false;
        }

        // The value is parsed from its text, so both 0 and "0" are rejected, and text that is not
        // a whole number throws NumberFormatException.
        if ( Long.parseLong("" + summaryData.get("ttotv")) == 0){
            ApmLog.logNotice("summary ttotv == 0L，invalid !!");
            return false;
        }

        return true;
    }

    @Override
    public void run() {

        // The recovery check runs before the availability and validity checks, so it happens even
        // when this summary is then dropped.
        NetRecoveryStorage.getInstance().checkOrSend(System.currentTimeMillis());

        if(!BizTraceSummaryStorage.getInstance().isAvailable()) {
            return;
        }

        if(!validateSummary(summary)){
            return;
        }

        String traceId = String.valueOf(summary.get("tbizid"));
        String bizId = String.valueOf(summary.get("tsubizid"));
        String localType = String.valueOf(summary.get("tldtp"));
        String localCache = String.valueOf(summary.get("tcache"));
        long totalMs = Long.parseLong("" + summary.get("ttotv"));

        // errno is read as a String here, matching the "0" default from validateSummary, and the
        // success test below compares it as text.
        String bnoErrNo = (String)summary.get("errno");
        long bizErrorNo = Long.parseLong( "" +summary.get("berrno"));
        long traceErrorNo = Long.parseLong( "" +summary.get("tberrno"));

        ApmLog.logNotice("BizTraceSummaryJob, summary info : tbizid: " + traceId + ", tsubizid: " + bizId +
                ", tldtp: " + localType + ", tcache: " + localCache + ", tberrno: " + traceErrorNo +
                ", errno : " + bnoErrNo + ", berrno: " + bizErrorNo + ", ttotv: " + totalMs);

        // drop totals above 20 seconds as implausible
        if ( totalMs > 2 * 10 * 1000){
            ApmLog.logTrace("BizTraceSummaryJob, ttotv too large, value invalid !!!");
            return;
        }

        // A negative tberrno is only logged. The record still counts, and as a failure, since the
        // value is not zero.
        if ( traceErrorNo < 0 ){
            ApmLog.logTrace("BizTraceSummaryJob, tberrno not lower zero, need check !!");
        }

        // For example, tbizid 12 and tsubizid 3 with tldtp and tcache defaulted give "12-3--1--1".
        // A missing tsubizid becomes the text "null".
        String id = traceId + "-" + bizId + "-" + localType + "-" + localCache;
        BizTraceSummaryModel model = BizTraceSummaryStorage.getInstance().getSummary(id);
        if ( model == null){
            model = new BizTraceSummaryModel();
            model.setTotalCount(1L);

            // Success needs all three error numbers at zero; any nonzero one makes the first call
            // a failure.
            if ((traceErrorNo == 0) && bnoErrNo.equals("0") && (bizErrorNo == 0)){
                model.setFailCount(0L);
                model.setSuccessCount(1L);
            }else {
                model.setFailCount(1L);
                model.setSuccessCount(0L);
            }

            model.setId(traceId);
            model.setTotalTime(totalMs);
            model.setMaxTime(totalMs);
        }else{
            // The counts and total time grow by one call. Max time only ever rises: a stored max
            // of 800 and a new 1200 give 1200.
            model.setTotalCount(model.getTotalCount() + 1);

            if ((traceErrorNo == 0) && bnoErrNo.equals("0")  && (bizErrorNo == 0)){
                model.setSuccessCount(model.getSuccessCount() + 1);
            }else {
                model.setFailCount(model.getFailCount() + 1);
            }

            model.setTotalTime(model.getTotalTime() + totalMs);
            if ( totalMs > model.getMaxTime()){
                model.setMaxTime(totalMs);
            }
        }
        // The stored model's id is the full composite key, the same one it is saved under.
        model.setId(id);
        BizTraceSummaryStorage.getInstance().saveSummary(id, model);
    }
}

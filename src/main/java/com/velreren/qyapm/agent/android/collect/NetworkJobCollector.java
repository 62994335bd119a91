/*
 * Takes network and business-trace records from the OkHttp-side API and turns each one into a job
 * on one of three background executors, so the calling thread only builds and queues work.
 * HttpModel records, cache-flow sizes and update records go straight to the common executor.
 * Adapter records must first pass PerfSwitchFilter, the HTTP switch and, usually, sampling. A
 * business trace must pass the initialized and enabled check; it then goes to the biz-trace
 * executor when the FPS trace switch is on, and it is always passed on to sumBizTrace. The
 * executors are static, so every instance shares them.
 */
package com.velreren.qyapm.agent.android.collect;

import com.velreren.qyapm.agent.android.QyApm;
import com.velreren.qyapm.agent.android.apmlog.ApmLog;
import com.velreren.qyapm.agent.android.filter.PerfSwitchFilter;
import com.velreren.qyapm.agent.android.job.BizTraceJob;
import com.velreren.qyapm.agent.android.job.BizTraceSummaryJob;
import com.velreren.qyapm.agent.android.job.FlowCacheJob;
import com.velreren.qyapm.agent.android.job.NamedExecutorService;
import com.velreren.qyapm.agent.android.job.NetworkAdapterJob;
import com.velreren.qyapm.agent.android.job.NetworkJob;
import com.velreren.qyapm.agent.android.job.UpdateNetworkJob;
import com.velreren.qyapm.agent.android.model.HttpModel;
import com.velreren.qyapm.agent.android.okhttp.api.CollectNetworkJobs;

import java.util.HashMap;
import java.util.List;

import okhttp3.HttpUrl;

import org.json.JSONObject;

public class NetworkJobCollector implements CollectNetworkJobs {
    // common thread executor
    private static NamedExecutorService commonExecutor;
    // biz trace thread executor
    private static NamedExecutorService bizTraceExecutor;
    // biz trace summary thread executor
    private static NamedExecutorService summaryExecutor;

    /**
     * Only commonExecutor is tested, so the first construction creates all three executors
     * together and later instances reuse them.
     */
    public NetworkJobCollector() {
        if (commonExecutor == null) {
            commonExecutor = NamedExecutorService.createNamed("common");
            bizTraceExecutor = NamedExecutorService.createNamed("biztrace");
            summaryExecutor = NamedExecutorService.createNamed("summary");
        }
    }

    @Override
    public void collect(String key, HttpModel model) {
        // NetworkJob is built here on the calling thread, but its host and validity filtering run
        // later on the common worker thread.
        commonExecutor.execute(new NetworkJob(key, model));
    }

    @Override
    public void collectBizTrace(HashMap<String, Object> bizTrace) {
        // Both conditions must hold; failing either stops the method before the trace job or the
        // summary is queued.
        if (!QyApm.isInitialized() || !QyApm.isEnabled()) {
            ApmLog.logNotice("apm switch not open");
            return;
        }
        if (QyApm.isFpsTraceEnabled()) {
            bizTraceExecutor.execute(new BizTraceJob(bizTrace));
        } else {
            // When the FPS trace switch is off, the trace is only logged. Control still falls
            // through to the summary step below.
            ApmLog.logNotice("apm biz trace monitor switch : " + QyApm.isFpsTraceEnabled());
        }
        // The summary does not depend on the FPS trace switch. sumBizTrace applies its own gate,
        // the mem-leak switch.
        sumBizTrace(bizTrace);
    }

    @Override
    public void collectBizTrace(List<HashMap<String, Object>> bizTraces) {
        if (!QyApm.isInitialized() || !QyApm.isEnabled()) {
            ApmLog.logNotice("apm switch not open");
            return;
        }
        if (QyApm.isFpsTraceEnabled()) {
            bizTraceExecutor.execute(new BizTraceJob(bizTraces));
        } else {
            ApmLog.logNotice("apm biz trace monitor switch : " + QyApm.isFpsTraceEnabled());
        }
        sumBizTrace(bizTraces);
    }

    @Override
    public void flowCache(HttpUrl httpUrl, long size) {
        // No switch is checked here, so every flow-cache record is queued.
        commonExecutor.execute(new FlowCacheJob(httpUrl, size));
    }

    @Override
    public boolean getRateSwitch() {
        PerfSwitchFilter perfSwitchFilter = new PerfSwitchFilter();
        if (perfSwitchFilter.isDisabled()) {
            return false;
        }
        if (!QyApm.isHttpEnabled()) {
            return false;
        }
        return QyApm.isSampled();
    }

    @Override
    public boolean getTCPSwitch() {
        PerfSwitchFilter perfSwitchFilter = new PerfSwitchFilter();
        if (perfSwitchFilter.isDisabled()) {
            return false;
        }
        if (!QyApm.isHttpEnabled()) {
            return false;
        }
        return QyApm.isLowMemEnabled();
    }

    @Override
    public void sumBizTrace(HashMap<String, Object> bizTrace) {
        if (QyApm.isMemLeakEnabled()) {
            summaryExecutor.execute(new BizTraceSummaryJob(bizTrace));
        } else {
            ApmLog.logNotice("apm biz trace summary not open");
        }
    }

    @Override
    public void sumBizTrace(List<HashMap<String, Object>> bizTraces) {
        if (QyApm.isMemLeakEnabled()) {
            summaryExecutor.execute(new BizTraceSummaryJob(bizTraces));
        } else {
            ApmLog.logNotice("apm biz trace summary not open");
        }
    }

    @Override
    public void collect(String key, String unique, String data, JSONObject extData) {
        // Update records are queued without any switch checks.
        commonExecutor.execute(new UpdateNetworkJob(key, unique, data, extData));
    }

    @Override
    public void collect(String url, JSONObject jsonObject) {
        // The checks run in order on the calling thread, so a record that is filtered out never
        // creates a job.
        PerfSwitchFilter perfSwitchFilter = new PerfSwitchFilter();
        if (perfSwitchFilter.isDisabled()) {
            return;
        }
        if (!QyApm.isHttpEnabled()) {
            return;
        }
        if (!QyApm.isSampled()) {
            return;
        }
        commonExecutor.execute(new NetworkAdapterJob(url, jsonObject));
    }

    @Override
    public void collect(String url, JSONObject jsonObject, String tag) {
        PerfSwitchFilter perfSwitchFilter = new PerfSwitchFilter();
        if (perfSwitchFilter.isDisabled()) {
            return;
        }
        if (!QyApm.isHttpEnabled()) {
            return;
        }
        if (!QyApm.isSampled()) {
            return;
        }
        // The tag is passed through to NetworkAdapterJob unchanged. Gating is the same as in the
        // untagged overload.
        commonExecutor.execute(new NetworkAdapterJob(url, jsonObject, tag));
    }

    @Override
    public void collect(String url, JSONObject jsonObject, boolean isCheckSample) {
        PerfSwitchFilter perfSwitchFilter = new PerfSwitchFilter();
        if (perfSwitchFilter.isDisabled()) {
            return;
        }
        if (!QyApm.isHttpEnabled()) {
            return;
        }
        // Passing false skips only the sampling test. For example, with sampling off and
        // isCheckSample false, the record is still queued as long as the filter and the HTTP
        // switch allow it.
        if (isCheckSample) {
            if (!QyApm.isSampled()) {
                return;
            }
        }
        commonExecutor.execute(new NetworkAdapterJob(url, jsonObject));
    }
}

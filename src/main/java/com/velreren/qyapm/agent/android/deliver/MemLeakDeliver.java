/*
 * Reports memory and file-descriptor problems found by the leak monitor to the MemLeak host.
 * reportLeak copies the monitor's record into a model MemoryRecord. buildLeakJson then maps the
 * monitor type to numeric codes, adds memory totals chosen for that type, encodes the leak text
 * and page tag, and returns a one-element JSON array.
 */
package com.velreren.qyapm.agent.android.deliver;

import com.velreren.qyapm.agent.android.QyApm;
import com.velreren.qyapm.agent.android.logging.Logger2;
import com.velreren.qyapm.agent.android.model.MemoryRecord;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xleak.lib.common.MemoryInfo;
import xleak.lib.monitor.Monitor;

public class MemLeakDeliver extends Deliver {
    protected static String buildLeakJson(MemoryRecord model) throws JSONException, UnsupportedEncodingException {
        JSONObject json = toJson(model);
        json.put("t", "9");
        json.put("ct", "memleaks");
        json.put("crpo", model.getCrpo());
        // Plugin fields use the keys crplg and crplgv here, not plg and plgv.
        json.put("crplg", model.getPlg());
        json.put("crplgv", model.getPlgv());

        Monitor.Type type = model.getMonitorType();
        // diy_memtype is 1 for native types and 2 for runtime OOM. diy_leaktype is 1 for leaks, 2
        // for OOM and 3 for fd leaks. Any other type leaves both fields out.
        if (type == Monitor.Type.NATIVE_MEMLEAKS) {
            json.put("diy_memtype", "1");
            json.put("diy_leaktype", "1");
        } else if (type == Monitor.Type.NATIVE_OOM) {
            json.put("diy_memtype", "1");
            json.put("diy_leaktype", "2");
        } else if (type == Monitor.Type.RUNTIME_OOM) {
            json.put("diy_memtype", "2");
            json.put("diy_leaktype", "2");
        } else if (type == Monitor.Type.NATIVE_FDLEAKS) {
            json.put("diy_memtype", "1");
            json.put("diy_leaktype", "3");
        }

        MemoryInfo info = model.getMemoryInfo();
        if (info != null) {
            // Runtime OOM reports heap total and allocated sizes. Other types report system
            // memory, where used = total - available; for example, 8000 total and 3000 available
            // gives 5000.
            if (type == Monitor.Type.RUNTIME_OOM) {
                json.put("diy_tmem", info.runtimeHeapTotalSize);
                json.put("diy_umem", info.runtimeHeapAllocatedSize);
            } else {
                json.put("diy_tmem", info.totalMem);
                json.put("diy_umem", info.totalMem - info.availMem);
            }
        }

        if (model.getContent() != null)
            json.put("diy_leakinfo", URLEncoder.encode(model.getContent(), "UTF-8"));

        if (model.getTag() != null)
            json.put("pname", URLEncoder.encode(model.getTag(), "UTF-8"));

        JSONArray array = new JSONArray();
        array.put(json);
        return array.toString();
    }

    public static void reportLeak(com.velreren.qyapm.agent.android.monitor.MemoryRecord record) {
        try {
            // There is no enable check. A null record throws here and is silently dropped.
            Logger2.logInfo(String.format("[leakInfo_deliver]: send %s", record.getLabel()));

            MemoryRecord model = new MemoryRecord(record.getName(), record.getType(), record.getLabel(), record.getMemoryInfo());

            String json = buildLeakJson(model);
            String url = QyApm.getScheme() + "://" + QyApm.getHost("MemLeak") + "/qos";
            post(url, json);
        } catch (Exception e) {

        }
    }
}

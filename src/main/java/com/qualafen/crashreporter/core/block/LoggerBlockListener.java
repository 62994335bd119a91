/*
 * Writes each block event's report to the XLog verbose log under the tag BLOCK, without uploading
 * it.
 */
package com.qualafen.crashreporter.core.block;

import com.qualafen.crashreporter.utils.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

final class LoggerBlockListener implements BlockMonitor.BlockListener {

    private static final String TAG = "BlockProvider";

    private BlockSampler sampler;

    LoggerBlockListener(BlockSampler sampler) {
        log("init LoggerBlockProvider");
        this.sampler = sampler;
    }


    private void log(String log) {
        Logger2.info(TAG, "BlockProvider:" + log);
    }

    @Override
    public void onBlockEvent(long tcost, long ttcost) {
        // The sampler's own JSON object is modified, so the tcost and ttcost fields stay on it for
        // any other reader of the same report. Nothing is logged before the first stack
        // collection.
        JSONObject body = sampler.getReport();
        if (body != null) {
            try {
                body.put("ttcost", ttcost);
                body.put("tcost", tcost);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            XLog.logV(("BLOCK"), body.toString());
        }
    }
}

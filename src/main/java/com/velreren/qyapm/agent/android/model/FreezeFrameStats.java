/*
 * Folds the per-page figures of a FrozenFrameStats snapshot into summed totals, an overall average
 * freeze time and a JSON object of per-page details. All of this is computed once in the
 * constructor, and the getters only read the fixed results.
 */
package com.velreren.qyapm.agent.android.model;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.velreren.qyapm.agent.android.monitor.FrozenFrameStats;

public class FreezeFrameStats extends ApmModel {
    private long freezeFrameCount;
    private long freezeDuration;
    private long totalFrameCount;

    private long averageFreezeDuration;
    private JSONObject details;

    public FreezeFrameStats(FrozenFrameStats frozenFrameStats) {
        freezeFrameCount = 0;
        freezeDuration = 0;
        totalFrameCount = 0;
        averageFreezeDuration = 0;
        details = new JSONObject();

        if (frozenFrameStats.hasFrozenPages()) {
            Iterator<Map.Entry<String, FrozenFrameStats.PageFrameStats>> iterator =  frozenFrameStats.getPageStats().entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, FrozenFrameStats.PageFrameStats> entry = iterator.next();
                FrozenFrameStats.PageFrameStats pages = entry.getValue();
                // Pages without frozen frames are skipped entirely, so their frames do not count
                // toward totalFrameCount either.
                if (pages != null && pages.hasFrozenFrames()) {
                    freezeFrameCount += pages.getFrozenCount();
                    freezeDuration += pages.getFrozenTime();
                    totalFrameCount += pages.getFrameCount();

                    JSONObject itemObject = new JSONObject();
                    try {
                        itemObject.put("ffc", pages.getFrozenCount());
                        itemObject.put("tfc", pages.getFrameCount());
                        itemObject.put("fft", pages.getFrozenTime());
                        // The per-page average uses long division with the divisor floored at 1.
                        // For example, a frozen time of 250 over 3 frames gives 83, and a zero
                        // count divides by 1 instead of failing.
                        itemObject.put("aff", pages.getFrozenTime() / Math.max(1, pages.getFrozenCount()));

                        details.put(pages.getPageName(), itemObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // This average comes from the sums, not from the per-page averages. Pages with (100
            // time, 2 frames) and (50 time, 3 frames) give 150 / 5 = 30.
            averageFreezeDuration = freezeDuration / Math.max(1, freezeFrameCount);
        }
    }

    public long getAverageFreezeDuration() {
        return averageFreezeDuration;
    }

    public long getTotalFrameCount() {
        return totalFrameCount;
    }

    public long getFreezeFrameCount() {
        return freezeFrameCount;
    }

    public long getFreezeDuration() {
        return freezeDuration;
    }

    public JSONObject getDetails() {
        return details;
    }
}

/*
 * Gathers network traffic into one shared FlowModel until takeFlow hands it off and puts a fresh
 * one in its place; both methods are synchronized on the single instance, so a record call can
 * never fall between the hand-off and the swap.
 */
package com.velreren.qyapm.agent.android.flow;

import com.velreren.qyapm.agent.android.model.FlowModel;

public class FlowCollector {

    private FlowModel currentFlow;

    // singleton
    private static FlowCollector INSTANCE = new FlowCollector();
    private FlowCollector() {
        currentFlow = null;
    }

    public static FlowCollector getInstance() {
        return INSTANCE;
    }

    public synchronized void record(long bytes, String type, long intervalMs) {
        if (currentFlow == null) {
            currentFlow = new FlowModel();
        }

        currentFlow.addFlow(bytes, type, intervalMs);
    }

    public synchronized FlowModel takeFlow() {
        // Returns null rather than an empty model, so FlowTimer sends nothing when no traffic was
        // recorded since the last take.
        if (currentFlow == null || currentFlow.isEmpty()) {
            return null;
        }

        FlowModel model = currentFlow;
        currentFlow = new FlowModel();
        return model;
    }
}

package org.velreren.net.httpengine.eventlistener;

/**
 * The statistics of one call, filled by the dispatcher's listener as the call's events arrive.
 */
public class CallMetricsHolder {
    private final StatisticsEntity statisticsEntity = new StatisticsEntity();

    public StatisticsEntity getStatisticsEntity() {
        return statisticsEntity;
    }
}

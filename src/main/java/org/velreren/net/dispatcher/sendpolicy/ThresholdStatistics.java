package org.velreren.net.dispatcher.sendpolicy;

/**
 * Fail rate statistics that set to zero if it is lower than threshold.
 *
 */
public class ThresholdStatistics extends FailRateStatistics
{
    private static final long windowMillis = 2 * 60 * 1000; // 2 minutes

    private static final float minFailRate = 0.3f;

    private long lastTime = 0;

    public ThresholdStatistics(int defaultPriority, String tag)
    {
        super(defaultPriority, tag);
        failRate = 0.0f;
    }

    @Override
    public float getFailRate()
    {
        return failRate < minFailRate ? 0.0f : failRate;
    }
}

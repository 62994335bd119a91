/*
 * Keeps a ring buffer of the last ten recorded byte values for one send policy and reports their
 * mean as the fail rate once at least four are present. addResult stores a value and recomputes
 * the rate, and reset overwrites the whole window. compareTo orders by fail rate, lower first,
 * then by priority, lower first.
 */
package org.velreren.net.dispatcher.sendpolicy;

import java.util.Arrays;

import org.velreren.net.Logger2;

/**
 * Fail rate statistics. A base for any send policies that determine availability by static
 * statistics.
 *
 */
public class FailRateStatistics implements Comparable<FailRateStatistics>
{
    private static final int WINDOW_SIZE = 10;

    private static final int MIN_SAMPLES = 4;

    private int sampleCount = 0;

    private int writeIndex = 0;

    private byte[] history;
    
    private int priority = 0;

    private String tag;

    // fail rate, 0.0f - 1.0f
    protected float failRate = 1.f;

    public FailRateStatistics(int defaultPriority, String tag)
    {
        this.tag = tag;
        priority = defaultPriority;
        history = new byte[WINDOW_SIZE];
    }

    /**
     * Below MIN_SAMPLES the previous rate is kept, so a fresh instance reports 1.0 until its
     * fourth result. It averages the newest sampleCount entries, walking back from writeIndex:
     * after recording 1,0,0,1,0, writeIndex is 5, the sum is 2 and the rate is 0.4.
     */
    private void computeFailRate()
    {
        if (sampleCount < MIN_SAMPLES) {
            return;
        }
        float sum = 0.0f;
        for (int i = 1; i <= sampleCount; i++) {
            sum += history[(writeIndex - i + WINDOW_SIZE) % WINDOW_SIZE];
        }
        failRate = sum / sampleCount * 1.f;
        Logger2.info("%s fail rate : %f, sum : %f, total : %d", tag, failRate, sum, sampleCount);
    }

    public synchronized void addResult(byte success)
    {
        Logger2.info("%s addData %d", tag, success);
        // sampleCount stops at WINDOW_SIZE; after that each write overwrites the oldest entry.
        if (sampleCount < WINDOW_SIZE) {
            sampleCount++;
        }
        history[writeIndex] = success;
        writeIndex = (writeIndex + 1) % WINDOW_SIZE;
        computeFailRate();
    }

    public float getFailRate()
    {
        return failRate;
    }
    
    @Override
    public int compareTo(FailRateStatistics another)
    {
        if (this.getFailRate() < another.getFailRate()) {
            return -1;
        } else if (this.getFailRate() > another.getFailRate()) {
            return 1;
        }
        return priority - another.priority;
    }

    /**
     * writeIndex is left as it is, and the filled entries count as real samples, so the next
     * computeFailRate averages them with new results.
     */
    public synchronized void reset(float initFailRate, byte initData, int count)
    {
        failRate = initFailRate;
        sampleCount = count;
        Arrays.fill(history, initData);
    }

    @Override
    public String toString()
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append("failRate = ").append(this.getFailRate()).append(";");
        buffer.append("priority = ").append(priority);
        return buffer.toString();
    }
    
}

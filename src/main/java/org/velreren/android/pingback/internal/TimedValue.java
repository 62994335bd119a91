/*
 * Pairs a text value with a delay and stamps it with System.currentTimeMillis when it is
 * constructed. The three values are read through getters, and the fields are package-private and
 * not final.
 */
package org.velreren.android.pingback.internal;

public class TimedValue {
    // 创建时间
    long timestamp;
    String text;
    long delay;

    public TimedValue(long delay, String text) {
        this.delay = delay;
        this.text = text;
        this.timestamp = System.currentTimeMillis();
    }

    public long getDelay() {
        return delay;
    }
    public String getText() {
        return text;
    }
    public long getTimestamp() { return timestamp; }
}

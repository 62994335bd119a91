/*
 * Holds a named event with a timestamp and, optionally, a duration and a message; all are fixed at
 * construction and only read afterwards.
 */
package com.velreren.qyapm.agent.android.model;

public class TimedEvent extends ApmModel {
    private String name = null;
    private long timestamp = 0;
    private long duration = 0;
    private String message = null;

    /**
     * This form leaves duration at 0 and message null; the four-argument constructor sets them.
     */
    public TimedEvent(String name, long timestamp) {
        this.name = name;
        this.timestamp = timestamp;
    }

    public String getMessage() {
        return message;
    }

    public long getDuration() {
        return duration;
    }

    public String getName() {
        return name;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public TimedEvent(String name, long timestamp, long duration, String message) {
        this.name = name;
        this.timestamp = timestamp;
        this.duration = duration;
        this.message = message;
    }
}

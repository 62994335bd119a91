/*
 * Groups a push's PushType, priority, state, message and ack message into one mutable holder whose
 * setters replace each part independently.
 */
package com.iqiyi.commom.push;

import com.iqiyi.commom.factory.PushMessageFactory;
import com.iqiyi.pushservice.PushType;

public class PushRecord {
    private int priority;
    private int state;
    private PushType type;
    private PushMessageFactory message;
    private PushMessageFactory ackMessage;

    /**
     * Parameter order is type, priority, state, message, ack; references are stored as passed, and
     * nulls are accepted.
     */
    public PushRecord(PushType type, int priority, int state, PushMessageFactory messageEntity, PushMessageFactory ackMessage) {
        this.type = type;
        this.priority = priority;
        this.state = state;
        this.message = messageEntity;
        this.ackMessage = ackMessage;
    }

    public int getState() {
        return state;
    }

    public int getPriority() {
        return priority;
    }

    public PushMessageFactory getAckMessage() {
        return ackMessage;
    }

    public PushMessageFactory getMessage() {
        return message;
    }

    public PushType getType() {
        return type;
    }

    /**
     * Any int is accepted; this class enforces no range or order of states.
     */
    public void setState(int state) {
        this.state = state;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setAckMessage(PushMessageFactory ackMessage) {
        this.ackMessage = ackMessage;
    }

    public void setType(PushType type) {
        this.type = type;
    }

    public void setMessage(PushMessageFactory message) {
        this.message = message;
    }
}

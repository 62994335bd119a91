/*
 * Stand-in for the Baidu DuerOS SDK entry point (see DuerSDKFactory).
 */
package com.baidu.duersdk;

import android.app.Application;

import com.baidu.duersdk.message.MessageEngine;
import com.baidu.duersdk.statusevent.StatusEvent;
import com.baidu.duersdk.voice.VoiceInterface;

public class DuerSDK {
    private final MessageEngine messageEngine = new MessageEngine();
    private final StatusEvent statusEvent = new StatusEvent();

    public void initSDK(Application application, String appId, String appKey) {
    }

    public MessageEngine getMessageEngine() {
        return messageEngine;
    }

    public StatusEvent getStatusEvent() {
        return statusEvent;
    }

    /**
     * Null: the SDK's speech engine is not here (see VoiceInterface).
     */
    public VoiceInterface getVoiceRecognize() {
        return null;
    }
}

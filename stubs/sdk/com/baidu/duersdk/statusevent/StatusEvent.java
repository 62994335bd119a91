/*
 * Stand-in for the Baidu DuerOS SDK's status events (see DuerSDKFactory): there is no bot
 * session to end, so killBot reports code 0 at once.
 */
package com.baidu.duersdk.statusevent;

public class StatusEvent {
    private final SystemEvent system = new SystemEvent();

    public SystemEvent getSystem() {
        return system;
    }

    public static class SystemEvent {
        public void killBot(StatusEventLisener listener) {
            listener.a(0);
        }
    }
}

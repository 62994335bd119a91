/*
 * Integer codes for how a pingback is sent: right away, in a batch, or delayed.
 */
package org.velreren.android.pingback;

public final class PingbackSendMode {

    private PingbackSendMode() {
    }

    public static final int SEND_NOW = 0;

    public static final int SEND_BATCH = 1;

    public static final int SEND_DELAYED = 2;
}

package org.velreren.android.corejar.deliver;

/** The app-wide values the QoS delivery adds to its messages. */
public interface IDeliverContext {
    String getHuiduVersion();
}

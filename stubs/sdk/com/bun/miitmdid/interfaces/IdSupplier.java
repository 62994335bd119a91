/*
 * Stand-in for the MSA OAID SDK (vendor aar, not served by any registry): only the members this
 * app calls. The ids that the SDK reads from the phone maker's service.
 */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    boolean isSupported();

    boolean isLimited();

    String getOAID();

    String getVAID();

    String getAAID();
}

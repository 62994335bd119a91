/*
 * Stand-in for the MSA OAID SDK (vendor aar, not served by any registry): only the members this
 * app calls. Told the ids once the SDK has them.
 */
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void onSupport(IdSupplier idSupplier);
}

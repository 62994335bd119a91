/*
 * Allows a scheme only when JsBridgeState's pending set exists and contains it; with no set, every
 * scheme is rejected.
 */
package com.iqiyi.webcontainer.dependent.delegate;

import com.iqiyi.webcontainer.cons.JsBridgeState;
import com.iqiyi.webcontainer.dependent.WakeWhiteListDelegate;

public class WakeWhiteListDelegateImpl implements WakeWhiteListDelegate {

    @Override
    public boolean isAllowedScheme(String scheme) {
        return JsBridgeState.getPendingSet() != null && JsBridgeState.getPendingSet().contains(scheme);
    }
}

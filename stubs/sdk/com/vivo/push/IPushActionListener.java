/*
 * Stand-in for the vivo push SDK listener (vendor SDK, not served by any registry): only the
 * members this app calls. There is no vendor push service on this host, so nothing arrives from
 * outside.
 */
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}

/*
 * Hands out a new pingback handler for a kind, giving a do-nothing DefaultPingBack when the kind
 * is null.
 */
package com.velreren.youxi.common.pingback;

import com.velreren.youxi.common.pingback.click.DefaultPingBack;
import com.velreren.youxi.common.pingback.click.PingBackHandler;

public class PingBackFactory {

    public static PingBackHandler create(PingBackEnum product) {
        if (product == null) {
            return new DefaultPingBack();
        }
        return product.getInstance();
    }

}

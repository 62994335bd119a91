/*
 * Handles scan data extracted into the class that getType returns.
 */
package com.velreren.youxi.common.business.qrcode;

public interface QrCodeHandler<T> {

    void handle(T param);

    Class<T> getType();

}

/*
 * Marker view type for the log-off screen; it declares no methods.
 */
package com.velreren.youxi.business.personal.logoff;

public interface IAccountLogOffView {
}

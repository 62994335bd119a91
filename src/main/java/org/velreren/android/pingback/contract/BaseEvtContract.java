/*
 * Abstract base for '/evt' contracts holding the ct and st fields. The annotation declares the
 * name, path and default appender, and marks ct as signature key 0.
 */
package org.velreren.android.pingback.contract;

import org.velreren.android.pingback.annotations.KeyField;
import org.velreren.android.pingback.annotations.PingbackContract;
import org.velreren.android.pingback.legacyparams.Qyidv2FallbackAppender;

/**
 * Common parameters for pingpack type '/evt'.
 */
@PingbackContract(
        name = "evt_pbcldctr",
        url = "/evt",
        defaultParamClazz = Qyidv2FallbackAppender.class
)
@Deprecated
public abstract class BaseEvtContract extends BaseContract {
    @KeyField(signature = 0)
    protected String ct;
    protected String st;
}

/*
 * Abstract base for '/qos' contracts with two signature key fields, firstKey at index 0 and
 * secondKey at index 1. The annotation also declares three retries. It implements neither
 * getUrlPath nor getParamKeys, leaving both to subclasses.
 */
package org.velreren.android.pingback.contract;

import org.velreren.android.pingback.annotations.KeyField;
import org.velreren.android.pingback.annotations.PingbackContract;
import org.velreren.android.pingback.legacyparams.SecondaryParamsAppender;

/**
 * Common parameters for pingpack type 'qos'.
 */
@PingbackContract(
        name = "qos_pbcldctr",
        url = "/qos",
        defaultParamClazz = SecondaryParamsAppender.class,
        retry = 3
)
@Deprecated
public abstract class BaseQosContract extends BaseContract {
    @KeyField(signature = 0)
    protected String firstKey;
    @KeyField(signature = 1)
    protected String secondKey;
}

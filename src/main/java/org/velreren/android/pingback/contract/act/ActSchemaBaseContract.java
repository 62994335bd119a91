/*
 * Holds the bstp, ce and hu fields shared by every /act schema contract; its annotation enables
 * schema and names Qyidv2Appender, which each subclass appends in addContractParams.
 */
package org.velreren.android.pingback.contract.act;

import org.velreren.android.pingback.annotations.PingbackContract;
import org.velreren.android.pingback.contract.BaseContract;
import org.velreren.android.pingback.legacyparams.Qyidv2Appender;

// /act/ 路径下面的基类。
@PingbackContract(name = "act_pbcldctr", url = "/act",
        enableSchema = true, isBase = true, defaultParamClazz = Qyidv2Appender.class)
@Deprecated
abstract class ActSchemaBaseContract extends BaseContract {
    protected String bstp; // 参数bstp
    protected String contentEntry;//参数ce
    protected String hotUrl;//参数hu
}

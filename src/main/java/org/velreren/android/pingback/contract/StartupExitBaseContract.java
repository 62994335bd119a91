/*
 * Holds the fields of the deprecated startup and exit pingback sent to "/b", with type as its only
 * key field at signature 0; guarantee = true matches the guaranteed flag its subclass sets.
 */
package org.velreren.android.pingback.contract;

import org.velreren.android.pingback.annotations.KeyField;
import org.velreren.android.pingback.annotations.PingbackContract;
import org.velreren.android.pingback.legacyparams.PrimaryParamsAppender;

@PingbackContract(name = "startupexit_pbcldctr", url = "/b",
        defaultParamClazz = PrimaryParamsAppender.class, guarantee = true)
@Deprecated
public abstract class StartupExitBaseContract extends BaseContract {
    @KeyField(signature = 0)
    protected String type;
    protected String timestamp;      // 参数中的时间戳
    protected String platform;       // 参数中的平台
    protected String reason;         // 参数中的退出原因返回
}

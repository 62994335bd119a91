/*
 * Starts the instant-messaging SDK and the push SDK once a channel id is known. initPush fills an
 * empty AppConfig.channel from the stored device id and returns early if it is still empty. The
 * channel serves as both the push qyid and the IM unique id. It then initialises HCSDK with
 * buildConfig, initialises the push SDK with buildPushParams, and finally starts message checking.
 */
package com.velreren.youxi.common.business.push;

import com.iqiyi.hcim.connector.Connector;
import com.iqiyi.hcim.core.im.HCConfig;
import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.hcim.utils.http.ImHttpIpv6Utils;
import com.iqiyi.pushsdk.PushSdkConfig;
import com.iqiyi.pushsdk.register.DeviceConfig;
import com.velreren.youxi.common.app.AppConfig;
import com.velreren.youxi.common.app.AppManager;
import com.velreren.youxi.common.login.LoginManager;
import com.velreren.youxi.common.utils.AppIdConfig;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.DeviceStore;

import java.util.HashMap;

public class PushInitializer {

    /**
     * The user id and app version are read at call time, so they reflect state when initPush runs.
     * The app id, app key, sign key, alias and extra param all come from
     * AppIdConfig.decryptConfig.
     */
    private static DeviceConfig buildPushParams() {
        DeviceConfig config = new DeviceConfig();
        config.setAppId(CommonUtils.parseIntSafe(AppIdConfig.getInstance().decryptConfig("9C53E51A2E35E29ED0D17B6C79439540")));
        config.setQyid(AppConfig.channel);
        config.setPlatform(3);
        config.setUid(LoginManager.getUserId());
        config.setVersion(AppConfig.appVersion);
        config.setSdkTag("7.0");
        config.setBizTag("0");
        config.setRegionSwitch(0);
        config.setMsgSwitch(1);
        config.setAppKey(AppIdConfig.getInstance().decryptConfig("29822B858C0ED5810068125998294D46"));
        config.setSignKey(AppIdConfig.getInstance().decryptConfig("D5966795935007CBC36E14EA73E3CC2BCFEF923D575ED2799B7FA2E421B7B5B2"));
        config.setAlias(AppIdConfig.getInstance().decryptConfig("4D9A4686AAC31160FBF266AFECB6DF9F"));
        config.setExtraParam(AppIdConfig.getInstance()
                .decryptConfig("C357EDE4CEB83D1EBA9434C6FDD0228EFD0000A13E8BD1745732B54D62B152429B8A2E7A3774CB1BC73632B13AC8B886"));
        return config;
    }

    private static void configurePush(DeviceConfig config) {
    }

    private static HCConfig buildConfig() {
        // IPv6 HTTP setup runs before the config is built and handed to HCSDK.init.
        ImHttpIpv6Utils.ipv6HttpInit(AppManager.getInstance().getContext());
        HCConfig configure = new HCConfig();
        configure.setDebuggerEnable(true);
        configure.setBusiness("PaiXiBao");
        configure.setAuthType(Connector.SaslType.PASSPORT);
        configure.setServiceName("PaiXiBao");
        configure.setUniqueId(AppConfig.channel);
        configure.setAlwaysKeepAlive(true);
        // Only the connector entry names a host; api and history are passed as empty strings.
        HashMap<String, String> config = new HashMap<>();
        config.put("connector", "im-connector.example");
        config.put("api", "");
        config.put("history", "");
        configure.setHostMap(config);
        configure.setProcessName("");
        return configure;
    }

    public static void initPush() {
        if (CommonUtils.isNullOrEmpty(AppConfig.channel)) {
            // The device id is stored in AppConfig.channel, so later callers see it too.
            AppConfig.channel = DeviceStore.getInstance().getOrLoadDeviceId(AppManager.getInstance().getContext());
        }
        if (CommonUtils.isNullOrEmpty(AppConfig.channel)) {
            return;
        }
        // The IM SDK is initialised first, and message checking starts only after the push SDK has
        // its config.
        HCSDK.init(AppManager.getInstance().getContext(), buildConfig());
        DeviceConfig config = buildPushParams();
        PushSdkConfig.initPush(AppManager.getInstance().getContext(), config, false);
        PushSdkConfig.startMessageCheck();

    }
}

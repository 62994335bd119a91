/*
 * Registers the device-id SDK's configuration: a parameter provider that answers identity and
 * common-parameter queries from QyContext and DeviceStore, plus an OkHttp-based fetcher. Each
 * provider method reads its values when the SDK calls it, not when initNetworkClient runs. As a
 * result, fields such as AppConfig.appVersion reflect their state at query time.
 */
package com.velreren.youxi.app;

import android.content.Context;

import com.velreren.youxi.app.base.BaseApp;
import com.velreren.youxi.common.app.AppConfig;
import com.velreren.youxi.common.utils.DeviceStore;

import java.util.LinkedHashMap;
import java.util.Map;

import org.velreren.context.QyContext;
import org.velreren.video.v2.IParamProvider;
import org.velreren.video.v2.net.fetcher.OkHttpFetcher;

import app.deviceid.DeviceConfig;
import app.deviceid.DeviceIdFacade;

public class NetworkClientSetup {
    public static void initNetworkClient() {
        DeviceIdFacade.applyConfig(new DeviceConfig.Builder(BaseApp.getContext())
                .setParamProvider(new IParamProvider() {
                    @Override
                    public String getQyIdV2(Context context) {
                        // Ignores the passed context and uses BaseApp's application context,
                        // unlike getOpenUdid, which uses the context it is given.
                        return QyContext.getQiyiIdV2(BaseApp.getContext());
                    }

                    @Override
                    public Map<String, String> getCommonParams(Context context) {
                        // LinkedHashMap keeps the parameters in insertion order: platform_id,
                        // app_v, qyid.
                        Map<String, String> map = new LinkedHashMap<>();
                        map.put("platform_id", YouXiApplication.P1);
                        map.put("app_v", AppConfig.appVersion);
                        // qyid here and getQiyiId below both return the DeviceStore device id as
                        // stored, without the hashing the crash reporter applies.
                        map.put("qyid", DeviceStore.getInstance().getDeviceId());
                        return map;
                    }

                    @Override
                    public String getOpenUdid(Context context) {
                        return QyContext.getOpenUDID(context);
                    }

                    @Override
                    public String getQiyiId(Context context) {
                        return DeviceStore.getInstance().getDeviceId();
                    }

                    @Override
                    public String getChannelKey() {
                        return "YOUR_CHANNEL_KEY";
                    }
                })
                .setNetworkFetcher(new OkHttpFetcher())
                .build());
    }


}

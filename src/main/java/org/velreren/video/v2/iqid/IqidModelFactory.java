/*
 * Gathers stored IDs, device identifiers, build properties and hardware details into a new
 * IqidModel on each call. Stored values come from IqidStorage. Values the host can override, such
 * as channel, open UDID and both qyid forms, go through CommonParams. The rest come straight from
 * Android build fields and device helpers. create keeps no state of its own and calls every source
 * again each time.
 */
package org.velreren.video.v2.iqid;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import app.deviceid.DeviceIdManager;
import app.device.DeviceUtil2;
import device.identity.core.util.SystemInfo;
import device.identity.core.util.ad.OaidCollector;

import com.velreren.baselib.privacy.PrivacyMacHelper;

import org.velreren.video.util.oaid.OaidUtils;
import org.velreren.video.v2.bean.IqidModel;
import org.velreren.video.v2.common.CommonParams;
import org.velreren.video.v2.common.IqidStorage;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class IqidModelFactory {
    public static IqidModel create(@NonNull Context context) {
        IqidModel model = new IqidModel();
        // The cloud value is whatever IqidStorage last saved, and it is empty when nothing has
        // been stored yet.
        model.iqid = IqidStorage.getCloudIqid(context);
        model.localIqid = DeviceIdManager.getDeviceIdFallback(context);
        model.imei = DeviceUtil2.getImei(context);
        model.androidId = DeviceUtil2.getDeviceId(context);
        model.imsi = DeviceUtil2.getDeviceIdentifier(context);
        model.macAddress = PrivacyMacHelper.getWhiteMacAddress(context);
        model.bluetoothAddress = DeviceUtil2.getBluetoothMac(context);
        // Build fields are fixed properties of the running device and need no Context.
        model.product = Build.PRODUCT;
        model.displayRom = Build.DISPLAY;
        model.totalMemory = SystemInfo.getTotalMemory(context);
        model.sensors = SystemInfo.getSensors(context);
        model.board = Build.BOARD;
        model.cpuInfo = SystemInfo.getCpuInfo();
        model.brand = Build.BRAND;
        model.resolution = SystemInfo.getResolution(context);
        model.manufacturer = Build.MANUFACTURER;
        model.hardware = SystemInfo.getHardware();
        model.totalSdCard = SystemInfo.getTotalSdCard(context);
        model.cpuAbi = SystemInfo.getCpuAbi();
        model.timeZone = SystemInfo.getTimeZone();
        model.channel = CommonParams.getChannelKey();
        model.buildSerial = DeviceUtil2.getSerialNumber(context);
        model.openUdid = CommonParams.getOpenUdid(context);
        model.model = DeviceUtil2.getDeviceModel();
        model.pkgName = context.getPackageName();
        model.gaid = OaidCollector.getGaid(context);
        // Unlike gaid above, the OAID comes through OaidUtils.getOaidIfLicensed rather than the
        // collector.
        model.oaid = OaidUtils.getOaidIfLicensed(context);
        model.qyid = CommonParams.getQiyiId(context);
        model.qyidv2 = CommonParams.getQyIdV2(context);
        // fakeQyid here comes from DeviceIdManager's cached device ID, not from
        // IqidStorage.getFakeQyid.
        model.fakeQyid = DeviceIdManager.getCachedDeviceId(context);
        return model;
    }
}

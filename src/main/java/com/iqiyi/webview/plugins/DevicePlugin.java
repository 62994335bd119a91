/*
 * Answers device queries from web pages, returning identifiers, model, CPU platform, theme and
 * fingerprint data. It also controls the torch, calendar events and gyroscope or orientation
 * updates. The plugin serves as the calendar helper's container: checkPermissions stores the
 * helper's callback and requests permissions through the plugin, and
 * handleRequestPermissionsResult passes the result back once and then clears it. At most one
 * sensor listener is held at a time; opening a new one unregisters the old one, and stopGyroscope
 * or destroy unregisters it. Each sensor report resolves the call that opened the sensor, so that
 * call can receive data more than once.
 */
package com.iqiyi.webview.plugins;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.os.Build;

import com.iqiyi.webcontainer.utils.H5CalendarEventUtil;
import com.iqiyi.webcontainer.utils.IH5CalendarContainer;
import com.iqiyi.webcontainer.utils.SubscribeResultCallback;
import com.iqiyi.webview.IJSCallBack;
import com.iqiyi.webview.JSObject;
import com.iqiyi.webview.Plugin;
import com.iqiyi.webview.PluginCall;
import com.iqiyi.webview.annotation.PluginMethod;
import com.iqiyi.webview.annotation.WebViewPlugin;
import com.iqiyi.webview.sensor.SensorListener;
import com.velreren.baselib.security.EncryptUtils;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.device.DeviceUtil;

import org.velreren.android.pingback.deviceinfo.DeviceInfoFacade;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.widget.ui.IPermissionsCallBack;
import org.velreren.context.QyContext;
import org.velreren.context.theme.ThemeManager;
import org.velreren.video.module.api.player.IPlayerApi;
import org.velreren.video.module.fingerprint.exbean.FingerPrintExBean;
import org.velreren.video.module.v2.ModuleManager;

/**
 * Device插件，与设备相关功能
 */
@WebViewPlugin(name = "Device", requestCodes = 10000)
public class DevicePlugin extends Plugin implements IH5CalendarContainer {
    /**
     * Callback from the calendar helper that is waiting for a permission result; only one is held,
     * so a second request made before the result arrives replaces the first.
     */
    private IPermissionsCallBack permissionCallback;
    /**
     * Currently registered sensor listener, or null when none is active.
     */
    private SensorListener gyroscopeListener;

    private void unregisterGyroscope() {
        if (gyroscopeListener != null) {
            SensorManager sensorManager = (SensorManager)
                    getActivity().getSystemService(Context.SENSOR_SERVICE);
            sensorManager.unregisterListener(gyroscopeListener);
            // Cleared so that a later unregister is a no-op.
            gyroscopeListener = null;
        }
    }

    @PluginMethod
    public void addCalendar(PluginCall call) {
        // The call is resolved from the helper's result callback rather than here, so it completes
        // only when the calendar operation reports back.
        H5CalendarEventUtil h5CalendarEventUtil =
                new H5CalendarEventUtil(this, new SubscribeResultCallback() {
            @Override
            public void onResult(int resultCode, String callbackMsg) {
                JSObject jsObject = new JSObject();
                // The "resultCode" key in the response carries the message text, while the numeric
                // code is mapped into "result" below.
                jsObject.put("resultCode", callbackMsg);

                // 将日历结果码转换为返回给H5的result
                if(resultCode == 11) {
                    jsObject.put("result", "2");
                } else if (resultCode == 10) {
                    jsObject.put("result", "1");
                } else if (resultCode == 12) {
                    jsObject.put("result", "0");
                }

                // Mapping example: 11 gives result "2", 10 gives "1", 12 gives "0"; any other code
                // resolves without a "result" key.
                call.resolve(jsObject);
            }
        });
        h5CalendarEventUtil.addCalendarEvent(call.getData().optString("allday"),
                call.getData().optString("startdate"),
                call.getData().optString("enddate"),
                call.getData().optString("alertdate"),
                call.getData().optString("title"),
                call.getData().optString("description"));
    }

    @Override
    public void checkPermissions(int mRequestCodeForH5Calendar, String[] permString, IPermissionsCallBack callback) {
        this.permissionCallback = callback;
        // Permissions are requested through the plugin, and the outcome arrives in
        // handleRequestPermissionsResult, which hands it to the stored callback.
        requestPermissions(permString, mRequestCodeForH5Calendar);
    }

    /**
     * 关闭闪光灯
     */
    @PluginMethod
    public void closeTorch(PluginCall call) {
        setTorchMode(call, false);
    }

    /**
     * 获取cpu平台信息
     */
    @PluginMethod
    public void getCpuPlatform(PluginCall call) {
        IPlayerApi playerApi = ModuleManager.getModule("player", IPlayerApi.class);
        String cpu = playerApi.getDeviceCpuPlatform();
        JSObject jsObject = new JSObject();
        jsObject.put("device_cpu", cpu);

        call.resolve(jsObject);
    }

    /**
     * 获取加密的qiyiId
     */
    @PluginMethod
    public void getCustomEncryptQiyiIdV2(PluginCall call) {
        String encryptQyId = "";
        String url = getBridge().getUrl();
        String urlDomain = "";
        String qiyiActivityID = "";
        // Host and the activity ID query parameter are taken from the current page URL; a parse
        // failure or a missing part falls back to an empty string.
        if (StringUtils.isNotEmpty(url)) {
            try {
                Uri uriObj = Uri.parse(url);
                urlDomain = uriObj.getHost();
                qiyiActivityID = uriObj.getQueryParameter("qiyiActivityID");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (StringUtils.isEmpty(urlDomain)) {
            urlDomain = "";
        }

        if (StringUtils.isEmpty(qiyiActivityID)) {
            qiyiActivityID = "";
        }

        // The plaintext is host, then activity ID, then the V2 ID joined with no separator; for
        // example, host a.b and activity 7 give "a.b7" followed by the ID, and that string is then
        // encrypted.
        encryptQyId = urlDomain + qiyiActivityID + QyContext.getQiyiIdV2(getActivity());
        JSObject jsObject = new JSObject();
        jsObject.put("encryptQiyiIdV2", EncryptUtils.encrypt(encryptQyId));

        call.resolve(jsObject);
    }

    /**
     * 获取dfp
     */
    @PluginMethod
    public void getDfp(PluginCall call) {
        JSObject jsObject = new JSObject();

        //标记主动参数对象
        FingerPrintExBean bean = new FingerPrintExBean(101);
        //填充context参数
        bean.context = QyContext.getAppContext();
        Object dfp =
                org.velreren.video.module.icommunication.ModuleManager.getInstance().getFingerPrintModule().getDataFromModule(bean);
        jsObject.put("dfp", dfp);

        call.resolve(jsObject);
    }

    /**
     * 获取iqid和biqid
     */
    @PluginMethod
    public void getIqid(PluginCall call) {
        JSObject jsObject = new JSObject();
        jsObject.put("iqid", QyContext.getIQID(QyContext.getAppContext()));
        jsObject.put("biqid", QyContext.getBaseIQID(QyContext.getAppContext()));

        call.resolve(jsObject);
    }

    /**
     * 获取model
     */
    @PluginMethod
    public void getModel(PluginCall call) {
        JSObject jsObject = new JSObject();
        jsObject.put("device_model", DeviceUtil.getDeviceModel());

        call.resolve(jsObject);
    }

    /**
     * oaid方法
     */
    @PluginMethod
    public void getOaId(PluginCall call) {
        JSObject jsObject = new JSObject();
        jsObject.put("oaid", QyContext.getOAID(getContext()));

        call.resolve(jsObject);
    }

    /**
     * 获取qyId
     */
    @PluginMethod
    public void getQiyiId(PluginCall call) {
        JSObject jsObject = new JSObject();
        jsObject.put("qiyiId", QyContext.getQiyiIdV2(QyContext.getAppContext()));
        call.resolve(jsObject);
    }

    /**
     * 获取qyId
     */
    @PluginMethod
    public void getQyId(PluginCall call) {
        JSObject jsObject = new JSObject();
        jsObject.put("qiyiId", QyContext.getQiyiId(QyContext.getAppContext()));
        jsObject.put("qiyiIdV2", QyContext.getQiyiIdV2(QyContext.getAppContext()));
        // The same V2 ID that getCustomEncryptQiyiIdV2 encrypts, but here with no host or activity
        // prefix.
        jsObject.put("encryptQiyiIdV2", EncryptUtils.encrypt(QyContext.getQiyiIdV2(QyContext.getAppContext())));

        call.resolve(jsObject);
    }

    /**
     * 获取sid
     */
    @PluginMethod
    public void getSid(PluginCall call) {
        JSObject jsObject = new JSObject();
        jsObject.put("sid", QyContext.getSid(QyContext.getAppContext()));

        call.resolve(jsObject);
    }

    /**
     * 获取当前主题
     */
    @PluginMethod
    public void getThemeMode(PluginCall call) {
        String themeColor = ThemeManager.isDarkMode(getContext()) ? "dark" : "light";
        JSObject jsObject = new JSObject();
        jsObject.put("theme", themeColor);

        call.resolve(jsObject);
    }

    @Override
    public void handleOnDestroy() {
        // Unregistering on destroy stops the sensor service from holding the listener after the
        // page is gone.
        super.handleOnDestroy();
        unregisterGyroscope();
    }

    @Override
    public void handleRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.handleRequestPermissionsResult(requestCode, permissions, grantResults);

        // The stored callback is used once and then cleared, so a later result with no pending
        // request is ignored.
        if (this.permissionCallback != null) {
            this.permissionCallback.onRequestPermissionsResult(permissions, grantResults, requestCode);
            this.permissionCallback = null;
        }
    }

    /**
     * 打开陀螺仪
     */
    @PluginMethod
    public void openGyroscope(PluginCall call) {
        double gyroUpdateInterval = call.getData().optDouble("gyroUpdateInterval", 0);
        int orientationType = call.getData().optInt("orientation", 0);  //0-陀螺仪，1-方向传感器
        // A missing, zero or negative interval becomes 100.0, which SensorListener receives along
        // with the start time.
        if (gyroUpdateInterval <= 0) {
            gyroUpdateInterval = 100.0;
        }
        final SensorManager sensorManager = (SensorManager)
                getActivity().getSystemService(Context.SENSOR_SERVICE);
        if(gyroscopeListener != null) {
            // The previous listener is unregistered before being replaced, so only one listener
            // stays registered.
            sensorManager.unregisterListener(gyroscopeListener);
        }

        gyroscopeListener = new SensorListener(System.currentTimeMillis(), gyroUpdateInterval,
                            new IJSCallBack() {
   @Override
   public boolean invoke(JSObject data, boolean isSuccess) {
    if (isSuccess) {
        // Each report from the listener resolves this same call, so the page may receive data
        // repeatedly.
        call.resolve(data);
    } else {
        call.reject("数据采集有误");
    }

    return true;
   }
  });

        // orientation 1 selects the orientation sensor; any other value, including a missing one,
        // selects the gyroscope.
        if (orientationType == 1) { // 方向传感器
            sensorManager.registerListener(gyroscopeListener,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),//方向传感器
                    SensorManager.SENSOR_DELAY_NORMAL);
        } else {
            sensorManager.registerListener(gyroscopeListener,
                    sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE),//陀螺仪传感器
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    /**
     * 打开闪光灯
     */
    @PluginMethod
    public void openTorch(PluginCall call) {
        setTorchMode(call, true);
    }

    /**
     * 设置闪光灯
     */
    private void setTorchMode(PluginCall call, boolean open) {
        // Torch control needs API level 23 or later; older systems reject.
        if (Build.VERSION.SDK_INT >= 23) {
            CameraManager cm = (CameraManager) getContext().getSystemService(Context.CAMERA_SERVICE);
            try {
                if (cm != null) {
                    String[] cameraIds = cm.getCameraIdList();
                    if (cameraIds.length > 0) {
                        // Only the first camera ID is used; any exception from the camera service
                        // rejects with the same message as the unsupported cases.
                        cm.setTorchMode(cameraIds[0], open);
                        call.resolve();
                    } else {
                        call.reject("不支持的操作");
                    }
                } else {
                    call.reject("不支持的操作");
                }
            } catch (Exception e) {
                ExceptionUtils.logException(e);
                call.reject("不支持的操作");
            }
        } else {
            call.reject("不支持的操作");
        }
    }

    @PluginMethod
    public void stopGyroscope(PluginCall call) {
        // Removes the listener so the call that opened the sensor receives no further data.
        unregisterGyroscope();
    }
}

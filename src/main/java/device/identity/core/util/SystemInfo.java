package device.identity.core.util;

import android.app.ActivityManager;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.util.DisplayMetrics;

import com.velreren.baselib.utils.device.CpuUtils;

import org.velreren.basecore.storage.StorageUtils;

import java.util.List;
import java.util.TimeZone;

/** The device facts the identity request carries, each as text. */
public class SystemInfo {

    /** Total memory in bytes. */
    public static String getTotalMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return "";
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return String.valueOf(info.totalMem);
    }

    /** The names of the device's sensors, comma-separated. */
    public static String getSensors(Context context) {
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        List<Sensor> sensors = sm == null ? null : sm.getSensorList(Sensor.TYPE_ALL);
        StringBuilder sb = new StringBuilder();
        if (sensors != null) {
            for (Sensor s : sensors) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(s.getName());
            }
        }
        return sb.toString();
    }

    public static String getCpuInfo() {
        return CpuUtils.readCpuHardware();
    }

    public static String getResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public static String getHardware() {
        return Build.HARDWARE;
    }

    /** Total bytes of the external storages. */
    public static String getTotalSdCard(Context context) {
        return String.valueOf(StorageUtils.getExternalTotalStorage(context));
    }

    public static String getCpuAbi() {
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }
}

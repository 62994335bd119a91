/*
 * Gathers device identifiers and traits (device id, IMEI, serial, Bluetooth and wireless MAC
 * addresses, model, MIUI or EMUI detection), mostly by delegating to PrivacyApi or reading
 * android.os.SystemProperties through reflection. Most lookups catch their exceptions and fall
 * back to another source or an empty string. The MAC lookups treat an empty value or one in
 * PrivacyApi.invalidMacAddresses as missing and then try a second source. The device model is
 * computed once and kept in static fields for later calls.
 */
package app.device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RestrictTo;
import androidx.core.content.ContextCompat;

import com.velreren.baselib.privacy.PrivacyApi;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class DeviceUtil2
{
	private final static String TAG = "Qsdk_DeviceUtil";
	public static String getDeviceId(Context context)
	{
		return PrivacyApi.getDeviceId(context);
	}

	@SuppressLint("MissingPermission")
	public static String getBluetoothMac(Context context)
	{
		String result = "";
		// The adapter is queried only when the BLUETOOTH permission is granted and an adapter
		// exists; otherwise result stays empty and the reflective path below runs.
		boolean isPermissionGranted = (ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED);
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if(isPermissionGranted && bluetoothAdapter != null) {
			try {
				result = bluetoothAdapter.getAddress();
			} catch (Exception ex) {
				ex.printStackTrace();
				result = "";
			}
		}
		// An empty address or one listed in PrivacyApi.invalidMacAddresses counts as unavailable,
		// so the second source is tried.
		if(TextUtils.isEmpty(result) || PrivacyApi.invalidMacAddresses.contains(result)) {
			result = getBluetoothMacReflect(context);
		}
		return (!TextUtils.isEmpty(result)) ? result : "";
	}

	/**
	 * Reads the address through the adapter's private mService field by invoking its getAddress
	 * method reflectively; any failure, including a null adapter, is caught and leaves the result
	 * empty.
	 */
	private static String getBluetoothMacReflect(Context context) {
		String result = "";
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		try {
			Field field = bluetoothAdapter.getClass().getDeclaredField("mService");
			field.setAccessible(true);
			Object obj = field.get(bluetoothAdapter);
			if(obj != null) {
				Class<?> cls = obj.getClass();
				Method method = cls.getDeclaredMethod("getAddress");
				result = (String) method.invoke(obj);
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	@SuppressLint("MissingPermission")
	public static String getSerialNumber(Context context)
	{
		String serial = "";
		try
		{
			boolean isPermissionGranted = (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED);
			// getSerial is used only on API 26 and later with READ_PHONE_STATE granted, with
			// Build.SERIAL as its fallback when empty; in every other case Build.SERIAL is the
			// only source.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && isPermissionGranted)
			{

				serial = Build.getSerial();
				if(TextUtils.isEmpty(serial)) {
					serial = Build.SERIAL;
				}
			}
			else
			{
				serial = Build.SERIAL;
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return !TextUtils.isEmpty(serial)? serial : "";
	}

	@SuppressLint("MissingPermission")
	public static String getImei(Context context)
	{
		String imei = PrivacyApi.getImei(context);
		// The fallback is tried only on API 26 and later; on older releases the PrivacyApi value
		// is returned as it came.
		if(TextUtils.isEmpty(imei))
		{
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			{
				imei = PrivacyApi.getFallbackImei(context);
			}
		}
		return imei;
	}

    /**
     *  Get device identification
     * @return device identification
     */
	@SuppressLint("MissingPermission")
    public static String getDeviceIdentifier(Context context)
    {
        return PrivacyApi.getDeviceIdentifier(context);
    }
	/**
	 * Acquire mac address based on Internet port name
	 */
	private static String getMacByInterface(Context context, String interfaceName) throws SocketException {
		return PrivacyApi.getMacByInterface(context, interfaceName);
	}

	/*
	 * Access to wireless MAC address via wlan0, falling back to eth0
	 */
	private static String getWirelessMac(Context context) {
		String result = "";
		try {
			// wlan0 is tried first and eth0 only when wlan0 gives an empty result; a
			// SocketException from either leaves result empty.
			result = getMacByInterface(context, "wlan0");
			if (TextUtils.isEmpty(result)) {
				result = getMacByInterface(context, "eth0");
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return result;
	}

	/*
	 * Gets the wireless mac address; returns an empty string when it is blocked or unavailable.
	 */
	@SuppressLint("MissingPermission")
	public static String getMacAddress(Context context) {
		// A blocked MAC returns early, so neither source is consulted.
		if (PrivacyApi.isMacAddressBlocked(context)) {
			return "";
		}
		String result = "";

		// On API 23 and later the network interface is read first with PrivacyApi.getWifiMac as
		// fallback; before that the order is reversed, and in both branches the fallback runs only
		// when the first result is empty or listed as invalid.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			result = getWirelessMac(context);
			if(DebugLog.isDebug()){
				DebugLog.log(TAG, "Qsdk_getMacAddress_first#getMacByConfig:", result);
			}
			if(TextUtils.isEmpty(result) || PrivacyApi.invalidMacAddresses.contains(result)){
				result = PrivacyApi.getWifiMac(context);
			}
		} else {
			result = PrivacyApi.getWifiMac(context);
			if(DebugLog.isDebug()){
				DebugLog.log(TAG, "Qsdk_getMacAddress_first#getPhWifiMac:", result);
			}
			if(TextUtils.isEmpty(result) || PrivacyApi.invalidMacAddresses.contains(result)){
				result = getWirelessMac(context);
			}
		}
		// Turns a null from the fallback source into an empty string.
		String mac = result != null ? result : "";
		return mac;
	}

	public static String getAnonymousId(Context context)
	{
		return "";
	}

	/**
	 * Holds getDeviceModel's result; once modelCached is set, later calls return it without
	 * repeating the lookups.
	 */
	private static String cachedModel = "";
	private static boolean modelCached = false;

	public static String getDeviceModel()
	{
		if(modelCached)
		{
			return cachedModel;
		}
		if(isMiui())
		{
			String model = "";
			try
			{
				Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
				Method getMethod = systemPropertiesClass.getDeclaredMethod("get", new Class[] {String.class, String.class});

				// On MIUI the marketing name is preferred, falling back to ro.product.model; if
				// reflection fails, model stays empty and that empty string is what gets cached.
				model = (String)getMethod.invoke(systemPropertiesClass, new Object[] {"ro.product.marketname", ""});
				if(TextUtils.isEmpty(model))
				{
					model = (String)getMethod.invoke(systemPropertiesClass, new Object[] {"ro.product.model", ""});
				}
			}
			catch(InvocationTargetException e)
			{
				e.printStackTrace();
			}
			catch(NoSuchMethodException e)
			{
				e.printStackTrace();
			}
			catch(IllegalAccessException e)
			{
				e.printStackTrace();
			}
			catch(ClassNotFoundException e)
			{
				e.printStackTrace();
			}
			cachedModel = model;
		}
		else
		{
			cachedModel = Build.MODEL;
		}
		// A null from either source is stored as an empty string, so callers never receive null.
		if(cachedModel == null)
		{
			cachedModel = "";
		}
		modelCached = true;
		return cachedModel;
	}

	/**
	 * Gets a system property of a specified key.
	 * @param property Specifies the key of the system attribute to be retrieved.If the attribute does not exist, the defaultValue is returned.
	 * @param defaultValue The default value
	 * @return system property
	 */
	public static String getSystemProperty(String property, String defaultValue)
	{
		try
		{
			Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
			Method getMethod = systemPropertiesClass.getMethod("get", String.class, String.class);
			// The Class object is passed as receiver because get is static; any failure returns
			// defaultValue.
			return (String)getMethod.invoke(systemPropertiesClass, property, defaultValue);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return defaultValue;
	}

	private static volatile boolean initialized = true;

	/**
	 * Treats an id as fake when it matches an entry of FAKE_DEVICE_IDS ignoring case, or when
	 * every character is '0'. For example "0000" is fake and "0010" is not; an empty string also
	 * counts as fake because the flag starts true and the loop never runs.
	 */
	private static boolean isFakeId(String id)
	{
		boolean fakeId = true;

		for(String fakeDeviceId : FAKE_DEVICE_IDS)
		{
			if(fakeDeviceId.equalsIgnoreCase(id))
			{
				return true;
			}
		}
		for(int i = 0; i < id.length(); i++)
		{
			char c = (char)id.charAt(i);
			if(c != '0')
			{
				fakeId = false;
				break;
			}
			else
			{
				fakeId = true;
			}
		}

		if(fakeId) return true;
		return false;
	}

	/**
	 * Known placeholder ids, filled by the static block below and matched case-insensitively in
	 * isFakeId.
	 */
	private static final List<String> FAKE_DEVICE_IDS = new ArrayList<String>();

	static
	{
		FAKE_DEVICE_IDS.add("unknown");
		FAKE_DEVICE_IDS.add("0x00000000");
		FAKE_DEVICE_IDS.add("0x80f28490");
		FAKE_DEVICE_IDS.add("android-box");
		FAKE_DEVICE_IDS.add("dummy_phone_device");

		initialized = true;
	}

	public static boolean isEmui()
	{
		boolean result = false;
		try
		{
			Class<?> cls = Class.forName("android.os.SystemProperties");
			Method method = cls.getDeclaredMethod("get", String.class);
			method.setAccessible(true);
			// A non-empty ro.build.version.emui value marks EMUI; any reflection failure reports
			// false.
			String buildVersion = (String)method.invoke(null, "ro.build.version.emui");
			result = !TextUtils.isEmpty(buildVersion);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return result;
	}

	private static final String MIUI_VERSION_PROP = "ro.miui.ui.version.name";

	public static boolean isMiui()
	{
		// The empty default covers both a missing key and a failed lookup, so either case reports
		// false.
		String miui = getSystemProperty(MIUI_VERSION_PROP, "");
		boolean result = !TextUtils.isEmpty(miui);
		return result;
	}

}

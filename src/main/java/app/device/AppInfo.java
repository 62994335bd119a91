/*
 * Reads the running app's own package entry from the PackageManager to report its version name and
 * version code as strings, and checks whether the context belongs to one fixed package name. Both
 * version readers turn a lookup failure or null package info into an empty string.
 */
package app.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class AppInfo
{
	/**
	 * @return app version
	 */
	public static String getVersionName(Context context)
	{
		String pName = context.getPackageName();
		String verName = "";
		PackageManager pManager = context.getPackageManager();
		try
		{
			PackageInfo pInfo = pManager.getPackageInfo(pName, 0);
			verName = (pInfo != null)? pInfo.versionName : "";
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			verName = "";
		}
		return verName;
	}

	/**
	 * get App Code
	 */
	public static String getVersionCode(Context context)
	{
		String pName = context.getPackageName();
		String verName = "";
		PackageManager pManager = context.getPackageManager();
		try
		{
			PackageInfo pInfo = pManager.getPackageInfo(pName, 0);
			// versionCode is an int, so String.valueOf turns a code of 42 into "42".
			verName = (pInfo != null) ? String.valueOf(pInfo.versionCode) : "";
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			verName = "";
		}
		return verName;
	}

	public static boolean isMainAppPackage(Context context)
	{
		// A null context returns false before the package name is read; the comparison below
		// ignores case.
		if (context == null) {
			return false;
		}

		String pkgName = context.getPackageName();
		return "com.velreren.video".equalsIgnoreCase(pkgName);
	}

}

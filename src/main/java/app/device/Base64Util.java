/*
 * Converts between UTF-8 text and its Base64 form without line breaks (NO_WRAP), returning an
 * empty string for null or empty input and for any encode or decode failure, which is logged.
 */
package app.device;

import android.text.TextUtils;
import android.util.Base64;

import org.velreren.basecore.utils.ExceptionUtils;

public class Base64Util
{
	public static String decodeBase64(String strCode)
	{
		if(TextUtils.isEmpty(strCode))
		{
			return "";
		}
		try
		{
			// Malformed Base64 throws here and is caught below.
			return new String(Base64.decode(strCode, Base64.NO_WRAP), "UTF-8");
		}
		catch(Exception e)
		{
			ExceptionUtils.logException(e);
			return "";
		}
	}
	
	/**
	 * Base64 encoding
	 */
	public static String encodeBase64(String strString)
	{
		if(TextUtils.isEmpty(strString))
		{
			return "";
		}
		try
		{
			return new String(Base64.encode(strString.getBytes("UTF-8"), Base64.NO_WRAP));
		}
		catch(Exception e)
		{
			ExceptionUtils.logException(e);
			return "";
		}
	}
}

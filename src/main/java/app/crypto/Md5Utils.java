/*
 * Turns strings or byte arrays into lowercase hexadecimal MD5 digests: a string is first encoded
 * to bytes, the bytes are hashed with the platform MessageDigest, and each digest byte becomes two
 * hex characters. If no MD5 provider is available, an empty string is returned instead of an
 * exception.
 */
package app.crypto;

import androidx.annotation.RestrictTo;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class Md5Utils
{
	private Md5Utils()
	{
	}

	private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

	private static byte[] toBytes(String value)
	{
		byte[] bytes;
		try
		{
			// UTF-8 is preferred so the same text gives the same bytes on every device; the
			// platform default charset is used only if UTF-8 is reported unsupported.
			bytes = value.getBytes("UTF-8");
		}
		catch(UnsupportedEncodingException ex)
		{
			bytes = value.getBytes();
		}
		return bytes;
	}

	public static String hexChar(int i)
	{
		char[] chars = new char[1];
		// The index wraps modulo 16, so 26 gives 'a' and 15 gives 'f'.
		chars[0] = HEX_DIGITS[i % 16];
		return new String(chars);
	}

	private static String toHex(byte[] bytes)
	{
		StringBuilder ret = new StringBuilder();
		for(int i = 0; i < bytes.length; i++)
		{
			// Masking with 0xff turns a signed byte such as -1 into 255, so it prints as "ff";
			// each byte always yields exactly two characters, so a 16-byte MD5 digest becomes 32.
			int raw = bytes[i] & 0xff;
			char[] temp = new char[2];
			temp[0] = HEX_DIGITS[(raw >> 4) & 0xf];
			temp[1] = HEX_DIGITS[raw & 0xf];
			ret.append(new String(temp));
		}
		return ret.toString();
	}

	/**
	 * Get the MD5 of the UTF-8 bytes of the string
	 */
	public static String md5Hex(String value)
	{
		return md5Hex(toBytes(value));
	}

	/**
	 * Get the MD5 of the byte array
	 */
	public static String md5Hex(byte[] data)
	{
		String result = "";
		try
		{
			MessageDigest message_digest  = MessageDigest.getInstance("MD5");
			message_digest.reset();
			message_digest.update(data);
			byte msg[] = message_digest.digest();
			result = toHex(msg);
		}
		catch(NoSuchAlgorithmException ex)
		{
			ex.printStackTrace();
		}
		return result;
	}

}

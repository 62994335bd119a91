package device.id.core.util;

import com.velreren.baselib.security.Base64;

import java.nio.charset.StandardCharsets;

public class Base64Helper {
    /** The text a Base64 payload holds (UTF-8); "" for a bad one. */
    public static String decode(String content) {
        try {
            return new String(Base64.decode(content, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException | NullPointerException e) {
            return "";
        }
    }
}

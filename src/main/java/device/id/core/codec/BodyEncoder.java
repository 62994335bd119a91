package device.id.core.codec;

import com.velreren.baselib.security.Base64;

import java.nio.charset.StandardCharsets;

/** The IQID request body: the model's JSON text, Base64 (no line breaks). */
public class BodyEncoder {
    public static String encode(String body) {
        return body == null ? "" : Base64.encodeToString(body.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}

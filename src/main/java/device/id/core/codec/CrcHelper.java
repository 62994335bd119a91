package device.id.core.codec;

import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;

/** The CRC32 of text (UTF-8), as hex, to check a downloaded certificate. */
public class CrcHelper {
    public static String crc(String content) {
        CRC32 crc = new CRC32();
        crc.update(content == null ? new byte[0] : content.getBytes(StandardCharsets.UTF_8));
        return Long.toHexString(crc.getValue());
    }
}

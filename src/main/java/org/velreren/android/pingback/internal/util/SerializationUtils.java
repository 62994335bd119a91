/*
 * Converts Serializable objects to and from byte arrays with Java object streams; both directions
 * catch and log failures and return null instead of throwing, so callers must handle a null
 * result.
 */
package org.velreren.android.pingback.internal.util;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.velreren.android.pingback.internal.logger.PingbackLogger;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class SerializationUtils {
    private SerializationUtils() {

    }

    @Nullable
    public static <T extends Serializable> T deserialize(byte[] byteArray) {
        ByteArrayInputStream byteArrayInputStream = null;

        ObjectInputStream in = null;
        T queue = null;
        try {
            byteArrayInputStream = new ByteArrayInputStream(byteArray);
            in = new ObjectInputStream(byteArrayInputStream);
            // After erasure the cast only checks against Serializable, so a mismatched T fails
            // later where the caller uses the result.
            queue = (T) in.readObject();
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            PingbackLogger.error("byteArray2Object", e);
        } catch (Throwable throwable) {
            PingbackLogger.warn("byteArray2Object-throwable", throwable.getMessage());
        } finally {
            // The object stream may still be null here if reading the stream header failed.
            IoUtils.closeQuietly(byteArrayInputStream);
            IoUtils.closeQuietly(in);
        }
        return queue;
    }

    @Nullable
    public static byte[] serialize(Serializable serializable) {
        if (serializable == null) {
            return null;
        }

        ObjectOutputStream oos = null;

        ByteArrayOutputStream byteArrayOutputStream = null;
        byte[] bytes = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(byteArrayOutputStream);
            oos.writeObject(serializable);
            bytes = byteArrayOutputStream.toByteArray();
        } catch (Throwable e) {
            PingbackLogger.error("object2ByteArray", e);
        } finally {
            IoUtils.closeQuietly(oos);
            IoUtils.closeQuietly(byteArrayOutputStream);
        }
        return bytes;
    }
}

/*
 * Serializes a payload into a Parcel, either inline or, once its marshalled size reaches the blob
 * threshold from CableInitializer, through a MemoryFile shared-memory region whose duplicated
 * descriptor is written instead. writePayload and readPayload must be paired on the same Parcel
 * position, because a flags int always comes first and tells the reader which layout follows. The
 * pending bit travels in that same int, so the reader's flags are replaced by whatever the writer
 * had set. The reflective MemoryFile descriptor lookup is cached in a static field shared by every
 * instance.
 */
package com.iqiyi.cable;

import android.annotation.SuppressLint;
import android.os.MemoryFile;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import com.iqiyi.cable.util.CableLog;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;

abstract class ParcelBlobCodec {

    private static final String TAG = "CableParcel";

    private static final int FLAG_PENDING = 0x1;
    private static final int FLAG_BLOB = 0x2;

    /**
     * Non-public MemoryFile.getFileDescriptor, looked up lazily by getFdMethod and then reused.
     */
    private static Method fdMethod;

    /**
     * Bitmask with 0x1 for pending and 0x2 for blob; written verbatim as the first int of each
     * payload.
     */
    private int flags;

    @SuppressLint("PrivateApi")
    private synchronized Method getFdMethod() throws NoSuchMethodException {
        if (fdMethod == null) {
            fdMethod = MemoryFile.class.getDeclaredMethod("getFileDescriptor");
        }
        return fdMethod;
    }

    private void markBlob() {
        flags |= FLAG_BLOB;
    }

    private boolean isBlob() {
        return (flags & FLAG_BLOB) != 0;
    }

    void markPending() {
        flags |= FLAG_PENDING;
    }

    boolean isPending() {
        return (flags & FLAG_PENDING) != 0;
    }

    void writePayload(Parcel dest, Object payload) {
        // Write payload to temp parcel to get the payload size.
        Parcel tmpParcel = Parcel.obtain();
        tmpParcel.writeValue(payload);
        // The byte count of the marshalled value decides the layout; for example, with a threshold
        // of 1024, a 1024-byte payload goes the blob path and a 1023-byte one goes inline.
        int payloadSize = tmpParcel.dataSize();
        if (payloadSize >= CableInitializer.getInstance().getBlobThreshold()) {
            // Mark the payload as blob if its size reaches the limit.
            markBlob();
        }
        // The position of the flags int is kept so it can be overwritten if the shared-memory path
        // fails.
        int start = dest.dataPosition();
        dest.writeInt(flags);
        if (isBlob()) {
            writeBlob(dest, tmpParcel);
            // writeBlob clears the blob bit when it catches an exception, which is how failure is
            // reported back here.
            if (!isBlob()) {
                // The shared-memory path failed, so rewrite the flags and write inline instead.
                dest.setDataPosition(start);
                dest.writeInt(flags);
                dest.appendFrom(tmpParcel, 0, payloadSize);
            }
        } else {
            // Write inline if the payload is small.
            dest.appendFrom(tmpParcel, 0, payloadSize);
        }
        // appendFrom has already copied the bytes into dest, so the temporary parcel can be
        // released on both paths.
        tmpParcel.recycle();
    }

    void writeBlob(Parcel dest, Parcel tmpParcel) {
        CableLog.debug(TAG, "writeBlobToParcel");
        MemoryFile memoryFile = null;
        try {
            // After the flags, the blob layout is a file descriptor followed by the byte length;
            // readBlob reads them back in that order.
            byte[] temp = tmpParcel.marshall();
            memoryFile = new MemoryFile(null, temp.length);
            memoryFile.writeBytes(temp, 0, 0, memoryFile.length());
            // The duplicate keeps the shared region reachable after the MemoryFile is closed in
            // finally, and PARCELABLE_WRITE_RETURN_VALUE makes writeToParcel close that duplicate
            // once written.
            ParcelFileDescriptor parcelFileDescriptor = ParcelFileDescriptor.dup((FileDescriptor) getFdMethod().invoke(memoryFile));
            parcelFileDescriptor.writeToParcel(dest, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            dest.writeInt(temp.length);
        } catch (Exception e) {
            CableLog.error(TAG, "writeBlobToParcel err %s", e);
            flags &= ~FLAG_BLOB;
        } finally {
            if (memoryFile != null) {
                memoryFile.close();
            }
        }
    }

    /**
     * Replaces this instance's flags with the ones read from the stream before choosing the
     * layout.
     */
    Object readPayload(Parcel source) {
        flags = source.readInt();
        if (isBlob()) {
            return readBlob(source);
        } else {
            return source.readValue(ParcelBlobCodec.class.getClassLoader());
        }
    }

    Object readBlob(Parcel source) {
        ParcelFileDescriptor pfd = ParcelFileDescriptor.CREATOR.createFromParcel(source);
        if (pfd == null) {
            CableLog.warn(TAG, "ParcelFileDescriptor null");
            return null;
        }

        // The length int written after the descriptor sizes the buffer and the unmarshall.
        int tmpSize = source.readInt();
        Parcel tmpParcel = Parcel.obtain();
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(pfd.getFileDescriptor());
            byte[] temp = new byte[tmpSize];
            fileInputStream.read(temp, 0, tmpSize);
            tmpParcel.unmarshall(temp, 0, tmpSize);
            tmpParcel.setDataPosition(0);
            return tmpParcel.readValue(IPCInvocation.class.getClassLoader());
        } catch (Exception e) {
            CableLog.error(TAG, "readBlobFromParcel err %s", e);
        } finally {
            try {
                pfd.close();
            } catch (IOException e) {
                CableLog.error(TAG, "readBlobFromParcel err %s", e);
            }
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (IOException e) {
                CableLog.error(TAG, "readBlobFromParcel err %s", e);
            }
            tmpParcel.recycle();
        }
        // Reached only after an exception, so any read failure yields null, as does a missing
        // descriptor.
        return null;
    }

    /**
     * Resets both the pending and blob bits, so the next writePayload decides the blob bit afresh.
     */
    void clearFlags() {
        flags = 0;
    }
}

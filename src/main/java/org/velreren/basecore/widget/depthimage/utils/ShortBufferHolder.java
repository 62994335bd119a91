/*
 * Copies the whole source array into a direct buffer in native byte order and rewinds it to zero;
 * offset and count are stored alongside it unchanged for the caller to use.
 */
package org.velreren.basecore.widget.depthimage.utils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

public class ShortBufferHolder {
    public ShortBuffer buffer;
    public int offset;
    public int count;

    public ShortBufferHolder(short[] source, int offset, int count) {
        this.offset = offset;

        ShortBuffer sb = ByteBuffer.allocateDirect(source.length * 2).
                order(ByteOrder.nativeOrder()).asShortBuffer();
        ((Buffer) sb).position(0);
        sb.put(source);
        ((Buffer) sb).position(0);
        buffer = sb;
        this.count = count;
    }

}

package org.velreren.basecore.widget.depthimage.utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Direct float buffers in native byte order, the form GL reads, and the mesh vertex buffer that
 * the depth renderer draws from.
 */
public class BufferUtils {

    private final FloatBuffer vertices;

    /**
     * The pivot and depth values describe the mesh; the renderer keeps its own copies of them.
     */
    public BufferUtils(FloatBuffer vertices, float originX, float originY, float depth) {
        this.vertices = vertices;
    }

    public FloatBuffer getVertices() {
        return vertices;
    }

    public static FloatBuffer createFloatBuffer(int count) {
        return ByteBuffer.allocateDirect(count * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    /** The buffer holds a copy of the values, positioned at 0. */
    public static FloatBuffer toFloatBuffer(float[] values) {
        FloatBuffer buffer = createFloatBuffer(values.length);
        buffer.put(values);
        buffer.position(0);
        return buffer;
    }
}

/*
 * Feeds written bytes through an encoder or decoder from Base64 and writes the coder's output to
 * the wrapped stream. Single-byte writes collect in a 1024-byte buffer that is drained before any
 * array write, so output order matches input order. close must be called to finish: it drains the
 * buffer, makes a final flushing coder pass, then closes or only flushes the wrapped stream.
 */
package com.velreren.baselib.security;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Base64OutputStream extends FilterOutputStream {
    private static byte[] EMPTY_BUFFER;
    private final int flags;
    private final Base64.Base64Context coder;
    private byte[] buffer = null;
    private int bufferPos = 0;

    public Base64OutputStream(OutputStream out, int flags) {
        this(out, flags, true);
    }

    private byte[] ensureBufferSize(byte[] buffer, int size) {
        return buffer != null && buffer.length >= size ? buffer : new byte[size];
    }

    private void flushBuffer() throws IOException {
        if (this.bufferPos > 0) {
            this.processBytes(this.buffer, 0, this.bufferPos, false);
            this.bufferPos = 0;
        }
    }

    private void processBytes(byte[] b, int off, int len, boolean flush) throws IOException {
        // Grows the shared output array to the coder's worst case for len input bytes, reusing it
        // when already big enough; a false return from process raises Base64DataException.
        this.coder.output = this.ensureBufferSize(this.coder.output, this.coder.maxOutputSize(len));
        if (!this.coder.process(b, off, len, flush)) {
            throw new Base64DataException("bad base-64");
        } else {
            this.out.write(this.coder.output, 0, this.coder.outputLength);
        }
    }

    @Override
    public void close() throws IOException {
        IOException error = null;

        try {
            this.flushBuffer();
            this.processBytes(EMPTY_BUFFER, 0, 0, true);
        } catch (IOException e) {
            error = e;
        }

        try {
            // With bit 16 set in flags, the wrapped stream is left open and only flushed.
            if ((this.flags & 16) == 0) {
                this.out.close();
            } else {
                this.out.flush();
            }
        } catch (IOException closeError) {
            // The first error wins, and closing still runs after a failed final pass.
            if (error == null) {
                error = closeError;
            }
        }

        if (error != null) {
            throw error;
        }
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        if (len > 0) {
            this.flushBuffer();
            this.processBytes(b, off, len, false);
        }
    }

    @Override
    public void write(int b) throws IOException {
        if (this.buffer == null) {
            this.buffer = new byte[1024];
        }

        if (this.bufferPos >= this.buffer.length) {
            this.processBytes(this.buffer, 0, this.bufferPos, false);
            this.bufferPos = 0;
        }

        this.buffer[this.bufferPos++] = (byte)b;
    }

    /**
     * encode selects encoder or decoder; the two-argument constructor always encodes.
     */
    public Base64OutputStream(OutputStream out, int flags, boolean encode) {
        super(out);
        this.buffer = null;
        this.bufferPos = 0;
        this.flags = flags;
        if (encode) {
            this.coder = new Base64.Base64Encoder(flags, null);
        } else {
            this.coder = new Base64.Base64Decoder(flags, null);
        }

    }

    static {
        EMPTY_BUFFER = new byte[0];
    }
}

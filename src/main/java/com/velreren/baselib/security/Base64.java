package com.velreren.baselib.security;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Base64 with the flags of android.util.Base64 (NO_PADDING, NO_WRAP, CRLF, URL_SAFE, NO_CLOSE for streams). The
 * stream coders collect their input and code it when flushed.
 */
public class Base64 {

    public static final int DEFAULT = 0;
    public static final int NO_PADDING = 1;
    public static final int NO_WRAP = 2;
    public static final int CRLF = 4;
    public static final int URL_SAFE = 8;
    public static final int NO_CLOSE = 16;

    public static byte[] encode(byte[] input, int flags) {
        java.util.Base64.Encoder encoder = (flags & URL_SAFE) != 0 ? java.util.Base64.getUrlEncoder()
                : java.util.Base64.getEncoder();
        if ((flags & NO_PADDING) != 0) {
            encoder = encoder.withoutPadding();
        }
        String text = encoder.encodeToString(input);
        if ((flags & NO_WRAP) == 0 && !text.isEmpty()) {
            String newline = (flags & CRLF) != 0 ? "\r\n" : "\n";
            StringBuilder wrapped = new StringBuilder();
            for (int i = 0; i < text.length(); i += 76) {
                wrapped.append(text, i, Math.min(text.length(), i + 76)).append(newline);
            }
            text = wrapped.toString();
        }
        return text.getBytes(StandardCharsets.US_ASCII);
    }

    public static String encodeToString(byte[] input, int flags) {
        return new String(encode(input, flags), StandardCharsets.US_ASCII);
    }

    /** Decodes, ignoring white space; throws IllegalArgumentException for bad input. */
    public static byte[] decode(byte[] input, int flags) {
        StringBuilder clean = new StringBuilder(input.length);
        for (byte b : input) {
            if (!Character.isWhitespace(b)) {
                clean.append((char) b);
            }
        }
        String text = clean.toString();
        if ((flags & URL_SAFE) != 0) {
            text = text.replace('-', '+').replace('_', '/');
        }
        return java.util.Base64.getDecoder().decode(text);
    }

    public static byte[] decode(String input, int flags) {
        return decode(input.getBytes(StandardCharsets.US_ASCII), flags);
    }

    /** A stream coder: input goes in through process(), coded bytes come out in output[0..outputLength). */
    abstract static class Base64Context {
        byte[] output;
        int outputLength;
        final int flags;
        private byte[] pending = new byte[0];

        Base64Context(int flags, byte[] output) {
            this.flags = flags;
            this.output = output;
        }

        /** Room the output needs for len more input bytes and what is still held. */
        int maxOutputSize(int len) {
            return (pending.length + len) * 2 + 16;
        }

        /** Takes len bytes; on flush codes all taken so far. False for bad input. */
        boolean process(byte[] input, int offset, int len, boolean finish) {
            byte[] all = Arrays.copyOf(pending, pending.length + len);
            System.arraycopy(input, offset, all, pending.length, len);
            pending = all;
            outputLength = 0;
            if (!finish) {
                return true;
            }
            byte[] coded;
            try {
                coded = code(pending);
            } catch (IllegalArgumentException e) {
                return false;
            }
            pending = new byte[0];
            if (output == null || output.length < coded.length) {
                output = new byte[coded.length];
            }
            System.arraycopy(coded, 0, output, 0, coded.length);
            outputLength = coded.length;
            return true;
        }

        abstract byte[] code(byte[] input);
    }

    static class Base64Encoder extends Base64Context {
        Base64Encoder(int flags, byte[] output) {
            super(flags, output);
        }

        @Override
        byte[] code(byte[] input) {
            return encode(input, flags);
        }
    }

    static class Base64Decoder extends Base64Context {
        Base64Decoder(int flags, byte[] output) {
            super(flags, output);
        }

        @Override
        byte[] code(byte[] input) {
            return decode(input, flags);
        }
    }
}

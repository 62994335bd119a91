/*
 * Turns a GIF byte stream into an auto-playing GifDrawable. decode reads the whole stream into
 * memory, borrows a header parser and a frame decoder from pools shared by all instances, parses
 * the header and renders the first frame, then builds the drawable. Both borrowed objects are
 * handed back in a finally block. The result is null when the header reports no frames or a
 * nonzero status, or when the first frame cannot be rendered.
 */
package org.velreren.basecore.imageloader.gif.decoder;

import android.content.Context;
import android.graphics.Bitmap;

import org.velreren.basecore.imageloader.gif.GifDrawable;
import com.bumptech.glide.gifdecoder.GifHeader;
import com.bumptech.glide.gifdecoder.GifHeaderParser;
import com.bumptech.glide.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Queue;

public class GifDecoder {
    public static final String TAG = GifDecoder.class.toString();

    private final Context context;
    /**
     * Both pool fields refer to the static pools, so every GifDecoder instance borrows from the
     * same queues.
     */
    private final GifHeaderPool headerPool;
    private final GifDecoderPool decoderPool;

    /**
     * Static and shared across threads; the pools' synchronized methods serialize access to their
     * queues.
     */
    private static final GifHeaderPool sharedHeaderPool = new GifHeaderPool();
    private static final GifDecoderPool sharedDecoderPool = new GifDecoderPool();

    public GifDecoder(Context context) {
        this.context = context;
        headerPool = sharedHeaderPool;
        decoderPool = sharedDecoderPool;
    }

    static class GifHeaderPool {
        private final Queue<GifHeaderParser> pool = Util.createQueue(0);

        /**
         * Reuses an idle parser if one exists, otherwise creates one, and clears it before binding
         * the new data.
         */
        public synchronized GifHeaderParser acquire(byte[] data) {
            GifHeaderParser result = pool.poll();
            if (result == null) {
                result = new GifHeaderParser();
            }
            result.clear();
            return result.setData(data);
        }

        /**
         * Clearing before pooling drops the reference to the previous data.
         */
        public synchronized void release(GifHeaderParser parser) {
            parser.clear();
            pool.offer(parser);
        }
    }

    static class GifDecoderPool {
        private final Queue<GifFrameDecoder> pool = Util.createQueue(0);

        /**
         * Does not clear the decoder, because release already did so before pooling it.
         */
        public synchronized GifFrameDecoder acquire() {
            GifFrameDecoder result = pool.poll();
            if (result == null) {
                result = new GifFrameDecoder();
            }
            return result;
        }

        public synchronized void release(GifFrameDecoder decoder) {
            decoder.clear();
            pool.offer(decoder);
        }
    }

    private GifDrawable decodeDrawable(byte[] data, int targetW, int targetH, GifHeaderParser parser, GifFrameDecoder decoder) {
        GifHeader parsedHeader = parser.parseHeader();
        // Any frame count of 0 or less, or any nonzero parser status, is treated as undecodable.
        if (parsedHeader.getNumFrames() <= 0 || parsedHeader.getStatus() != 0) {
            return null;
        } else {
            Bitmap firstBitmap = decodeFirstFrame(decoder, parsedHeader, data);
            if (null == firstBitmap) {
                return null;
            }
            // The drawable creates its own GifFrameDecoder, so the pooled decoder only ever
            // renders this first frame.
            return new GifDrawable(context, targetW, targetH, parsedHeader, data, firstBitmap, true);
        }
    }

    /**
     * advance selects frame 0, and getNextFrame renders it into a bitmap.
     */
    private Bitmap decodeFirstFrame(GifFrameDecoder decoder, GifHeader header, byte[] data) {
        decoder.setData(header, data);
        decoder.advance();
        return decoder.getNextFrame();
    }

    /**
     * Reads in 16 KB chunks until end of stream. After an IOException it returns the bytes read
     * before the failure. It does not close the stream.
     */
    private static byte[] readStream(InputStream inputStream) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(16 * 1024);
        try {
            byte[] buffer = new byte[16 * 1024];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, len);
            }
            byteArrayOutputStream.flush();
        } catch (IOException e) {
            String s = GifDrawable.TAG + TAG;
        }
        return byteArrayOutputStream.toByteArray();
    }

    public GifDrawable decode(InputStream is, int targetW, int targetH) {
        byte[] data = readStream(is);
        GifHeaderParser parser = headerPool.acquire(data);
        GifFrameDecoder decoder = decoderPool.acquire();
        try {
            return decodeDrawable(data, targetW, targetH, parser, decoder);
        } finally {
            // Releasing here works because the drawable keeps the parsed header and data but
            // neither pooled object.
            headerPool.release(parser);
            decoderPool.release(decoder);
        }
    }

}

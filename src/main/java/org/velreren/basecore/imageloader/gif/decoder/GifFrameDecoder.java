package org.velreren.basecore.imageloader.gif.decoder;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.GifHeader;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;

/** Decodes a GIF's frames one after another (Glide's standard decoder), keeping the GIF's bytes. */
public class GifFrameDecoder {

    private static final GifDecoder.BitmapProvider BITMAPS = new GifDecoder.BitmapProvider() {
        @NonNull
        @Override
        public Bitmap obtain(int width, int height, @NonNull Bitmap.Config config) {
            return Bitmap.createBitmap(width, height, config);
        }

        @Override
        public void release(@NonNull Bitmap bitmap) {
        }

        @NonNull
        @Override
        public byte[] obtainByteArray(int size) {
            return new byte[size];
        }

        @Override
        public void release(@NonNull byte[] bytes) {
        }

        @NonNull
        @Override
        public int[] obtainIntArray(int size) {
            return new int[size];
        }

        @Override
        public void release(@NonNull int[] array) {
        }
    };

    private final StandardGifDecoder decoder = new StandardGifDecoder(BITMAPS);
    private byte[] data;

    public void setData(GifHeader header, byte[] data) {
        this.data = data;
        decoder.setData(header, data);
    }

    public byte[] getData() {
        return data;
    }

    public void advance() {
        decoder.advance();
    }

    public Bitmap getNextFrame() {
        return decoder.getNextFrame();
    }

    public int getFrameCount() {
        return decoder.getFrameCount();
    }

    public int getCurrentFrameIndex() {
        return decoder.getCurrentFrameIndex();
    }

    public void resetFrameIndex() {
        decoder.resetFrameIndex();
    }

    public int getDelay(int frame) {
        return decoder.getDelay(frame);
    }

    public int getLoopCount() {
        return decoder.getLoopCount();
    }

    public void clear() {
        decoder.clear();
        data = null;
    }
}

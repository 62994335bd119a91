/*
 * Reads QR text from an image file: the file is loaded downscaled by height, turned into luminance
 * data, and read with zxing's QRCodeReader. If the first read fails, a second binarizer is tried
 * on the same data. Failures end in null rather than a thrown exception.
 */
package com.velreren.youxi.common.scan;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

class QrCodeDecoder {

    private QrCodeDecoder() {
    }

    /**
     * Shared by both decode attempts; POSSIBLE_FORMATS limits the search to QR codes and
     * TRY_HARDER asks for the slower, more thorough search.
     */
    private static final Map<DecodeHintType, Object> HINTS = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);

    static {
        List<BarcodeFormat> allFormats = new ArrayList<BarcodeFormat>();
        allFormats.add(BarcodeFormat.QR_CODE);
        HINTS.put(DecodeHintType.TRY_HARDER, BarcodeFormat.QR_CODE);
        HINTS.put(DecodeHintType.POSSIBLE_FORMATS, allFormats);
    }

    /**
     * 载入缩放过的图片
     *
     * @param picturePath 图片路径
     * @return Bitmap
     */
    private static Bitmap loadScaledBitmap(final String picturePath) {
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(picturePath, opts);
            // The first decode only read the bounds; the sample size is the height divided by 400,
            // so a 3000 px tall image gives 7, which BitmapFactory rounds down to 4 and loads 750
            // px tall, while anything under 800 px loads at full size.
            int rateForHeight = opts.outHeight / 400;
            opts.inSampleSize = rateForHeight > 0 ? rateForHeight : 1;
            opts.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(picturePath, opts);
        } catch (Exception e) {
            return null;
        }
    }

    public static String decodeBitmap(final Bitmap bitmap) {
        // Declared outside the try so the retry can reuse the same pixel data; a null bitmap fails
        // at getWidth, leaves source null, and skips the retry.
        RGBLuminanceSource source = null;
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            source = new RGBLuminanceSource(width, height, pixels);
            QRCodeReader reader = new QRCodeReader();
            return reader.decode(new BinaryBitmap(new HybridBinarizer(source)), HINTS).getText();
        } catch (Exception e) {
            e.printStackTrace();
            // 第一次解析失败时换用另一种二值化方式重试
            if (source != null) {
                try {
                    // GlobalHistogramBinarizer applies one threshold to the whole image, unlike
                    // HybridBinarizer's local thresholds, and can read images the first attempt
                    // missed.
                    return new QRCodeReader().decode(new BinaryBitmap(new GlobalHistogramBinarizer(source)), HINTS).getText();
                } catch (Throwable e1) {
                    e1.printStackTrace();
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * 解析图片中的二维码
     *
     * @param picturePath 图片文件路径
     * @return 二维码的字符串，无法解析时返回null
     */
    public static String decodeFile(final String picturePath) {
        Bitmap scaledBitmap = loadScaledBitmap(picturePath);
        // A null bitmap from loading passes straight through and comes back from decodeBitmap as
        // null.
        return decodeBitmap(scaledBitmap);
    }
}

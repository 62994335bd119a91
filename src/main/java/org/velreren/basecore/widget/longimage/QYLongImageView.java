/*
 * Shows a tall image by cutting it into horizontal slices no taller than 4000 pixels and stacking
 * one scaled image view per slice. Slicing runs on a background thread, which re-encodes the
 * bitmap and decodes each region. The thread posts the slice list to a weakly owned handler, which
 * builds the views on the thread that created this view. The handler field is shared between both
 * threads; release clears its pending messages and sets it to null. Target width and padding are
 * read only when slices arrive.
 */
package org.velreren.basecore.widget.longimage;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.velreren.basecore.imageloader.ImageLoaderLog;
import org.velreren.basecore.widget.DimenUtils;
import org.velreren.basecore.widget.draweeview.R;
import org.velreren.basecore.widget.exceptionutils.ExceptionReporter;

/**
 * 使用分片技术展示长图。
 */
public class QYLongImageView extends RelativeLayout {

    private static final String TAG = "QYLongImageView";

    /**
     * The handler is created along with the view, so it is bound to the Looper of the thread that
     * constructs the view. Slice views are built there.
     */
    private ImageSliceHandler handler = new ImageSliceHandler(this);

    /**
     * Only the most recently started division thread is kept here. A new load drops the reference
     * to any earlier thread without stopping it.
     */
    private BitmapDivisionThread divisionThread;

    /**
     * Read from the system resources once per class load. Its width is the default target width
     * for slices.
     */
    private static DisplayMetrics screenMetrics = Resources.getSystem().getDisplayMetrics();

    private static final int MSG_SLICES_READY = 10086;

    private LinearLayout containerLayout;
    private ImageView placeholderView;

    /**
     * 是否在图片两侧预留间距
     */
    private boolean needPadding = true;

    /**
     * Runs divideBitmap off the main thread. setBitmap must be called before start, because run
     * reads the field once.
     */
    private class BitmapDivisionThread extends Thread {

        private Bitmap bitmap;

        public BitmapDivisionThread() {
        }

        public void setBitmap(Bitmap bitmap){
            this.bitmap = bitmap;
        }

        @Override
        public void run() {
            super.run();
            divideBitmap(bitmap);
        }

    }

    public QYLongImageView(Context context) {
        this(context, null);
    }

    // 初始化Views
    public QYLongImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * 分割图片并提交到handler控制主线程进行显示。
     * <p>图片解码接口BitmapRegionDecoder要求API<strong>最低为10</strong>。</p>
     * <p>不建议直接传较大的File进来。建议使用质量较为压缩过的图片来进行加载。</p>
     *
     * @param bitmap 要分割的图片
     */
    @TargetApi(10)
    private void divideBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.getHeight() <= 0 || bitmap.getWidth() <= 0) {
            return;
        }

        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        final int bitmapHeight = bitmap.getHeight();
        // 单片最大高度为4000像素
        int pieceNum = bitmapHeight / 4000;
        if ((bitmapHeight % 4000) > 0) {
            pieceNum += 1;
        }
        ByteArrayOutputStream baos = null;
        ByteArrayInputStream bais = null;
        try {
            baos = new ByteArrayOutputStream();
            // The bitmap is encoded into memory as JPEG at quality 100 because BitmapRegionDecoder
            // reads an encoded stream, not a Bitmap.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            bais = new ByteArrayInputStream(baos.toByteArray());
            BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(bais, false);
            for (int i = 0; i < pieceNum; i++) {
                // The last slice ends at the bitmap's real height rather than the next multiple of
                // 4000. With a height of 9000 it covers rows 8000 to 9000.
                final Bitmap piece =
                        i == pieceNum - 1 ?
                                decoder.decodeRegion(new Rect(0,
                                        i * 4000,
                                        bitmap.getWidth(),
                                        bitmapHeight), null) :
                                decoder.decodeRegion(new Rect(0,
                                        i * 4000,
                                        bitmap.getWidth(),
                                        (i + 1) * 4000), null);
                bitmaps.add(piece);
            }
            /*完成了分块之后就发送到主线程显示*/
            ImageSliceHandler sliceHandler = handler;
            // The field is copied to a local first, so the null check and the send use the same
            // reference even if release clears the field meanwhile.
            if (sliceHandler != null) {
                sliceHandler.obtainMessage(MSG_SLICES_READY, bitmaps).sendToTarget();
            }
        } catch (IOException e) {
            ImageLoaderLog.error(TAG, "divisionBitmap catch " + e.getMessage());
            ExceptionReporter.getInstance().report(e);
        } finally {
            // The source bitmap is recycled here whatever the outcome, so callers must not draw or
            // reuse a bitmap after handing it over.
            bitmap.recycle();
            try {
                if (bais != null)
                    bais.close();
                if (baos != null)
                    baos.close();
            } catch (IOException e) {
                ImageLoaderLog.error(TAG, "divisionBitmap catch " + e.getMessage());
                ExceptionReporter.getInstance().report(e);
            }
        }
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.long_image, this);
        containerLayout = (LinearLayout) findViewById(R.id.iv_container);
        placeholderView = (ImageView) findViewById(R.id.iv_placeholder);
    }

    /**
     * 加载本地Bitmap
     *
     * @param bitmap 你传进来的图片。
     */
    private void loadLocalBitmap(Bitmap bitmap) {
        divisionThread = null;
        try {
            divisionThread = new BitmapDivisionThread();
            divisionThread.setBitmap(bitmap);
            divisionThread.start();
        } catch (OutOfMemoryError error) {
            ImageLoaderLog.error(TAG, "loadLocalImage catch " + error.getMessage());
        }
    }

    /**
     * 加载本地图像。
     */
    private void loadLocalImage(String iPath) {
        divisionThread = null;
        try {
            // A failed decode returns null, which divideBitmap ignores, so the container is left
            // as it was.
            Bitmap bitmap = BitmapFactory.decodeFile(iPath);
            divisionThread = new BitmapDivisionThread();
            divisionThread.setBitmap(bitmap);
            divisionThread.start();
        } catch (OutOfMemoryError error) {
            ImageLoaderLog.error(TAG, "loadLocalImage catch " + error.getMessage());
        }
    }

    // 对外接口
    public void release(){
        // After this, pending slice messages are dropped and later results have no handler to
        // reach.
        if (divisionThread != null){
            divisionThread.interrupt();
            divisionThread = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * 传入Bitmap进行显示。
     *
     * @param bitmap 图片
     */
    public void setBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            placeholderView.setVisibility(GONE);
            loadLocalBitmap(bitmap);
        }
    }


    /**
     * 传入本地图片路径。路径为空时显示占位图。
     *
     * @param iPath 图片地址
     */
    public void setImage(String iPath) {
        // An empty or null path shows the placeholder. The decode is still attempted, and an empty
        // result does nothing further.
        placeholderView.setVisibility(TextUtils.isEmpty(iPath) ? VISIBLE : GONE);
        loadLocalImage(iPath);
    }

    /**
     * 是否设置间距
     * @param visible
     */
    public void setNeedPadding(boolean visible) {
        // Only read when a slice message is handled, so it affects the next image shown, not the
        // current one.
        this.needPadding = visible;
    }

    /**
     * 设置背景占位图
     *
     * @param holder
     */
    public void setPlaceHolder(Drawable holder) {
        placeholderView.setBackgroundDrawable(holder);
        placeholderView.setVisibility(VISIBLE);
    }

    public void setWidth(int width) {
        // Stored on the handler and read when slices arrive. The new width applies only to slice
        // messages handled afterwards.
        handler.setTargetWidth(width);
    }

    private static class ImageSliceHandler extends WeakHandler<QYLongImageView> {

        /**
         * Defaults to the screen width in pixels until setWidth changes it.
         */
        private int targetWidth = screenMetrics.widthPixels;

        private ImageSliceHandler(QYLongImageView owner) {
            super(owner);
        }

        @Override
        public void handleOwnerMessage(QYLongImageView owner, Message msg) {
            if (msg.what == MSG_SLICES_READY) {
                // The only sender of this message code is divideBitmap, and it always attaches an
                // ArrayList of Bitmap.
                ArrayList<Bitmap> slices = (ArrayList<Bitmap>) msg.obj;
                if (slices == null) {
                    return;
                }
                try {
                    // Old slice views are removed first, so a new image replaces the previous one
                    // instead of being appended below it.
                    owner.containerLayout.removeAllViews();
                    for (int i = 0; i < slices.size(); i++) {
                        ScaleImageView imageView = new ScaleImageView(owner.getContext());
                        float targetHeight = 0;
                        /*以目标宽度（默认屏幕宽）减去间距做缩放控制，长图纵向延展*/
                        float bWidth = slices.get(i).getWidth();
                        int padding = owner.needPadding ? DimenUtils.dipToPx(owner.getContext(), 20.0F) : 0;
                        // Each slice is scaled to fit the target width minus the padding. For
                        // example, target 1080, no padding and a slice width of 540 give a ratio
                        // of 2, so a 4000-pixel slice is laid out 8000 pixels tall.
                        float targetRatio = (targetWidth - padding) / bWidth;
                        targetHeight = targetRatio * slices.get(i).getHeight();
                        /*因为每个长图组件宽都是 matchParent 所以这里需要customHeight*/
                        RelativeLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int) targetHeight);
                        imageView.setScaleRatio(targetRatio);
                        imageView.setLayoutParams(layoutParams);
                        imageView.setImageBitmap(slices.get(i));
                        owner.containerLayout.addView(imageView);
                    }
                } catch (OutOfMemoryError ex) {
                    // The partly filled container is cleared first, then every slice is recycled.
                    owner.containerLayout.removeAllViews();
                    // Recycling also covers slices that were already attached, since those views
                    // were removed just above.
                    for (Bitmap slice : slices) {
                        if (slice != null) {
                            slice.recycle();
                        }
                    }
                }
            }
        }

        public void setTargetWidth(int width) {
            targetWidth = width;
        }
    }

}

/*
 * Draws the scanner overlay on top of the camera preview: a mask outside the framing rectangle,
 * white corner brackets, and either the result bitmap or an animated gradient scan line with
 * candidate points. onDraw first refreshes the framing sizes from the superclass, then paints
 * these in layers. It ends by posting a delayed invalidate of only the framing area, so each frame
 * schedules the next. The scan line offset and the two point lists carry over from one frame to
 * the next.
 */
package com.velreren.youxi.business.my;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.ViewfinderView;

import java.util.ArrayList;
import java.util.List;

public class CustomViewfinderView extends ViewfinderView {
    /**
     * Share of the frame's width (horizontal arms) or height (vertical arms) covered by each
     * corner arm; for a 500px-wide frame, 0.1 gives 50px arms.
     */
    public float cornerRatio = 0.1f; //四角所占宽度比例
    public float cornerWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
    /*****
     * 扫描线相关变量
     *******/
    public int cornerColor = Color.WHITE; //四角颜色
    /**
     * Pixel offset of the scan line below framingRect.top; it grows each frame and resets to 0
     * once it passes the frame height.
     */
    public int scanLinePos = 0; // y位置
    public float scanLineHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics()); //扫描线高度;
    /**
     * Added to the int scanLinePos each frame, so the fraction is truncated: at density 1.5 this
     * is 4.5px, and the line moves 4px per frame.
     */
    public float scanLineSpeed = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics()); //扫描线速度;
    public float[] gradientPositions = {0f, 0.5f, 1f}; //扫描线渐变色出现位置
    public LinearGradient scanGradient;
    /**
     * Transparent white at both ends and opaque white at the centre, so the scan line fades toward
     * the frame's left and right edges.
     */
    public int[] gradientColors = {0x00FFFFFF, Color.WHITE, 0x00FFFFFF}; //扫描线渐变色
    public static final long REFRESH_DELAY_MS = 16;  // 帧率间隔

    public CustomViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("all")
    @Override
    public void onDraw(Canvas canvas) {
        refreshSizes(); // this method updates the framingRect and the preview's framing rect
        Rect previewFramingRect = cameraPreview == null ? null : cameraPreview.getPreviewFramingRect();
        // If either rectangle is missing, nothing is drawn and no further invalidate is posted, so
        // the animation pauses until something else invalidates the view.
        if (framingRect == null || previewFramingRect == null) return;

        int width = canvas.getWidth();
        int height = canvas.getHeight();

        paint.setColor(cornerColor);

        // Each corner is two rectangles that meet at the corner point: a horizontal arm of
        // width*cornerRatio by cornerWidth, and a vertical arm of cornerWidth by
        // height*cornerRatio.
        canvas.drawRect(framingRect.left, framingRect.top, framingRect.left + framingRect.width() * cornerRatio, framingRect.top + cornerWidth, paint);   //左上->右
        canvas.drawRect(framingRect.left, framingRect.top, framingRect.left + cornerWidth, framingRect.top + framingRect.height() * cornerRatio, paint); //左上 ->下

        canvas.drawRect(framingRect.right - framingRect.width() * cornerRatio, framingRect.top, framingRect.right, framingRect.top + cornerWidth, paint); //右上->左
        canvas.drawRect(framingRect.right - cornerWidth, framingRect.top, framingRect.right, framingRect.top + framingRect.height() * cornerRatio, paint); //右上 ->下

        canvas.drawRect(framingRect.left, framingRect.bottom - cornerWidth, framingRect.left + framingRect.width() * cornerRatio, framingRect.bottom, paint); //左下->右
        canvas.drawRect(framingRect.left, framingRect.bottom - framingRect.height() * cornerRatio, framingRect.left + cornerWidth, framingRect.bottom, paint); //左下 ->上

        canvas.drawRect(framingRect.right - framingRect.width() * cornerRatio, framingRect.bottom - cornerWidth, framingRect.right, framingRect.bottom, paint); //右下 ->左
        canvas.drawRect(framingRect.right - cornerWidth, framingRect.bottom - framingRect.height() * cornerRatio, framingRect.right, framingRect.bottom, paint); //右下 ->上


        // resultColor is used while a result bitmap is shown and maskColor otherwise; the four
        // rectangles below tile the whole area outside framingRect.
        paint.setColor(resultBitmap != null ? resultColor : maskColor);
        // 用框子外的区域都变成一层半透明效果
        canvas.drawRect(0, 0, width, framingRect.top, paint); //Draw the area on the top side of the recognition area
        canvas.drawRect(0, framingRect.top, framingRect.left, framingRect.bottom + 1, paint); //Draw the area on the left side of the recognition area
        canvas.drawRect(framingRect.right + 1, framingRect.top, width, framingRect.bottom + 1, paint); //Draw the area on the right side of the recognition area
        canvas.drawRect(0, framingRect.bottom + 1, width, height, paint); //Draw the area on the bottom side of the recognition area
        if (resultBitmap != null) {
            // Draw the result bitmap over the frame
            paint.setAlpha(CURRENT_POINT_OPACITY);
            // The bitmap is scaled into framingRect; the scan line and the points are skipped
            // while it is shown.
            canvas.drawBitmap(resultBitmap, null, framingRect, paint);
        } else {
            /*****计算扫描线位置******/
            scanLinePos += scanLineSpeed;
            // For a 400px-high frame at 6px per frame, the offset reaches 402 on frame 67 and
            // restarts at the top.
            if (scanLinePos > framingRect.height()) {
                scanLinePos = 0;
            }


            scanGradient = new LinearGradient(framingRect.left, framingRect.top + scanLinePos, framingRect.right, framingRect.top + scanLinePos, gradientColors, gradientPositions, Shader.TileMode.CLAMP);
            paint.setShader(scanGradient);

            canvas.drawRect(framingRect.left, framingRect.top + scanLinePos, framingRect.right, framingRect.top + scanLinePos + scanLineHeight, paint);

            // The shader is cleared so the points and the next frame's corners and mask are drawn
            // in plain colour.
            paint.setShader(null);


            // Draw the dots
            float scaleX = framingRect.width() / (float) previewFramingRect.width();
            // Points are in preview-rect coordinates; for example, a 640px-wide preview rect shown
            // in a 480px-wide frame gives scaleX 0.75.
            float scaleY = framingRect.height() / (float) previewFramingRect.height();

            // Both lists are captured before the swap. New points are drawn large, then become
            // lastPossibleResultPoints and are drawn small on the next frame, while a fresh list
            // collects new points.
            List<ResultPoint> currentPossible = possibleResultPoints;
            List<ResultPoint> currentLast = lastPossibleResultPoints;
            int frameLeft = framingRect.left;
            int frameTop = framingRect.top;
            if (currentPossible.isEmpty()) {
                // With no new points the previous set is dropped, so old points stay on screen for
                // at most one extra frame.
                lastPossibleResultPoints = null;
            } else {
                possibleResultPoints = new ArrayList<>(5);
                lastPossibleResultPoints = currentPossible;
                paint.setAlpha(CURRENT_POINT_OPACITY);
                paint.setColor(resultPointColor);
                for (ResultPoint point : currentPossible) {
                    canvas.drawCircle(frameLeft + (int) (point.getX() * scaleX),
                            frameTop + (int) (point.getY() * scaleY), 6.0f, paint);
                }
            }

            if (currentLast != null) {
                paint.setAlpha(CURRENT_POINT_OPACITY / 2);
                paint.setColor(resultPointColor);
                for (ResultPoint point : currentLast) {
                    canvas.drawCircle(frameLeft + (int) (point.getX() * scaleX),
                            frameTop + (int) (point.getY() * scaleY), 3.0f, paint);
                }
            }

        }




        // Request another update at the animation interval, but only
        // repaint the framing area,
        // not the entire viewfinder mask.
        postInvalidateDelayed(REFRESH_DELAY_MS,
                framingRect.left, framingRect.top,
                framingRect.right, framingRect.bottom);
    }

}

/*
 * Draws the scanner overlay: white corner brackets on the framing rectangle, a mask outside it, a
 * moving gradient scan line inside, and zxing's candidate result points. Each onDraw reads the
 * framing and preview rectangles kept by the parent ViewfinderView, advances scanLinePosition, and
 * schedules its own next redraw of just the frame area, so the animation runs by
 * self-invalidation. When a result bitmap is set, that bitmap is drawn over the frame instead of
 * the line and points.
 */
package com.velreren.youxi.common.scan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.ViewfinderView;

import java.util.ArrayList;
import java.util.List;

public class CustomViewfinderView extends ViewfinderView {

    public CustomViewfinderView(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    // 四角线的长度占总边长的比例
    public float cornerRatio = 0.1f;
    // 四角线的宽度
    public float cornerThickness = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
    // 四角线的颜色
    public int cornerColor = Color.WHITE;
    // 扫描线的当前位置
    public int scanLinePosition = 0;
    // 扫描线的高度
    public float scanLineHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
    // 扫描线的速度
    public float scanLineSpeed = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
    // 渐变色的位置
    public float[] gradientPositions = {0f, 0.5f, 1f};
    // 渐变色的颜色
    public int[] gradientColors = {0xFFFFFF, Color.WHITE, 0xFFFFFF};
    // 扫描线的颜色渐变
    public LinearGradient scanLineGradient;
    /**
     * 动画时延,用来控制刷新频率
     */
    public static final long ANIMATION_DELAY = 16L;

    @Override
    @SuppressLint("all")
    public void onDraw(Canvas canvas) {

        // Updates the inherited framingRect and preview rectangle from the camera preview before
        // they are read.
        refreshSizes();

        // 获取扫描框和预览尺寸
        Rect frame = this.framingRect;
        Rect previewFrame = this.cameraPreview == null ? null : this.cameraPreview.getPreviewFramingRect();

        // With no frame yet, nothing is drawn and no redraw is scheduled, so the animation resumes
        // only when something else invalidates the view.
        if (frame == null || previewFrame == null) {
            return;
        }

        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // 绘制四角线
        paint.setColor(cornerColor);
        // 绘制左上角
        canvas.drawRect(frame.left, frame.top, frame.left + frame.width() * cornerRatio, frame.top + cornerThickness, paint);
        // Each corner is two bars, one running along the edge for side length times cornerRatio
        // and one cornerThickness deep; a 600 px wide frame gets 60 px horizontal bars, and the
        // vertical bars come from the height the same way.
        canvas.drawRect(frame.left, frame.top, frame.left + cornerThickness, frame.top + frame.height() * cornerRatio, paint);
        // 绘制右上角
        canvas.drawRect(frame.right - frame.width() * cornerRatio, frame.top, frame.right, frame.top + cornerThickness, paint);
        canvas.drawRect(frame.right - cornerThickness, frame.top, frame.right, frame.top + frame.height() * cornerRatio, paint);
        // 绘制左下角
        canvas.drawRect(frame.left, frame.bottom - cornerThickness, frame.left + frame.width() * cornerRatio, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - frame.height() * cornerRatio, frame.left + cornerThickness, frame.bottom, paint);
        // 绘制右下角
        canvas.drawRect(frame.right - frame.width() * cornerRatio, frame.bottom - cornerThickness, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - cornerThickness, frame.bottom - frame.height() * cornerRatio, frame.right, frame.bottom, paint);

        // 绘制扫描框外的背景
        paint.setColor(resultBitmap != null ? resultColor : maskColor);
        // The four rectangles cover above, left of, right of and below the frame; they are drawn
        // after the brackets but lie outside the frame, so the brackets stay uncovered.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);

        // On the scan-line branch the gradient's end colors 0xFFFFFF carry no alpha byte and are
        // transparent, so the line fades out at both sides; the shader is cleared after drawing so
        // the result points use plain color.
        if (resultBitmap != null) {
            // 绘制结果图片
            paint.setAlpha(160);
            canvas.drawBitmap(resultBitmap, null, frame, paint);
        } else {
            // 更新扫描线的位置
            scanLinePosition += scanLineSpeed;
            // scanLinePosition is an int, so each += truncates: at density 2.75 the 8.25 px speed
            // moves it 8 px per frame, and it returns to the top once past the frame height.
            if (scanLinePosition > frame.height()) {
                scanLinePosition = 0;
            }

            // 计算渐变色
            scanLineGradient = new LinearGradient(frame.left, frame.top + scanLinePosition, frame.right, frame.top + scanLinePosition, gradientColors, gradientPositions, Shader.TileMode.CLAMP);

            // 设置扫描线的渐变
            paint.setShader(scanLineGradient);

            // 绘制扫描线
            canvas.drawRect(frame.left, frame.top + scanLinePosition, frame.right, frame.top + scanLinePosition + scanLineHeight, paint);

            // 重置渐变为null
            paint.setShader(null);

            // Result points arrive in preview coordinates; a 600 px frame over a 300 px preview
            // gives scaleX 2, so a point at x 50 lands 100 px right of frame.left.
            float scaleX = (float) frame.width() / previewFrame.width();
            float scaleY = (float) frame.height() / previewFrame.height();

            // Both lists are captured before the fields are replaced, so this frame draws its own
            // points while new detections gather in the fresh list.
            List<ResultPoint> currentPossible = this.possibleResultPoints;
            List<ResultPoint> currentLast = this.lastPossibleResultPoints;
            int frameLeft = frame.left;
            int frameTop = frame.top;
            // When there are points, possibleResultPoints gets a fresh list and lastPossibleResultPoints takes these points. The next frame
            // draws them smaller (radius 3) and fainter (alpha 80).
            if (currentPossible.isEmpty()) {
                // An empty list clears the older points, so faded dots last at most one frame
                // after detections stop.
                this.lastPossibleResultPoints = null;
            } else {
                this.possibleResultPoints = new ArrayList<>(5);
                this.lastPossibleResultPoints = currentPossible;
                paint.setAlpha(160);
                paint.setColor(resultPointColor);
                for (ResultPoint point : currentPossible) {
                    canvas.drawCircle(frameLeft + (int) (point.getX() * scaleX), frameTop
                            + (int) (point.getY() * scaleY), 6.0F, paint);
                }
            }
            if (currentLast != null) {
                paint.setAlpha(80);
                paint.setColor(resultPointColor);
                for (ResultPoint point : currentLast) {
                    canvas.drawCircle(frameLeft + (int) (point.getX() * scaleX), frameTop
                            + (int) (point.getY() * scaleY), 3.0F, paint);
                }
            }
        }
        // 只刷新扫描框的内容，其他地方不刷新
        postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
    }
}

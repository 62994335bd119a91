/*
 * Draws a bitmap as one textured quad through the shared program, fitting the quad to the view for
 * CENTER_INSIDE and CENTER_CROP and leaving it full size for other scale types. The texture upload
 * waits until markReady reports both the bitmap bit and the surface bit. quadVertices interleaves
 * x, y, z, u, v for four corners; fitTexCoords overwrites x and y in place, uploadTexture copies
 * the array into texCoordBuffer, and draw reads both attributes from that buffer with a 20-byte
 * stride.
 */
package org.velreren.basecore.widget.depthimage.render;

import android.graphics.Bitmap;
import android.opengl.GLUtils;
import android.widget.ImageView;

import java.nio.FloatBuffer;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.widget.depthimage.utils.BufferUtils;

import static android.opengl.GLES20.*;

public class ImageTextureRenderer extends RenderBase {

    int bitmapWidth;
    int bitmapHeight;
    ImageView.ScaleType scaleType;
    Bitmap bitmap;
    boolean recycleBitmap;
    FloatBuffer texCoordBuffer;

    int viewWidth;

    int viewHeight;

    int readyFlags = 0;

    static final String TAG = "GLImageView-Image";

    /**
     * Strip order top-left, bottom-left, top-right, bottom-right at z -3; v runs 0 at the top to 1
     * at the bottom, matching bitmap rows.
     */
    float[] quadVertices = {
            -1f, 1f, -3f, 0f, 0f,
            -1f, -1f, -3f, 0f, 1f,
            1f, 1f, -3f, 1f, 0f,
            1f, -1f, -3f, 1f, 1f,
    };

    public ImageTextureRenderer(ShaderProgram sharedRenderer) {
        super(sharedRenderer);
    }

    private void uploadTexture() {
        if (bitmap != null && !bitmap.isRecycled()) {
            int[] textures = new int[1];
            glGenTextures(1, textures, 0);
            glBindTexture(GL_TEXTURE_2D, textures[0]);
            glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
            glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
            glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
            glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
            GLUtils.texImage2D(GL_TEXTURE_2D, 0, bitmap, 0);
            textureId = textures[0];
            DebugLog.d(TAG, "Set Bitmap: texture genearated " + textureId);
        }
        // The bitmap corners, in pixels, listed in the same order as the quad's texture
        // coordinates (0,0), (0,1), (1,0), (1,1). They must be fitted before the buffer is
        // built from quadVertices. The sizes were read in setImage, so a bitmap recycled after
        // an earlier upload still has its quad refitted to a new view size.
        float[] texCoeffs = new float[8];
        texCoeffs[0] = 0;
        texCoeffs[1] = 0;
        texCoeffs[2] = 0;
        texCoeffs[3] = bitmapHeight;
        texCoeffs[4] = bitmapWidth;
        texCoeffs[5] = 0;
        texCoeffs[6] = bitmapWidth;
        texCoeffs[7] = bitmapHeight;
        fitTexCoords(texCoeffs);
        // Built after fitting so the buffer holds the fitted corners.
        texCoordBuffer = BufferUtils.toFloatBuffer(quadVertices);
        // Recycled only after texImage2D has copied the pixels.
        if (recycleBitmap && bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    // bit 1: bitmap set, bit 2: surface size known; ready once both are set
    private synchronized boolean markReady(int flag) {
        readyFlags |= flag;
        return readyFlags == 3;
    }

    /**
     * Example CENTER_INSIDE, view 1000x500, bitmap 200x100: both scales are 5, capped to 1, so
     * corner (0,0) maps to (-100,-50) then (-0.2, 0.2) and the bitmap keeps its pixel size;
     * CENTER_CROP uses 5 and the corner lands on (-1, 1).
     */
    private void fitTexCoords(float[] coords) {
        if (scaleType != ImageView.ScaleType.CENTER_INSIDE && scaleType != ImageView.ScaleType.CENTER_CROP) {
            return;
        }
        boolean isInside = scaleType == ImageView.ScaleType.CENTER_INSIDE;
        float widthScale = viewWidth / (float) bitmapWidth;
        float heightScale = viewHeight / (float) bitmapHeight;
        float scale = 1;
        if (isInside) {
            widthScale = widthScale < heightScale ? widthScale : heightScale;
            scale = widthScale > 1 ? 1 : widthScale;
        } else {
            scale = widthScale > heightScale ? widthScale : heightScale;
        }
        android.graphics.Matrix m = new android.graphics.Matrix();
        m.setTranslate(-(bitmapWidth >> 1), -(bitmapHeight >> 1));
        // Dividing by half the view size makes a quad as large as the view span -1 to 1; the
        // negative Y flips downward-growing bitmap rows to an upward axis.
        m.postScale(scale / (viewWidth >> 1), -scale / (viewHeight >> 1));
        m.mapPoints(coords);
        // Steps five floats per vertex, writing x and y and skipping z, u and v.
        int i = 0, j = 0, count = quadVertices.length;
        while (i < count) {
            quadVertices[i++] = coords[j++];
            quadVertices[i++] = coords[j++];
            i += 3;
        }
    }

    @Override
    public void invalidate() {
        // Clearing the surface bit makes the next onSurfaceChanged upload the texture again. A
        // bitmap recycled after its upload is gone, so then only the quad is refitted.
        readyFlags &= ~ 2;
    }

    @Override
    public void draw() {
        // Position reads from float 0 and texture coordinates from float 3, both with a stride of
        // five floats.
        texCoordBuffer.position(0);
        glVertexAttribPointer(program.positionHandle, 3, GL_FLOAT, false, 5 * 4, texCoordBuffer);
        texCoordBuffer.position(3);
        glVertexAttribPointer(program.texCoordHandle, 2, GL_FLOAT, false, 5 * 4, texCoordBuffer);
        // Twenty floats give four vertices, one strip of two triangles.
        glDrawArrays(GL_TRIANGLE_STRIP, 0, quadVertices.length / 5);
    }

    public void onSurfaceCreated() {
        // Flag 0 adds no bit; the upload runs only if both bits are still set from before.
        if (markReady(0)) {
            uploadTexture();
        }
    }

    public void onSurfaceChanged(int width, int height) {
        // Sizes below 1 are stored as 1.
        viewHeight = height < 1 ? 1 : height;
        viewWidth = width < 1 ? 1 : width;
        if (markReady(2)) {
            uploadTexture();
        }
    }

    /**
     * A null bitmap is ignored; sizes are read now so later refits work after the bitmap is
     * recycled.
     */
    public void setImage(Bitmap src, ImageView.ScaleType scaleType, boolean recycle) {
        if(src != null) {
            this.scaleType = scaleType;
            this.recycleBitmap = recycle;
            bitmap = src;
            bitmapWidth = bitmap.getWidth();
            bitmapHeight = bitmap.getHeight();
            if (markReady(1)) {
                uploadTexture();
            }
        }
    }
}

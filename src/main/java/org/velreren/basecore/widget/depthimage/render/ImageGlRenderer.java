/*
 * Drives one GLSurfaceView: each frame clears and binds the shared program, renders the depth
 * mesh, then the flat image unless mesh mode is on. The texture upload waits on two bits in
 * readyFlags, one for a bitmap handed over and one for a known surface size; setReadyFlag reports
 * true only on the call that completes both, so the upload runs once whichever side arrives last.
 * rebuildMesh switches to mesh mode, after which surface changes rebuild the mesh instead of
 * refitting the image.
 */
package org.velreren.basecore.widget.depthimage.render;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Debug;
import android.widget.ImageView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.widget.depthimage.utils.PixelCloudMaker;

public class ImageGlRenderer implements GLSurfaceView.Renderer  {

    private static final String TAG = "GLImageView";

    /**
     * The two bits add up to 3, the complete state checked by setReadyFlag.
     */
    private static final int FLAG_TEXTURE_READY = 1;

    private static final int FLAG_SURFACE_READY = 2;

    ImageTextureRenderer imageRenderer;

    DepthMeshRenderer meshRenderer;

    private boolean meshMode;

    private int surfaceWidth = 0;

    private int surfaceHeight = 0;

    private int readyFlags = 0;

    private PixelCloudMaker meshBuilder;

    private ShaderProgram program;

    public ImageGlRenderer(ShaderProgram program, DepthMeshRenderer meshRenderer, PixelCloudMaker builder) {
        this.program = program;
        this.meshRenderer = meshRenderer;
        this.meshBuilder = builder;
        if (program == null)
            throw new IllegalArgumentException("program cannot be null");
    }

    /**
     * Uploads the bitmap held by the builder without recycling it, then lets the builder drop it.
     */
    private void applyPendingBitmap() {
        Bitmap bitmap = meshBuilder.getSourceBitmap();
        if(bitmap != null) {
            meshRenderer.uploadBitmap(bitmap, false);
        }
        meshBuilder.recycleSource();
    }

    /**
     * From 2 with flag 1 the flags become 3 and it returns true; once at 3 every call returns
     * false until a bit is cleared.
     */
    private synchronized boolean setReadyFlag(int flag) {
        if (readyFlags != FLAG_TEXTURE_READY + FLAG_SURFACE_READY) {
            readyFlags |= flag;
            return readyFlags == FLAG_TEXTURE_READY + FLAG_SURFACE_READY;
        } else {
            return false;
        }
    }

    /**
     * The texture bit is cleared first, so the upload happens here only when the surface bit is
     * already set; otherwise the bitmap waits in the builder for onSurfaceChanged.
     */
    public void setBitmap(Bitmap src, boolean recycle) {
        if (src != null) {
            meshBuilder.setSourceBitmap(src);
            readyFlags = readyFlags & ~FLAG_TEXTURE_READY;
            if (setReadyFlag(FLAG_TEXTURE_READY)) {
                meshRenderer.uploadBitmap(src, recycle);
                meshBuilder.recycleSource();
            }
        }
    }

    public int getSurfaceHeight() {
        return surfaceHeight;
    }

    public int getSurfaceWidth() {
        return surfaceWidth;
    }

    /**
     * Drops the flat image and regenerates the mesh at the stored surface size, but only when the
     * surface bit is already set; recreate true forces the rebuild even at the same size.
     */
    public void rebuildMesh() {
        meshMode = true;
        imageRenderer = null;
        readyFlags = readyFlags & ~FLAG_TEXTURE_READY;
        if (setReadyFlag(FLAG_TEXTURE_READY)) {
            applyPendingBitmap();
            long time = System.currentTimeMillis();
            long cpuTime = Debug.threadCpuTimeNanos();
            meshRenderer.resetView(meshBuilder, surfaceWidth, surfaceHeight, true);
            DebugLog.d("LTTLST", "build vertices time " + (System .currentTimeMillis() - time) + " " + this + " " + (Debug.threadCpuTimeNanos() - cpuTime));
        }
    }

    /**
     * Clears both bits so the next bitmap and surface change both go through the upload path
     * again.
     */
    public void release() {
        if (imageRenderer != null) {
            imageRenderer.invalidate();
        }
        if (meshRenderer != null) {
            meshRenderer.invalidate();
        }
        readyFlags = 0;
    }

    /**
     * A new image renderer is built each call; meshMode is never cleared, so after rebuildMesh the
     * image is not drawn.
     */
    public void setImage(Bitmap bitmap, ImageView.ScaleType scaleType, boolean recycle) {
        imageRenderer = new ImageTextureRenderer(program);
        imageRenderer.setImage(bitmap, scaleType, recycle);
    }

    public boolean onTouch(double offsetX, double offsetY, int action) {
        if (meshRenderer != null) {
            return meshRenderer.handleTouch(offsetX, offsetY, action);
        }
        return false;
    }

    @Override
    public void onDrawFrame(GL10 unused) {
        long time = System.currentTimeMillis();
        long cpuTime = Debug.threadCpuTimeNanos();
        program.use();
        meshRenderer.render();
        // The mesh renderer runs every frame; the image is drawn after it, so it sits over the
        // mesh where depths allow.
        if (!meshMode && imageRenderer != null) {
            imageRenderer.render();
        }
        DebugLog.d("LTTLST", "onDrawFrame time " + (System .currentTimeMillis() - time) + "  " + (Debug.threadCpuTimeNanos() - cpuTime));
    }

    @Override
    public void onSurfaceChanged(GL10 unused, int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
        GLES20.glViewport(0, 0, width, height);
        // The pending bitmap is uploaded here when the surface is the last of the two pieces to
        // arrive.
        if (setReadyFlag(FLAG_SURFACE_READY)) {
            applyPendingBitmap();
        }
        if (meshMode) {
            long time = System.currentTimeMillis();
            long cpuTime = Debug.threadCpuTimeNanos();
            // recreate is false, so the mesh is only regenerated if the size differs from the last
            // one.
            meshRenderer.resetView(meshBuilder, width, height, false);
            DebugLog.d("LTTLST", "build vertices time " + (System .currentTimeMillis() - time) + " " + this + " " + (Debug.threadCpuTimeNanos() - cpuTime));
        } else if (imageRenderer != null) {
            imageRenderer.onSurfaceChanged(width, height);
        }
    }

    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        // Builds the program and its handles on the new context before any child renderer touches
        // GL.
        program.initHandles();
        if (imageRenderer != null) {
            imageRenderer.onSurfaceCreated();
        }
    }

}

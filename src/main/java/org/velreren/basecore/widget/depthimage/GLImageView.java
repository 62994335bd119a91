/*
 * A GL surface view that renders an image paired with a depth bitmap and turns touch drags and
 * device rotation into view angles for the renderer. Two background tasks load the image and its
 * depth map, either from assets or through ImageLoader. A third task waits for both and configures
 * PixelCloudMaker, and a UI-thread task then calls onDataLoaded so the renderer rebuilds its mesh
 * on the GL thread. Input reaches renderer.onTouch, and a redraw is requested only when it reports
 * a change. A three-bit StateCheck combines sensor enabled, chain success and window attachment to
 * decide whether the rotation sensor is registered.
 */
package org.velreren.basecore.widget.depthimage;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.IntRange;
import androidx.annotation.UiThread;

import java.io.IOException;
import java.io.InputStream;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.taskmanager.Task;
import org.velreren.basecore.taskmanager.TaskRegistry;
import org.velreren.basecore.taskmanager.TaskSync;
import org.velreren.basecore.widget.depthimage.render.DepthMeshRenderer;
import org.velreren.basecore.widget.depthimage.render.GLHandler;
import org.velreren.basecore.widget.depthimage.render.ImageGlRenderer;
import org.velreren.basecore.widget.depthimage.render.ShaderProgram;
import org.velreren.basecore.widget.depthimage.utils.PixelCloudMaker;
import org.velreren.basecore.widget.depthimage.utils.RotationDegreeTool;
import org.velreren.basecore.widget.depthimage.utils.StateCheck;
import org.velreren.basecore.widget.depthimage.utils.SurfaceController;

public class GLImageView extends GLSurfaceView implements RotationDegreeTool.IRotationChange, GLHandler {
    private final String tag = "GLImageView";

    /**
     * Guards registerSensor and unregisterSensor so that attach and detach with RotationDegreeTool
     * happen only on a change of state.
     */
    private boolean sensorRegistered;

    private String imagePath;

    /**
     * Chooses how loadPendingImage reloads imagePath. It also feeds the boolean flags passed to
     * the renderer and to PixelCloudMaker.configure.
     */
    private int sourceMode;

    private static final int MODE_NETWORK = 1;

    /**
     * MODE_NETWORK_ALT shares the value 1 with MODE_NETWORK, and MODE_ASSET_ALT shares 0 with
     * MODE_ASSET, so comparisons against either name in a pair behave the same.
     */
    private static final int MODE_NETWORK_ALT = 1;

    private static final int MODE_ASSET = 0;

    private static final int MODE_ASSET_ALT = 0;

    private static final int MODE_EXTRA = 2;

    /**
     * True from the request of an image pair until onDataLoaded. While it is set, loadPendingImage
     * does nothing.
     */
    private boolean loading;

    /**
     * Bit 0 is set by setSensorEnabled, bit 1 by the image chain's outcome, and bit 2 by window
     * attach and detach.
     */
    private StateCheck stateCheck;

    /**
     * True during a touch gesture. While set, onDeviceRoationChange ignores sensor updates so that
     * only the touch drives the renderer.
     */
    private boolean touching;
    /**
     * Configured by the image chain from the depth and image bitmaps, and shared with the renderer
     * built in init.
     */
    PixelCloudMaker filter = new PixelCloudMaker(8);

    ImageGlRenderer renderer;

    ShaderProgram glHelper;
    DepthMeshRenderer scene;
    /**
     * Radians per pixel of drag, recomputed in onLayout. It stays 1 until the first layout.
     */
    double scaleX = 1;
    double scaleY = 1;
    PointF focusPoint;
    float lastRotation;
    /**
     * While null, SurfaceController is never called on attach or detach.
     */
    private Integer surfaceLevel = null;
    float lastTouchX;

    float lastTouchY;
    float halfWidth;
    float halfHeight;
    private boolean touchModeEnabled = true;

    public GLImageView(Context context) {
        super(context);
        init();
    }

    public GLImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    abstract static class BitmapListener implements AbstractImageLoader.ImageListener {

        /**
         * An error status reaches onBitmapLoaded as a null bitmap.
         */
        @Override
        public void onErrorResponse(int statusCode) {
            onBitmapLoaded(null);
        }

        @Override
        public void onSuccessResponse(Bitmap bitmap, String url) {
            onBitmapLoaded(bitmap);

        }

        public abstract void onBitmapLoaded(Bitmap bitmap);
    }

    static class TaskBitmapListener extends BitmapListener {
        int taskId;

        public TaskBitmapListener(int taskId) {
            this.taskId = taskId;
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap) {
            TaskRegistry.setTaskResult(taskId, bitmap);
        }
    }

    /**
     * For example, clamp(20, 0, 15) gives 15 and clamp(-3, 0, 15) gives 0.
     */
    private float clamp(float val, float min, float max) {
        if (val < min) {
            val = min;
        } else if (val > max) {
            val = max;
        }
        return val;
    }

    /**
     * Works like clamp with the upper bound given first: clampNegative(-20, 0, -15) gives -15 and
     * clampNegative(5, 0, -15) gives 0.
     */
    private float clampNegative(float val, float pos, float neg) {
        if (val > pos) {
            val = pos;
        } else if (val < neg) {
            val = neg;
        }
        return val;
    }

    /**
     * Used by onDeviceRoationChange: a yaw jump larger than 3π/2 is treated as a wrap and
     * corrected by a full turn.
     */
    final float RADIAN_270 = (float) (3 * Math.PI / 2);
    final float RADIAN_360 = (float) (2 * Math.PI);

    /**
     * 将图片翻转相应度数
     */
    private void applyTouchDelta(float x, float y, int action) {
        // lastTouchX and lastTouchY are set only on ACTION_DOWN, so each delta is measured from
        // where the gesture began. The x delta is last minus current while the y delta is current
        // minus last, so dragging left or down both give positive values before scaling to
        // radians.
        float disX = lastTouchX - x;
        float disY = y - lastTouchY;
        double rotdx = disX * scaleX;
        double rotdy = disY * scaleY;

        DebugLog.d(tag, disX + " " + disY);
        // The view renders only when dirty, so a frame is requested only when the renderer reports
        // a change.
        if (renderer != null && renderer.onTouch(rotdx, rotdy, action)) {
            requestRender();
        }
    }


    public void setAnitiShakeEnabled(boolean enabled) {
        if (scene != null) {
            scene.setLockAxis(enabled);
        }
    }

    public void setAssetImage(String relative, String depthPath) {
        setAssetImages(relative, depthPath, -1, -1);
    }

    /**
     * Stores depthPath as imagePath for later reloads by loadPendingImage. It then creates two
     * asset-decoding tasks and wires the combining chain to them before posting them. Width and
     * height of -1 are passed through unchanged to PixelCloudMaker.configure.
     */
    public void setAssetImages(String relative, String depthPath, int incertW, int incertH) {
        imagePath = depthPath;
        sourceMode = MODE_ASSET_ALT;
        loading = true;
        Task relativeDao = new Task() {
            @Override
            public void doTask() {
                Context context = getContext();
                // With no context, the task sets no result.
                if (context != null) {
                    Bitmap bitmap = decodeAssetBitmap(context, relative);
                    setResult(bitmap);
                }
            }
        };

        Task depthDao = new Task() {
            @Override
            public void doTask() {
                Context context = getContext();
                if (context != null) {
                    Bitmap bitmap = decodeAssetBitmap(context, depthPath);
                    setResult(bitmap);
                }
            }
        };
        startImageChain(relativeDao, depthDao, relativeDao.getTaskId(), depthDao.getTaskId(), incertW, incertH);

        relativeDao.postAsync();
        depthDao.postAsync();
    }

    /**
     * Null bitmaps are dropped. The renderer is checked again inside the runnable because the
     * runnable runs later on the GL thread.
     */
    private void applyBitmap(Bitmap bitmap) {
        if (renderer != null && bitmap != null) {
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    if (renderer != null) {
                        renderer.setBitmap(bitmap, sourceMode == MODE_ASSET);
                        requestRender();
                    }
                }
            });
        }
    }

    /**
     * The order matters: ShaderProgram and DepthMeshRenderer must exist before the ImageGlRenderer
     * built from them, and GLSurfaceView requires setRenderer before setRenderMode.
     */
    private void init() {
        glHelper = new ShaderProgram(this);
        scene = new DepthMeshRenderer(glHelper);
        scene.setGlHandler(GLImageView.this);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        focusPoint = new PointF();
        setRenderer(renderer = new ImageGlRenderer(glHelper, scene, filter));
        setRenderMode((GLSurfaceView.RENDERMODE_WHEN_DIRTY));
        requestRender();
        stateCheck = new StateCheck(3);
        stateCheck.setStateChange(new StateCheck.StateChange() {
            @Override
            public void onStateChange(final boolean bitmap) {
                // Bit 1 is set inside a background task, so this callback can arrive off the main
                // thread. The sensor calls, marked @UiThread, are posted to the UI thread in that
                // case.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    handleSensorState(bitmap);
                } else {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            handleSensorState(bitmap);
                        }
                    });
                }
            }
        });
    }

    @UiThread
    private void registerSensor() {
        // The flag is set true even when it already was, so attach happens only on a change from
        // false to true.
        if (!sensorRegistered) {
            DebugLog.d(tag, "try register sensor");
            RotationDegreeTool.attach(getContext(), GLImageView.this);
        }
        sensorRegistered = true;
    }

    @UiThread
    public void unregisterSensor() {
        if (sensorRegistered) {
            DebugLog.d(tag, "try un-register sensor");
            RotationDegreeTool.detach(GLImageView.this);
        }
        sensorRegistered = false;
    }

    @Override
    public void glPost(Runnable runnable) {
        queueEvent(runnable);
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Window attachment is tracked as bit 2. SurfaceController is involved only after
        // setSurfaceLevel has been called.
        stateCheck.setBit(2, true);
        if (surfaceLevel != null) {
            SurfaceController.attach(this, surfaceLevel);
        }

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stateCheck.setBit(2, false);
        if (surfaceLevel != null) {
            SurfaceController.detach(this, surfaceLevel);
        }
    }

    /**
     * Runs on the UI thread from the task that follows a successful chain. It clears loading and
     * asks the renderer to rebuild its mesh on the GL thread.
     */
    public void onDataLoaded() {
        loading = false;
        DebugLog.d(tag, "onDataLoaded called ");
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (renderer != null) {
                    renderer.rebuildMesh();
                }
                requestRender();
            }
        });
    }

    private void startImageChain(Task bitmapLoader1, Task bitmapLoader2, final int id1, final int id2, final int inW, final int inH) {
        // Bit 1 is cleared first and set again only when both bitmaps are non-null.
        // PixelCloudMaker is configured whenever the depth bitmap exists, even if the image bitmap
        // is null. The task's Boolean result reports whether configure ran.
        stateCheck.setBit(1, false);
        Task mail = new Task() {
            @Override
            public void doTask() {
                Bitmap cloudBitmap;
                Bitmap depthBitmap;
                TaskSync.waitForTasks(id1, id2);
                Bitmap first = getTaskResult(id1, Bitmap.class);
                Bitmap second = getTaskResult(id2, Bitmap.class);
                DebugLog.e(tag, " on make chain  " + (second == null) + "  " + (first == null));
                boolean success = false;
                if (second != null && first != null) {
                    cloudBitmap = first;
                    depthBitmap = second;
                    success = true;
                } else {
                    cloudBitmap = first;
                    depthBitmap = second;
                }
                stateCheck.setBit(1, success);
                if (depthBitmap != null) {
                    filter.configure(depthBitmap, cloudBitmap, inW, inH, 200, sourceMode == MODE_ASSET_ALT);
                    setResult(true);
                } else {
                    setResult(false);
                }
            }
        };
        // URL loads have no Task objects, only ids from TaskRegistry, so the dependency is
        // expressed by id.
        if (bitmapLoader1 == null || bitmapLoader2 == null) {
            mail.dependOnTaskIds(id1, id2).postAsync();
        } else {
            mail.dependOn(bitmapLoader1, bitmapLoader2).postAsync();
        }
        // The follow-up runs on the UI thread after the combining task. It calls onDataLoaded only
        // for a true result, so on false or null loading stays true.
        final int id = mail.getTaskId();

        //after make cloud
        new Task() {
            @Override
            public void doTask() {
                Boolean success = getTaskResult(id, Boolean.class);
                if (success != null && success) {
                    //success make cloud
                    onDataLoaded();
                }
            }
        }.dependOn(mail).postUI();
    }

    /**
     * Called on surface creation. It reloads only imagePath, the depth path, and hands it straight
     * to the renderer through applyBitmap without the chain. It does nothing while a chain is
     * loading, when no path is set, or for other modes.
     */
    private void loadPendingImage() {
        if (!loading && imagePath != null && imagePath.length() > 0) {
            if (sourceMode == MODE_ASSET) {
                new Task() {
                    @Override
                    public void doTask() {
                        Context context = getContext();
                        if (context != null) {
                            Bitmap bitmap = decodeAssetBitmap(context, imagePath);
                            applyBitmap(bitmap);
                        }
                    }
                }.postAsync();
            } else if (sourceMode == MODE_NETWORK) {
                loadBitmapFromUrl(imagePath, new BitmapListener() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap) {
                        applyBitmap(bitmap);
                    }
                });
            }
        }
    }

    /**
     * Returns null when the asset cannot be opened or decoded.
     */
    private Bitmap decodeAssetBitmap(Context context, String path) {
        InputStream is = null;
        try {
            AssetManager assetManager = context.getAssets();
            is = assetManager.open(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Bitmap cloudBitmap = null;
        if (is != null) {
            cloudBitmap = BitmapFactory.decodeStream(is);
        }
        if (cloudBitmap != null) {
            DebugLog.d(tag, path + " decode success");
        }
        return cloudBitmap;
    }

    public void setUrlImage(String relative, String depth) {
        setUrlImages(relative, depth, -1, -1);
    }

    /**
     * Allocates both task ids before starting the loads so the chain can wait on them. Each
     * TaskBitmapListener stores its bitmap, or null on error, under its id.
     */
    public void setUrlImages(String relative, String depth, int width, int height) {
        imagePath = depth;
        sourceMode = MODE_NETWORK;
        loading = true;
        int id1 = TaskRegistry.newTaskId();
        int id2 = TaskRegistry.newTaskId();
        startImageChain(null, null, id1, id2, width, height);
        loadBitmapFromUrl(relative, new TaskBitmapListener(id1));
        loadBitmapFromUrl(depth, new TaskBitmapListener(id2));
    }

    private void loadBitmapFromUrl(String path, BitmapListener listener) {
        Context context = getContext();
        if (context != null) {
            ImageLoader.loadImage(context, path, listener);
        }
    }

    @Override
    public void onDeviceRoationChange(float[] rotation) {
        // Yaw is index 2. If it jumps more than 3π/2 from the last value, a full turn is added or
        // subtracted: last 3.0 and now -3.1 give dz -6.1, below -4.71, so yaw becomes about 3.18.
        // The corrected value is written back into the caller's array. Phase 3 sets sensor input
        // apart from the touch phases 0 to 2.
        if (!touching) {
            float now = rotation[2];
            float dz = now - lastRotation;
            if (dz > RADIAN_270) {
                rotation[2] = rotation[2] - RADIAN_360;
            } else if (dz < -RADIAN_270) {
                rotation[2] = rotation[2] + RADIAN_360;
            }
            lastRotation = rotation[2];
            if (renderer != null && renderer.onTouch(rotation[2], rotation[1], 3)) {
                requestRender();
            }
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // For a width of 1080: halfWidth is 540 and scaleX is 0.1745/540, about 0.000323 rad/px,
        // so a drag of half the width maps to 10°. Vertically, a drag of 0.55 of half the height
        // maps to 15°.
        halfWidth = (getWidth() >> 1);
        halfHeight = (getHeight() >> 1);

        scaleX = Math.toRadians(10) / halfWidth;
        scaleY = Math.toRadians(15) / ((halfHeight * 0.55));

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With touch mode off, events go straight to the superclass and touching and the last
        // touch point are left unchanged. With it on, returning true keeps the view receiving the
        // rest of the gesture.
        if (touchModeEnabled) {
            int action = event.getAction();
            float x, y;
            x = event.getX();
            y = event.getY();
            // renderer touch phases: 0 down, 1 move, 2 up
            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    touching = true;
                    lastTouchX = x;
                    lastTouchY = y;
                    applyTouchDelta(x, y, 0);
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    applyTouchDelta(x, y, 1);
                    break;
                }
                // Cancel is handled like up, so touching is cleared and rotation input resumes.
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {
                    applyTouchDelta(x, y, 2);
                    touching = false;
                    break;
                }
            }
            super.onTouchEvent(event);
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void setFocusDepth(float depth) {
        if (scene != null) {
            scene.setPerspectiveAngle(depth);
        }
    }

    public void setMaxX(float maxX) {
        // Limits are given in degrees, clamped to 0..15 and converted to radians.
        float degreeMaxX = clamp(maxX, 0, 15);
        if (scene != null) {
            scene.setMaxX((float) Math.toRadians(degreeMaxX));
        }
    }

    public void setMaxY(float maxY) {
        float degreeMaxY = clamp(maxY, 0, 15);
        if (scene != null) {
            scene.setMaxY((float) Math.toRadians(degreeMaxY));
        }
    }

    public void setMinY(float minY) {
        // Minimum limits are clamped to -15..0 degrees before conversion to radians.
        float degreeMinY = clampNegative(minY, 0, -15);
        if (scene != null) {
            scene.setMinY((float) Math.toRadians(degreeMinY));
        }
    }

    public void setMinx(float minx) {
        float degreeMinX = clampNegative(minx, 0, -15);
        if (scene != null) {
            scene.setMinX((float) Math.toRadians(degreeMinX));
        }
    }

    /**
     * 设置占位图片
     */
    public void setPlaceHolderImage(@DrawableRes int drawableId) {
        // Decodes on the calling thread and calls the renderer directly rather than through
        // queueEvent.
        Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), drawableId);
        renderer.setImage(bitmap, ImageView.ScaleType.CENTER_INSIDE, true);
    }

    public void setSensorEnabled(boolean enabled) {
        // Bit 0 is the caller's switch for sensor use.
        stateCheck.setBit(0, enabled);
    }


    /**
     * 设置传感器采样频率
     */
    public void setSensorLevel(int delay){
        RotationDegreeTool.setSensorDelay(delay);
    }

    private void handleSensorState(boolean on) {
        if (on) {
            registerSensor();
        } else {
            unregisterSensor();
        }
    }

    /**
     * Read only at attach and detach, so a change takes effect on the next attach.
     */
    public void setSurfaceLevel(@IntRange(from = 0, to = 9) int level) {
        surfaceLevel = level;
    }

    /**
     * 触摸交互能力
     */
    public void setTouchModeEnabled(boolean enable) {
        touchModeEnabled = enable;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        super.surfaceCreated(holder);
        // After surfaceDestroyed has released the renderer, a new surface reloads the image
        // through loadPendingImage.
        loadPendingImage();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
        if (renderer != null) {
            renderer.release();
        }
    }

    public void setOffset(float offsetWidth, float offsetHeight) {
        if (filter != null) {
            filter.setMargins(offsetWidth, offsetHeight);
        }
    }

    public void setImageResource(@DrawableRes int resId, ImageView.ScaleType type) {
        Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), resId);
        renderer.setImage(bitmap, type, true);
    }

    public void setImageBitmap(Bitmap bitmap, ImageView.ScaleType type, boolean isDepth) {
        renderer.setImage(bitmap, type, isDepth);
    }

    public void setImageBitmapInside(Bitmap bitmap, boolean isDepth) {
        renderer.setImage(bitmap, ImageView.ScaleType.CENTER_INSIDE, isDepth);
    }

    /**
     * Clamps like the individual setters but passes the clamped values to setRange in degrees,
     * without radian conversion.
     */
    public void setViewAngles(float minX, float maxX, float minY, float maxY, float depth) {
        if (scene != null) {
            float minx = clampNegative(minX, 0, -15);
            float miny = clampNegative(minY, 0, -15);
            float maxx = clamp(maxX, 0, 15);
            float maxy = clamp(maxY, 0, 15);
            scene.setRange(minx, maxx, miny, maxy, depth);
        }
    }
}

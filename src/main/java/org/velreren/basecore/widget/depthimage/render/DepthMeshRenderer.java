/*
 * Draws a textured depth mesh as runs of indexed triangle strips and turns touch offsets into two
 * view angles that move and turn the camera. The public setters setVertices, setTextureVertices
 * and addMesh take the mesh data, and resetView clears the strip lists, matrices and angles before
 * handing the renderer itself to a PixelCloudMaker. draw walks the front list, then the back list,
 * each strip rebinding the shared buffers at its own offset. handleTouch keeps the angles at
 * gesture start, adds offsets on release inside the min/max box, and on cancel defers to the
 * OrientationLimiter, which is rebuilt whenever a bound changes.
 */
package org.velreren.basecore.widget.depthimage.render;

import android.graphics.Bitmap;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.view.MotionEvent;

import java.nio.FloatBuffer;
import java.util.LinkedList;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.widget.depthimage.utils.BufferUtils;
import org.velreren.basecore.widget.depthimage.utils.OrientationLimiter;
import org.velreren.basecore.widget.depthimage.utils.PixelCloudMaker;
import org.velreren.basecore.widget.depthimage.utils.ShortBufferHolder;

import static android.opengl.GLES20.*;

public class DepthMeshRenderer extends RenderBase {

    private static final String TAG = "GLImageView";

    /**
     * Two floats per vertex, indexed with the same vertex offset as the positions in mesh.
     */
    FloatBuffer textureVertices;

    /**
     * Wraps the position buffer, three floats per vertex.
     */
    BufferUtils mesh;

    /**
     * Taken from setVertices' width argument and used as the X of the pivot the view turns around
     * in updateMatrix.
     */
    private float originX;

    private float originY;

    private float sizeX;

    private float sizeY;

    private int viewWidth;

    private int viewHeight;

    /**
     * Angles captured by any action other than up or cancel, so a release adds its offset to where
     * the gesture began.
     */
    double dragStartX;
    double dragStartY;
    double angleX;
    double angleY;
    double clampedX;
    double clampedY;

    /**
     * Each holder gives a starting vertex offset, an index count and an unsigned-short index
     * buffer for one strip.
     */
    LinkedList<ShortBufferHolder> backItems = new LinkedList<>();
    LinkedList<ShortBufferHolder> frontItems = new LinkedList<>();

    /**
     * Float copies of angleX and angleY; angleYFloat feeds the look-at eye and target.
     */
    float angleXFloat;
    float angleYFloat;

    /**
     * angleX goes through Math.toDegrees, so the X bounds are radians; angleY moves the look-at
     * points, so the Y bounds are in scene units.
     */
    private double minX = -4.2;
    private double maxX = 4.2;
    private double minY = -10.0;
    private double maxY = 10.0;
    /**
     * Equals 112.5 degrees; only read when resetView passes it to the cloud maker.
     */
    private float perspectiveAngle = 45f * 2.5f;

    /**
     * Grid limits paired with the angle bounds, the same values as the GRID constants below.
     */
    private OrientationLimiter angleMapper = new OrientationLimiter(
            25, 75, minX, maxX,
            35, 65, minY, maxY
    );

    /**
     * Reused output of clampAngles: index 0 is X, index 1 is Y.
     */
    double[] angleOut = new double[2];

    public DepthMeshRenderer(ShaderProgram sharedRenderer) {
        super(sharedRenderer);
    }

    private static final int GRID_X_MIN = 25;
    private static final int GRID_X_MAX = 75;
    private static final int GRID_Y_MIN = 35;
    private static final int GRID_Y_MAX = 65;

    /**
     * Attribute pointers are rebound per strip at its offset, so strip indices count from that
     * strip's first vertex; with unsigned shorts each strip can reach 65536 vertices past its
     * offset.
     */
    private void drawMeshes(LinkedList<ShortBufferHolder> items) {
        for (ShortBufferHolder item : items) {
            int first = item.offset;
            int count = item.count;
            FloatBuffer buffer = mesh.getVertices();
            // Offset 100 starts positions at float 300 and texture coordinates at float 200;
            // strides 12 and 8 are three and two floats of four bytes.
            buffer.position(first * 3);
            glVertexAttribPointer(program.positionHandle, 3, GL_FLOAT, false, 12, buffer);
            textureVertices.position(first * 2);
            glVertexAttribPointer(program.texCoordHandle, 2, GL_FLOAT, false, 8, textureVertices);
            glDrawElements(GL_TRIANGLE_STRIP, count, GL_UNSIGNED_SHORT, item.buffer);
        }
    }

    /**
     * Keeps the filtering flag across the rebuild, since a new limiter does not carry it over from
     * the old one.
     */
    private void recreateAngleMapper() {
        boolean lockAxis = angleMapper != null ? angleMapper.isFiltering() : false;
        angleMapper = new OrientationLimiter(
                GRID_X_MIN, GRID_X_MAX, minX, maxX,
                GRID_Y_MIN, GRID_Y_MAX, minY, maxY
        );
        if (lockAxis) {
            angleMapper.setFiltering(lockAxis);
        }
    }

    @Override
    protected void draw() {
        // Front strips first; with the LEQUAL depth test from ShaderProgram.use, back strips only
        // cover pixels at equal or nearer depth.
        drawMeshes(frontItems);
        drawMeshes(backItems);
    }

    @Override
    protected void updateMatrix() {
        // Eye at (0, -angleY, 1) looks at (0, -0.66 angleY, 0); for angleY 10 the eye sits at y
        // -10 and the target at y -6.6, so Y both lifts and tilts the view.
        Matrix.setLookAtM(viewMatrix, 0, 0, -angleYFloat, 1f, 0, -angleYFloat * .66f, 0f, 0f, 1, 0f);
        // Translate, rotate about the Y axis, translate back: turns the scene around the point
        // (originX, 0, -1) instead of the origin.
        Matrix.translateM(viewMatrix, 0, originX, 0, -1);
        Matrix.rotateM(viewMatrix, 0, (float) Math.toDegrees(angleX), 0, 1f, 0f);
        Matrix.translateM(viewMatrix, 0, -originX, 0, 1);
        // MVP is projection times view and is sent to the uniform each call.
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, viewMatrix, 0);
        glUniformMatrix4fv(program.mvpHandle, 1, false, mvpMatrix, 0);
    }

    @Override
    public void invalidate() {
    }

    /**
     * Generates a new texture with linear filtering and edge clamping and uploads level 0; GL
     * calls need the context current on the calling thread, and the bitmap is recycled only when
     * asked.
     */
    public void uploadBitmap(Bitmap bitmap, boolean recycle) {
        if (bitmap != null) {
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
            if(recycle)
            bitmap.recycle();
        }
    }

    /**
     * Skips all work when the size matches and recreate is false, so a repeated surface change at
     * the same size keeps the mesh and angles.
     */
    public void resetView(PixelCloudMaker cloudMaker, int width, int height, boolean recreate) {
        if (recreate || width != viewWidth || height != viewHeight) {
            viewHeight = height;
            viewWidth = width;
            backItems.clear();
            frontItems.clear();
            resetMatrix(viewMatrix);
            resetMatrix(projectionMatrix);
            resetMatrix(mvpMatrix);
            // Strip lists were just cleared, so the maker's output replaces the old mesh; the
            // maker is then told to recycle its data.
            cloudMaker.generate(this, width, height, perspectiveAngle, true);
            cloudMaker.recycleAll();
            dragStartX = 0;
            dragStartY = 0;
            angleXFloat = 0;
            angleYFloat = 0;
            angleX = 0;
            angleY = 0;
            angleMapper.reset();
        }
    }

    /**
     * Either half may be null and is then skipped, so a pair can add to one list only.
     */
    public void addMesh(ShortBufferHolder front, ShortBufferHolder back) {
        if (front != null) {
            frontItems.add(front);
        }
        if (back != null) {
            backItems.add(back);
        }
    }

    public void setTextureVertices(FloatBuffer vertices) {
        textureVertices = vertices;
        DebugLog.d(TAG, "build vertices: onTextureVerticesMade" + textureVertices.capacity());
    }

    /**
     * Stores the width argument as the pivot X and keeps the other arguments in fields.
     */
    public void setVertices(FloatBuffer vertices, float width, float height, float radius, float angle) {
        mesh = new BufferUtils(vertices, width, height, radius);
        originX = width;
        originY = height;
        sizeX = radius;
        sizeY = angle;
        DebugLog.d(TAG, "build vertices: onVerticesMade" + vertices.capacity());
    }

    public void setLockAxis(boolean lock) {
        angleMapper.setFiltering(lock);
    }

    public void setPerspectiveAngle(float degrees) {
        perspectiveAngle = degrees;
    }

    /**
     * Bounds are doubles and values floats, so setMaxX(4.2f) widens to a number that differs from
     * 4.2 and still rebuilds the limiter.
     */
    public void setMaxX(float value) {
        if (maxX != value) {
            maxX = value;
            recreateAngleMapper();
        }
    }

    public void setMaxY(float value) {
        if (maxY != value) {
            maxY = value;
            recreateAngleMapper();
        }
    }

    public void setMinY(float value) {
        if (minY != value) {
            minY = value;
            recreateAngleMapper();
        }
    }

    public void setMinX(float value) {
        if (minX != value) {
            minX = value;
            recreateAngleMapper();
        }
    }

    /**
     * The perspective angle is stored on every call but only used at the next mesh generation in
     * resetView.
     */
    public void setRange(float minXValue, float maxXValue, float minYValue, float maxYValue, float perspectiveDegree) {
        if (minXValue != minX || minYValue != minY || maxXValue != maxX || maxYValue != maxY) {
            minX = minXValue;
            maxX = maxXValue;
            minY = minYValue;
            maxY = maxYValue;
            recreateAngleMapper();
        }
        perspectiveAngle = perspectiveDegree;
    }

    /**
     * Returns true only when the angles changed enough to redraw; X and Y are offsets in angle
     * units.
     */
    public boolean handleTouch(double x, double y, int status) {
        if (status == MotionEvent.ACTION_CANCEL) {
            // Cancel hands the raw offsets to the limiter; its result is applied only if it
            // reports success and moves either angle by more than 0.0015.
            if (angleMapper.clampAngles(x, y, angleOut)) {
                if (Math.abs(angleX - angleOut[0]) > 0.0015 || Math.abs(angleY - angleOut[1]) > 0.0015) {
                    clampedX = angleOut[0];
                    clampedY = angleOut[1];
                    angleXFloat = (float) (angleX = clampedX);
                    angleYFloat = (float) (angleY = clampedY);
                    return true;
                }
            }
            return false;
        } else if (status == MotionEvent.ACTION_UP) {
            // Release adds the offset to the start angles and clamps to the box; start 4.0 with x
            // 0.5 gives 4.5, clamped to maxX 4.2.
            clampedX = dragStartX + x;
            clampedY = dragStartY + y;
            if (clampedX < minX) {
                clampedX = minX;
            } else if (clampedX > maxX) {
                clampedX = maxX;
            }
            if (clampedY < minY) {
                clampedY = minY;
            } else if (clampedY > maxY) {
                clampedY = maxY;
            }
            if (Math.abs(angleX - clampedX) > 0.001 || Math.abs(angleY - clampedY) > 0.001) {
                angleXFloat = (float) (angleX = clampedX);
                angleYFloat = (float) (angleY = clampedY);
                return true;
            } else {
                return false;
            }
        } else {
            // Down, move and other actions re-capture the current angles; since only up and cancel
            // change them, moves leave the base as it was.
            dragStartX = angleX;
            dragStartY = angleY;
            return false;
        }
    }

}

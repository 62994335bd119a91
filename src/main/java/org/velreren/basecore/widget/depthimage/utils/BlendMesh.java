/*
 * Builds a regular grid of 2D vertices, lifts each vertex by the green channel of a depth bitmap,
 * and turns the grid into triangle-strip index lists and float buffers for DepthMeshRenderer. A
 * usual order is: construct, applyTransform (moves vertices to view-centred coordinates and sets
 * origin), loadHeightsFromBitmap, then uploadGeometry and one of the build*Indices methods.
 * vertexX, vertexY and heights are parallel arrays in row-major order, so vertex (ix, iy) is at iy
 * * vertexCountX + ix. threshold and baseHeight are shared by the height remap, the index split
 * and the values sent to the renderer.
 */
package org.velreren.basecore.widget.depthimage.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.widget.depthimage.render.DepthMeshRenderer;

public class BlendMesh {
    short[] vertexX, vertexY;
    // 由深度图绿色通道得到的顶点高度
    short[] heights = null;
    int vertexCountX, vertexCountY;
    int meshWidth, meshHeight;
    int segmentsX, segmentsY;
    private int viewWidth, viewHeight;
    float offsetX, offsetY;
    float scale;
    int width, height;
    final private String tag = "ZBlendMesh";

    /**
     * threshold starts from the constructor and is raised and remapped by loadHeightsFromBitmap
     * before buildSplitIndices uses it; maxHeight only grows and is never reset.
     */
    float threshold, maxHeight = 0;
    short baseHeight = 25;
    private float[] origin;
    /**
     * -1 means unset; the first applyTransform copies its content size here unless the
     * seven-argument constructor already set it.
     */
    int defaultWidth = -1, defaultHeight = -1;


    public BlendMesh(int width, int height, int xSegs, int ySegs) {
        initGrid(width, height, xSegs, ySegs);
    }

    /**
     * Splits width and height into xSegs by ySegs cells, so both counts must be positive. Example:
     * width 100 and xSegs 4 give xStep 25 and columns 0, 25, 50, 75, 100, repeated on each row.
     */
    private void initGrid(int width, int height, int xSegs, int ySegs) {
        meshHeight = height;
        meshWidth = width;
        vertexCountY = ySegs + 1;
        vertexCountX = xSegs + 1;
        int numVertices = vertexCountX * vertexCountY;

        vertexX = new short[numVertices];
        vertexY = new short[numVertices];

        // 逻辑 : (xSegs + 1) * (ySegs + 1) 个点
        DebugLog.log("LTTLST", "mesh item count " + numVertices);

        float xStep = width * 1.0f / xSegs;
        float yStep = height * 1.0f / ySegs;
        segmentsX = xSegs;
        segmentsY = ySegs;

        short[] x = new short[vertexCountX];
        for(int i = 0; i < x.length; i++){
            x[i] = (short) (xStep * i);
        }
        short[] y = new short[vertexCountY];
        for(int i= 0; i < y.length; i++){
            y[i] = (short) (i * yStep);
        }
        int index = 0;
        for(int iy = 0; iy < vertexCountY; ++iy){
            for(int ix = 0; ix < vertexCountX; ++ix){
                vertexX[index] = x[ix];
                vertexY[index] = y[iy];
                index++;
            }
        }
    }

    /**
     * Moves the origin to the view centre with y growing upward: in a 1080x1920 view, point (0, 0)
     * becomes (-540, 960).
     */
    private void centerVertices(float[] data) {
        int len = vertexX.length;
        short cx = (short) (viewWidth >> 1);
        int cy = viewHeight >> 1;
        for (int i = 0; i < len; i++) {
            vertexX[i] -= cx;
            vertexY[i] = (short) (cy - vertexY[i]);
        }
    }

    public int getVertexCountY() {
        return vertexCountY;
    }

    public int getVertexCountX() {
        return vertexCountX;
    }

    public int getSegmentsY() {
        return segmentsY;
    }

    public int getSegmentsX() {
        return segmentsX;
    }

    /**
     * Walks the first posIndex rows, pairing each vertex i with the vertex below it (id = i +
     * cols). A pair goes to indices[1] when its height is below threshold, else to indices[0]. At
     * a row end (i == irow - 1), id and i + 1 are also added so the strip wraps to the next row.
     * The caller must size both arrays for these extras, and vertex numbers must fit in a short.
     */
    public void buildSplitIndices(DepthMeshRenderer renderer, short[][] indices, int posIndex, int offset) {

        int cols = vertexCountX;

        short[] indicesNear = indices[0];
        short[] indicesFar  = indices[1];

        short[] vertexPositions = heights;
        int position = 0;

        int len = cols * posIndex;
        int state = 0;
        short i = 0;
        int irow = cols;
        int nc  = 0;
        int colIdx = 0;

        int posIdxCount = offset;
        while (i < len) {
            // Heights are read from offset onward, one per visited vertex, while the emitted
            // indices count from 0.
            float posZ = vertexPositions[posIdxCount + (position++)];
            short id = (short) (i + cols);
            boolean flag = posZ < threshold;
            if (flag) {
                // On a switch into the below-threshold list, the other list gets i, id, id (plus i
                // + 1 at a row end) to end its strip, and this list repeats i once it holds more
                // than one index, bridging from its last strip.
                if (state != 2) {
                    state = 2;
                    // 切换条带时插入退化三角形
                    indicesNear[colIdx++] = i;
                    indicesNear[colIdx++] = id;
                    indicesNear[colIdx++] = id;
                    if (i == irow - 1) {
                        indicesNear[colIdx++] = (short) (i + 1);
                    }
                    if (nc > 1) {
                        indicesFar[nc++] = i;
                    }
                }
                indicesFar[nc++] = i;
                indicesFar[nc++] = id;
                if (i == irow - 1) {
                    indicesFar[nc++] = id;
                    indicesFar[nc++] = (short) (i + 1);
                    irow += cols;
                }
            } else {
                // Same switch with the lists swapped. Example, cols 3, one row, every height at or
                // above threshold: indices[1] gets 0, 3, 3 and indices[0] ends as 0, 3, 1, 4, 2,
                // 5, 5, 3.
                if (state != 1) {
                    state = 1;
                    // 切换条带时插入退化三角形
                    indicesFar[nc++] = i;
                    indicesFar[nc++] = id;
                    indicesFar[nc++] = id;
                    if (i == irow - 1) {
                        indicesFar[nc++] = (short) (i + 1);
                    }
                    if (colIdx > 1) {
                        indicesNear[colIdx++] = i;
                    }
                }
                indicesNear[colIdx++] = i;
                indicesNear[colIdx++] = id;
                if (i == irow - 1) {
                    indicesNear[colIdx++] = id;
                    indicesNear[colIdx++] = (short) (i + 1);
                    irow += cols;
                }
            }
            i++;
        }

        renderer.addMesh(new ShortBufferHolder(indicesNear, offset, colIdx),
                            new ShortBufferHolder(indicesFar , offset, nc));
    }


    /**
     * Same strip walk without the height test, so every pair goes to indices[0]. Example,
     * vertexCountX 3 and posIndex 1: 0, 3, 1, 4, 2, 5, then 5, 3; the array needs 2 * vc *
     * posIndex + 2 * posIndex slots.
     */
    public void buildSingleIndices(DepthMeshRenderer renderer, short[][] indices, int posIndex, int offset) {
        int vc = vertexCountX;
        short[] indicesNear = indices[0];
        int totalLen = vc * posIndex;
        int idxCount = 0;
        short index = 0;
        int len1 = vc;
        while (index < totalLen) {
            int i = index;
            int id = i + vc;
            indicesNear[idxCount++] = ((short) i);
            indicesNear[idxCount++] = ((short) id);
            if (i == len1 - 1) {
                indicesNear[idxCount++] = ((short) id);
                indicesNear[idxCount++] = ((short) (i + 1));
                len1 += vc;
            }
            index++;
        }

        renderer.addMesh(new ShortBufferHolder(indicesNear, offset, idxCount), null);
    }

    /**
     * Writes x, y, z per vertex, dividing x and y by half the view size (width 1080, x 270 gives
     * 0.5). applyTransform must run first, since it sets the view size and the origin read here.
     */
    public void uploadGeometry(DepthMeshRenderer renderer) {
        int vn = vertexX.length;
        FloatBuffer buffer = BufferUtils.createFloatBuffer(vn * 3);

        float fsx = viewWidth >> 1;
        float fsy = viewHeight >> 1;
        // Equals 1 for any nonzero baseHeight, so z below is 1 - height / baseHeight.
        float oz = this.baseHeight / (float) this.baseHeight;
        float oy = 0;
        if(heights == null) {
            for(int i = 0; i < vn; i++){
                buffer.put(vertexX[i] / fsx);
                buffer.put(vertexY[i] / fsy);
                buffer.put(-3f);
            }
        }else {
            for (int i = 0; i < vn; i++) {
                buffer.put(vertexX[i] / fsx);
                buffer.put(vertexY[i] / fsy);
                float h = -(heights[i] / (float) this.baseHeight - oz);
                buffer.put(h);
            }
        }

        renderer.setVertices(buffer, this.origin[0]/fsx, oy, oz, threshold/(float)this.baseHeight);
    }

    /**
     * Two floats per vertex in a direct native-order buffer; the grid as built by initGrid spans
     * 0..1. The position is left at the end, so the caller must rewind or flip before reading.
     */
    public FloatBuffer createVertexBuffer() {
        int vn = vertexX.length;
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(vn * 2 * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        FloatBuffer buffer = byteBuffer.asFloatBuffer();

        float fsx = meshWidth;
        float fsy = meshHeight;

        for (int i = 0; i < vn; i++) {
            buffer.put(vertexX[i] / fsx);
            buffer.put(vertexY[i] / fsy);
        }
        return buffer;
    }

    /**
     * Stores sizes, sets origin to (default size - half view + offset) * scale, and rewrites every
     * vertex in place as (p + offset) * s moved to view-centred, y-up coordinates. Each call works
     * on already-moved vertices, so repeated calls compound.
     */
    public void applyTransform(int vw, int vh, float s, int ox, int oy, int cw, int ch) {
        scale = s;
        viewWidth = vw;
        viewHeight = vh;
        offsetX = ox;
        offsetY = oy;
        width = cw;
        height = ch;

        if(defaultWidth < 0) defaultWidth = width;
        if(defaultHeight < 0) defaultHeight = height;

        float[] ori = new float[2];
        ori[0] = defaultWidth - (vw >> 1);
        ori[1] = defaultHeight - (vh >> 1);
        this.origin = ori;

        this.origin[0] += offsetX;
        this.origin[0] *= scale;

        this.origin[1] += offsetY;
        this.origin[1] *= scale;

        int vn = vertexX.length;
        short fsx = (short) (vw >> 1);
        int fsy = vh >> 1;

        for (int i = 0; i < vn; i++) {
            vertexX[i] = (short) ((vertexX[i] + ox) * s - fsx);
            vertexY[i] = (short) (fsy - (vertexY[i] + oy) * s);
        }
    }

    /**
     * Samples the bitmap at each vertex's current coordinates, clamping only the upper edge: a
     * 100x50 bitmap is read at (99, 49) for vertex (100, 50). Each height is baseHeight plus green
     * 0..255. A coordinate getPixel rejects, such as a negative one after applyTransform, is
     * logged and skipped without advancing hIndex, so later heights shift forward and trailing
     * slots stay 0.
     */
    public void loadHeightsFromBitmap(Bitmap bm, short baseHeight) {
        if(bm == null) return;
        int length = vertexX.length;
        heights = new short[length];
        this.baseHeight = baseHeight;
        float x, y;
        int ho;
        int w = bm.getWidth() - 1;
        int h = bm.getHeight() - 1;
        int pheightIndex = 0, hIndex = 0;
        for (int i = 0; i < length; i++) {
            x = vertexX[pheightIndex];
            y = vertexY[pheightIndex++];
            if (x > w) x = w;
            if (y > h) y = h;
            try {
                ho = Color.green(bm.getPixel((int) x, (int) y));
                heights[hIndex++] = (short) (this.baseHeight + ho);
                if(heights[hIndex-1] > this.maxHeight) this.maxHeight = heights[hIndex-1];
            } catch (Exception e) {
                DebugLog.d("ZBlendMesh","on exception ");
            }
        }

        // 计算基准平面,
        final float k0 = 0.8f;
        // h * k + t keeps maxHeight fixed and maps 0 to 0.8 * baseHeight. Example: baseHeight 25
        // and green 255 give maxHeight 280, k = 260/280, t = 20; threshold 100 becomes 125, then
        // (int)(20 + 125 * k) = 136.
        final float k = (maxHeight - this.baseHeight * k0)/maxHeight;
        threshold += this.baseHeight;
        final float t = maxHeight * (1-k);
        float fth = (int)(t + threshold * k);
        threshold = fth>20000 ? 20000f : fth;
        length = heights.length;
        // 拉升 depth
        for(int i = 0; i< length; i++){
            // Remaps each height, then adds 1.0322^(hx - threshold), tiny below threshold and
            // fast-growing above it: with the numbers above, 200 becomes 213 and 25 becomes 43.
            float hx = (int)((float)heights[i] * k + t);
            try {
                fth = (float) ((double) hx + Math.pow(1.0322, hx - threshold));
                if(fth > this.maxHeight){
                    fth = fth>20000 ? 20000f : fth;
                    this.maxHeight = fth;
                }
                heights[i] = (short) fth;
            }catch (Exception e){
                DebugLog.d("ZBlendMesh","on exception ");
            }
        }
    }

    /**
     * Presets defaultWidth and defaultHeight so applyTransform computes origin from these view
     * sizes rather than its first content size.
     */
    public BlendMesh(int width, int height, int xSegs, int ySegs, int viewWidth, int viewHeight, float threshold){
        initGrid(width, height, xSegs, ySegs);
        this.defaultWidth = viewWidth;
        this.defaultHeight = viewHeight;
        this.threshold = threshold;
    }
}

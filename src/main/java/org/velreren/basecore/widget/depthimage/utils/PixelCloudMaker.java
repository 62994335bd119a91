/*
 * Builds a grid mesh from a source bitmap, displaces it by a depth bitmap and uploads it to a
 * DepthMeshRenderer. configure must run first: it stores the bitmaps, reads width and height from
 * the source and picks the centre. generate chooses the grid density from the bitmap and view
 * sizes and creates a BlendMesh. It loads heights, scales the mesh to cover the view and builds
 * strip indices in batches that fit a short. Without a depth bitmap, or when multitex is false, a
 * flat single-cell mesh is drawn instead.
 */
package org.velreren.basecore.widget.depthimage.utils;

import android.graphics.Bitmap;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.widget.depthimage.render.DepthMeshRenderer;

public class PixelCloudMaker {
    /**
     * Fraction of the bitmap width left out on each side when fitting to the view; setMargins
     * keeps both margins in [0, 0.3].
     */
    private float marginX = 0.05f;
    private float marginY = 0.04f;
    int maxSize;
    int width;
    int height;
    private String TAG = "PixelCloudMaker";
    Bitmap resultBitmap;
    Bitmap sourceBitmap;
    private static final int MAX_BLOCK = 500;
    int blockSize;
    int centerX;
    int centerY;
    /**
     * When true, recycleAll and recycleSource recycle the bitmaps; otherwise they only drop the
     * references.
     */
    private boolean recycleOwned;
    private boolean hasNoResult;
    private int lastX;
    private int lastY;

    /**
     * Draws one cell covering the whole bitmap; no heights are loaded, so the mesh stays flat.
     */
    private void drawBlock(DepthMeshRenderer renderer, int x, int y, float depthScale) {
        lastX = x;
        lastY = y;
        int w, h;
        w = h = 1;
        int yMax = 1;
        int xMax = 1;
        int bmWidth = width;
        int bmHeight = height;
        DebugLog.d(TAG, "out block " + xMax + " " + yMax);
        BlendMesh blendMesh = new BlendMesh(bmWidth, bmHeight, w, h, centerX, centerY, blockSize);

        renderer.setTextureVertices(blendMesh.createVertexBuffer());
        fitToView(blendMesh, x, y);
        blendMesh.uploadGeometry(renderer);
        int x1 = (short) blendMesh.getVertexCountX();
        int y1 = (short) blendMesh.getVertexCountY();
        int stripLength = (x1 + 1) << 1;
        int maxVerticesIndex = stripLength * blendMesh.getSegmentsY();
        short[][] singleDrawIndices = new short[2][];
        short[] currSingleIndices = new short[maxVerticesIndex];
        singleDrawIndices[0] = currSingleIndices;
        blendMesh.buildSingleIndices(renderer, singleDrawIndices, y1 - 1, 0);
    }

    /**
     * Returns the segment count along one side. size/minSize, at least 2, gives pixels per
     * segment, and size divided by that is clamped to [1, 500]. For example, size 1000 with
     * minSize 400 gives 2 pixels and so 500 segments, while size 300 with minSize 1080 gives 150.
     */
    private int computeBlockSize(int size, int minSize) {
        int block = size / minSize;
        if (block < 2) {
            block = 2;
        }
        int maxBlock = size / block;
        if (maxBlock > MAX_BLOCK) {
            maxBlock = MAX_BLOCK;
        } else if (maxBlock < 1) {
            maxBlock = 1;
        }
        return maxBlock;
    }

    private void fitToView(BlendMesh blendMesh, int x, int y) {
        lastY = y;
        lastX = x;
        // Zoom is the larger of the two view-to-inner-bitmap ratios, so the bitmap minus its
        // margins covers the view. For example, a 1000x800 bitmap with margins 0.05 and 0.04 in a
        // 1080x1920 view gives 1080/900 = 1.2 and 1920/736 ≈ 2.61. With zoom 2.61 the centring
        // offsets are (1080-2608)>>1 = -764 and (1920-2086)>>1 = -83.
        int wMargin = (int) (width * 2 * marginX);
        int hMargin = (int) (height * 2 * marginY);
        float tmpScaleX = 1.0f * x / (width - wMargin);
        float tmpScaleY = 1.0f * y / (height - hMargin);
        float zoomScale = tmpScaleX > tmpScaleY ? tmpScaleX : tmpScaleY;
        int newX = (int) (zoomScale * width);
        int newY = (int) (zoomScale * height);
        int deltaX = (x - newX) >> 1;
        int deltaY = (y - newY) >> 1;
        applyOffset(blendMesh, x, y, zoomScale, deltaX, deltaY);
    }

    private void applyOffset(BlendMesh blendMesh, int x, int y, float zoomScale, int deltaX, int deltaY) {
        if (blendMesh != null) {
            // Offsets are converted from view pixels to bitmap pixels by dividing by the zoom, and
            // the transform is anchored at the bitmap's middle.
            blendMesh.applyTransform(x, y, zoomScale, (int) (deltaX / zoomScale), (int) (deltaY / zoomScale), width >> 1, height >> 1);
        }
    }

    public PixelCloudMaker(int maxSize) {
        this.maxSize = maxSize;
    }

    public boolean generate(DepthMeshRenderer renderer, int x, int y, float depthScale, boolean multitex) {
        if (hasNoResult) {
            drawBlock(renderer, x, y, depthScale);
            return false;
        }
        if (!multitex) {
            drawBlock(renderer, x, y, depthScale);
            return true;
        }
        Bitmap depthBitmap = this.resultBitmap;

        int yMax = 1;
        int xMax = 1;
        lastX = x;
        lastY = y;
        int bmWidth = width;
        int bmHeight = height;
        // If one axis reaches the 500 cap, the other count comes from the view aspect instead; for
        // example, view 1080x1920 with xMax 500 gives yMax 1920*500/1080 = 888.
        xMax = computeBlockSize(bmWidth, x);
        if (xMax == MAX_BLOCK) {
            yMax = lastY * xMax / lastX;
        } else {
            yMax = computeBlockSize(bmHeight, y);
            if (yMax == MAX_BLOCK) {
                xMax = lastX * yMax / lastY;
            }
        }
        DebugLog.d(TAG, "out block " + xMax + " " + yMax);
        BlendMesh blendMesh = new BlendMesh(bmWidth, bmHeight, xMax, yMax, centerX, centerY, blockSize);
        renderer.setTextureVertices(blendMesh.createVertexBuffer());
        // depthScale is cast to short, so any fraction is dropped.
        blendMesh.loadHeightsFromBitmap(depthBitmap, (short) depthScale);
        fitToView(blendMesh, x, y);
        blendMesh.uploadGeometry(renderer);
        int x1 = (short) blendMesh.getVertexCountX();
        int y1 = (short) blendMesh.getVertexCountY();
        // Each strip row takes two indices per vertex column plus one extra pair; the total over
        // all rows decides whether indices fit in a signed short.
        int stripLength = (x1 + 1) << 1;
        int maxVerticesIndex = stripLength * blendMesh.getSegmentsY();
        if (maxVerticesIndex > 32767) {
            // split the strips into batches whose indices fit into a short
            int MAX_INDEX_SIZE = 32767;
            // Each batch holds as many whole rows as fit under 32767 indices, and the last batch
            // takes what remains. For example, 502 vertex columns give strips of 1006 and 32 rows
            // per batch; each batch starts at i * x1.
            int numOfStrip = (MAX_INDEX_SIZE / (stripLength));
            int resultSize = y1 - 1;
            short[][] singleDrawIndices = new short[2][];
            short[] currSingleIndices = new short[(x1 + 1) * resultSize * 2];
            singleDrawIndices[0] = currSingleIndices;
            for (int i = 0; i < resultSize; i = i + numOfStrip) {
                if ((i + numOfStrip < resultSize)) {
                    blendMesh.buildSingleIndices(renderer, singleDrawIndices, numOfStrip, i * x1);
                } else {
                    blendMesh.buildSingleIndices(renderer, singleDrawIndices, resultSize - i, i * x1);
                }
            }
        } else {
            short[][] singleDrawIndices = new short[2][];
            short[] currSingleIndices = new short[maxVerticesIndex];
            singleDrawIndices[0] = currSingleIndices;
            blendMesh.buildSingleIndices(renderer, singleDrawIndices, y1 - 1, 0);
        }
        // Only the non-multitex path with a depth bitmap returns true.
        return false;
    }

    public void recycleAll() {
        if (recycleOwned) {
            if (resultBitmap != null) {
                resultBitmap.recycle();
            }
            if (sourceBitmap != null) {
                sourceBitmap.recycle();
            }
        }
        resultBitmap = null;
        sourceBitmap = null;
    }

    /**
     * A centre of zero or below falls back to the bitmap's midpoint; hasNoResult records a missing
     * depth bitmap, and generate checks it first.
     */
    public PixelCloudMaker configure(Bitmap source, Bitmap result, int centerX, int centerY, int blockSize, boolean own) {
        sourceBitmap = source;
        resultBitmap = result;
        hasNoResult = result == null;
        width = sourceBitmap.getWidth();
        height = sourceBitmap.getHeight();
        this.blockSize = blockSize;
        if (centerX > 0) {
            this.centerX = centerX;
        } else {
            this.centerX = width >> 1;
        }
        if (centerY > 0) {
            this.centerY = centerY;
        } else {
            this.centerY = height >> 1;
        }
        recycleOwned = own;
        return this;
    }

    public void setMargins(float marginX, float marginY) {
        if (marginX < 0) {
            marginX = 0;
        } else if (marginX > 0.3f) {
            marginX = 0.3f;
        }
        if (marginY < 0) {
            marginY = 0;
        } else if (marginY > 0.3f) {
            marginY = 0.3f;
        }
        this.marginX = marginX;
        this.marginY = marginY;
    }

    /**
     * Only the reference changes; width, height and centre keep the values read in configure.
     */
    public void setSourceBitmap(Bitmap sourceBitmap) {
        this.sourceBitmap = sourceBitmap;
    }

    public Bitmap getSourceBitmap() {
        return sourceBitmap;
    }

    public void recycleSource() {
        if (recycleOwned) {
            if (sourceBitmap != null) {
                sourceBitmap.recycle();
            }
        }
        sourceBitmap = null;
    }

    public Bitmap getResultBitmap() {
        return resultBitmap;
    }

    public boolean isRecycleOwned() {
        return recycleOwned;
    }
}

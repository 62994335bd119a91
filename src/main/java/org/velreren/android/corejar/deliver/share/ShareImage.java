/*
 * Holds the image data for a share: a URL, plus a thumbnail bitmap and a preview bitmap, each with
 * an int size. The shorter constructors chain into the full one and fill in defaults. Every field
 * has a getter and a setter.
 */
package org.velreren.android.corejar.deliver.share;

import android.graphics.Bitmap;

public class ShareImage {

    private Bitmap previewBitmap;

    private int previewSize;

    /**
     * 预览图
     */
    private Bitmap thumbnail;

    private String imageUrl;

    private int thumbnailSize;

    /**
     * 必传
     */
    public ShareImage(String imageUrl, Bitmap thumbnailBitmap) {
        // The thumbnail size defaults to 0 here.
        this(imageUrl, thumbnailBitmap, 0);

    }

    public ShareImage(String imageUrl, Bitmap thumbnail, int thumbnailSize) {
        // The preview starts as the same bitmap object and size as the thumbnail. Later calls to
        // setThumbnail or setThumbnailSize do not change the preview.
        this(imageUrl, thumbnail, thumbnailSize, thumbnail, thumbnailSize);
    }

    public ShareImage(String imageUrl, Bitmap thumbnail, int thumbnailSize, Bitmap previewBitmap, int previewSize) {
        this.imageUrl = imageUrl;

        this.thumbnail = thumbnail;
        this.thumbnailSize = thumbnailSize;

        this.previewBitmap = previewBitmap;
        this.previewSize = previewSize;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public Bitmap getPreviewBitmap() {
        return previewBitmap;
    }

    public int getPreviewSize() {
        return previewSize;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getThumbnailSize() {
        return thumbnailSize;
    }

    /**
     * The setters take any value without checks, including null bitmaps.
     */
    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setPreviewBitmap(Bitmap previewBitmap) {
        this.previewBitmap = previewBitmap;
    }

    public void setPreviewSize(int previewSize) {
        this.previewSize = previewSize;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setThumbnailSize(int thumbnailSize) {
        this.thumbnailSize = thumbnailSize;
    }
}

package org.velreren.basecore.widget.depthimage.render;

/**
 * Runs work on the GL thread of the view that owns the renderers.
 */
public interface GLHandler {
    void glPost(Runnable runnable);
}

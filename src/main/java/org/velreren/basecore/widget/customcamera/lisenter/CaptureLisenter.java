package org.velreren.basecore.widget.customcamera.lisenter;

/**
 * Told when the capture button is pressed.
 */
public interface CaptureLisenter {
    void takePictures();
}

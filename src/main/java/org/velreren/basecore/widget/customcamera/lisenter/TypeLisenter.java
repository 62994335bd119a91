package org.velreren.basecore.widget.customcamera.lisenter;

/**
 * Told which of the capture bar's other buttons was pressed.
 */
public interface TypeLisenter {
    void cancel();

    void confirm();

    void toAlbum();
}

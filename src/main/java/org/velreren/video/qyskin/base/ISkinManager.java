package org.velreren.video.qyskin.base;

/**
 * A source of skins that SkinManager starts: it adds its skins to SkinManager on init.
 */
public interface ISkinManager {
    void init();

    boolean isEnable();
}

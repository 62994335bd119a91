package com.iqiyi.video.download.engine.switcher;

/**
 * A switch that download code reads.
 */
public interface ISwitcher {

    boolean isOn();
}

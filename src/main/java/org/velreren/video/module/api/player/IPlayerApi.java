package org.velreren.video.module.api.player;

import java.util.List;
import java.util.Map;

/**
 * The player module ("player").
 */
public interface IPlayerApi {
    String getDeviceCpuPlatform();

    /**
     * Paths of the player libraries named in the list, by library name.
     */
    Map<String, String> getEffectiveLibPath(List<String> libWhiteList);
}

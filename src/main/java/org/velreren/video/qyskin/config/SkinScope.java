package org.velreren.video.qyskin.config;

/**
 * Where a skin applies: the whole app, or one channel (hot spot, recommend, VIP).
 */
public enum SkinScope {
    SCOPE_ALL, SCOPE_HOTSPOT, SCOPE_REC, SCOPE_VIP
}

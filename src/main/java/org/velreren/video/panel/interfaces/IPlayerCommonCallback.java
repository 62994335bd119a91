package org.velreren.video.panel.interfaces;

/**
 * Handed to a common panel's fragment, through which the panel answers the player that opened it.
 */
public interface IPlayerCommonCallback {
}

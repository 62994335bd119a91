package org.velreren.video.dsplayer.interfaces;

/**
 * An event of the player's state, as the player hands it to its listeners.
 */
public interface IDsPlayerStateAction {
}

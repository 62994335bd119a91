package com.iqiyi.video.qyplayersdk.player.data.model;

/**
 * Statistics that the player reports for the video it plays.
 */
public class PlayerStatistics {
}

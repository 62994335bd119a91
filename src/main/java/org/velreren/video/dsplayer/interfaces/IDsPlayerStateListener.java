/*
 * Single-method callback that receives each player state event as a DsPlayerStateAction object.
 */
package org.velreren.video.dsplayer.interfaces;

import org.velreren.video.dsplayer.model.DsPlayerStateAction;

/**
 * 播放器事件监听器，具体实现参考 {@link org.velreren.video.dsplayer.interfaces.DsPlayerStateAdapter}
 */
public interface IDsPlayerStateListener {

    void onVideoStateEvent(DsPlayerStateAction action);
}

package org.velreren.video.dsplayer.interfaces;

import android.graphics.drawable.Drawable;

import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics;

/**
 * What the player asks of the page that hosts it, besides its state events: the statistics of a
 * page, the page selected, and the top and bottom backgrounds.
 */
public interface IDsPlayerCallback extends IDsPlayerStateListener {

    PlayerStatistics onGetStatistics(int position);

    int getBottomBackgroundHeight();

    int getTopBackgroundHeight();

    Drawable getBottomBackgroundDrawable();

    Drawable getTopBackgroundDrawable();

    int getSelectedIndex();
}

/*
 * Declares no methods and serves as the view type for the channel switch presenter.
 */
package com.velreren.youxi.business.channel.change;

public interface IChannelSwitchView {

}

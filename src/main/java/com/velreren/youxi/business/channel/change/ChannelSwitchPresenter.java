/*
 * Builds the fixed two-entry channel list for the switch screen. It reads both labels from string
 * resources through mContext, which BasePresenter holds. The first entry starts selected and the
 * second does not.
 */
package com.velreren.youxi.business.channel.change;

import com.velreren.youxi.R;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BasePresenter;
import com.velreren.youxi.common.selection.SelectableItem;
import com.velreren.youxi.common.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class ChannelSwitchPresenter extends BasePresenter<IChannelSwitchView> {
    private String tag = ChannelSwitchPresenter.class.getSimpleName();

    public ChannelSwitchPresenter(BaseActivity activity) {
        super(activity);
    }

    /**
     * 获取频道
     */
    public List<SelectableItem> getChannels() {
        // Capacity 2 matches the two entries added below.
        List<SelectableItem> channels = new ArrayList<>(2);
        channels.add(new SelectableItem(ResourceUtils.getStringValue(mContext, R.string.entermain_production), true));
        channels.add(new SelectableItem(ResourceUtils.getStringValue(mContext, R.string.film_production), false));
        return channels;
    }
}

/*
 * Callback from the channel adapter that carries the tapped position and item.
 */
package com.velreren.youxi.business.channel.change.ui;

public interface OnItemClickListener {
    // 条目点击的时候，通过接口将其回调到业务层处理
    void onItemClick(final int groupPosition, final Object groupItem);
}

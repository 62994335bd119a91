/*
 * Callback for RecyclerView item clicks by position and type, plus long presses.
 */
package com.velreren.youxi.business.main.log;

import android.view.View;

/**
 * recyclerview中点击事件回调
 */

public interface OnRecyclerViewItemClickListener {
    void onItemClick(final int position, String type);

    boolean onItemLongClick(View view, int position);
}

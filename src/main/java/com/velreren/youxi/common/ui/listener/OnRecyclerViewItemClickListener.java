/*
 * Callback pair: a click with a position and a String name, and a long click that returns a
 * boolean.
 */
package com.velreren.youxi.common.ui.listener;

import android.view.View;

public interface OnRecyclerViewItemClickListener {

    void onItemClick(final int position, final String name);

    boolean onItemLongClick(View view, int position);
}

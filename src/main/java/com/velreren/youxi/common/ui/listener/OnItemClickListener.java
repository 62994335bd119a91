/*
 * Callback that receives an int position and an untyped Object for an item click.
 */
package com.velreren.youxi.common.ui.listener;

public interface OnItemClickListener {

    void onItemClick(final int position, final Object obj);
}

/*
 * Callback the profession group adapter uses to report a tapped row's position and item.
 */
package com.velreren.youxi.business.project.ncreate.ui.adapter;

public interface OnClickListener {
    void onItemClick(final int position, final Object bean);
}

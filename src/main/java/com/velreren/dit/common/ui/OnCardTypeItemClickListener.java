/*
 * Callback for a row click that receives the row's position and its bound item.
 */
package com.velreren.dit.common.ui;

public interface OnCardTypeItemClickListener {
    void onItemClick(final int position, final Object bean);
}

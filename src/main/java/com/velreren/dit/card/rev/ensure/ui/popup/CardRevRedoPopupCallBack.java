/*
 * Receives the option code chosen in the redo popup: 2 or 3.
 */
package com.velreren.dit.card.rev.ensure.ui.popup;

public interface CardRevRedoPopupCallBack {
    void onPopupCallback(int option);
}

package org.velreren.basecore.widget.popupwindow;

public interface IDismissListener {
    void onDismiss();
}

package com.velreren.baselib.immersion;

public interface OnNavigationBarListener {
    void onNavigationBarChange(boolean show);
}

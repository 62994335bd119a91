package com.velreren.baselib.immersion;

/** Hears when the navigation bar is shown or minimised. */
interface ImmersionCallback {
    void onNavigationBarChange(boolean show);
}

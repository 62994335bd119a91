package com.iqiyi.webcontainer.commonwebview;

/**
 * A container whose back key a page can take over.
 */
public interface IHookCallback {

    void hookBackPressedEvent(boolean isHooked);
}

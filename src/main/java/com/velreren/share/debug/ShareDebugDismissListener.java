/*
 * ShareDebugHelper.showDebugDialog attaches an implementation of this callback to each
 * ShareDebugDialog it creates.
 */
package com.velreren.share.debug;

import org.velreren.android.corejar.deliver.share.ShareBean;

/**
 * debug模式下关闭弹窗回调
 */
public interface ShareDebugDismissListener {
    void onDismiss(ShareBean bean);
}

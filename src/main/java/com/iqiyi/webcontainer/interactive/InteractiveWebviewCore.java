package com.iqiyi.webcontainer.interactive;

import com.iqiyi.webcontainer.webview.CallbackRegistry;

/**
 * 可在 WebviewCoreRegistry 中登记的 webview 承载类
 */

public class InteractiveWebviewCore extends CallbackRegistry {
}

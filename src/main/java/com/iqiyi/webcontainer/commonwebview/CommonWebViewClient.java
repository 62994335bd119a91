package com.iqiyi.webcontainer.commonwebview;

import com.iqiyi.webcontainer.interactive.IBaseWebViewClient;

/**
 * The common web view's client, as the default dependent delegate hands it out.
 */
public class CommonWebViewClient implements IBaseWebViewClient {
}

package com.iqiyi.webcontainer.interactive;

/**
 * The web view client a dependent delegate gives the container.
 */
public interface IBaseWebViewClient {
}

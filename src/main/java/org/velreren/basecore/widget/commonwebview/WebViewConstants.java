/*
 * Holds the single name constant shared by the web view package.
 */
package org.velreren.basecore.widget.commonwebview;

public class WebViewConstants {

    public static final String SP_NAME = "webview_sp";

}

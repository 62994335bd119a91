/*
 * Picks the share popup for a panel from the registered delegates: the UI delegate's popup when it
 * returns one, else the dependent delegate's, else null.
 */
package com.iqiyi.webcontainer.dependent;

import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;

import org.velreren.basecore.widget.commonwebview.WebViewCallBack;

public class SharePopWindowFactory {

    public static WebViewCallBack.ISharePopWindow obtainSharePopWindow(QYWebviewCorePanel panel){
        // The UI delegate's createSharePopWindow runs twice, once to test and once to return; a
        // delegate returning null, as CommonUIDelegateImpl does, falls through.
        if (WebDelegateRegistry.getInstance().getUiDelegate() != null &&
                WebDelegateRegistry.getInstance().getUiDelegate().createSharePopWindow(panel) != null) {
            return WebDelegateRegistry.getInstance().getUiDelegate().createSharePopWindow(panel);
        } else if(WebDelegateRegistry.getInstance().webDependentDelegate != null){
            return WebDelegateRegistry.getInstance().webDependentDelegate.createSharePopWindow(panel);
        }
        return null;
    }

}

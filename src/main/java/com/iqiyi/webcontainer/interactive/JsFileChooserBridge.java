/*
 * Exposes a file-chooser entry point to page JavaScript and forwards requests to a
 * FileChooserClient. A three-state support flag gates it and can be written only while it is still
 * unset.
 */
package com.iqiyi.webcontainer.interactive;

import android.webkit.JavascriptInterface;

/**
 * 供js调用的文件选择桥接
 * 状态：0 未设置，1 支持，-1 不支持
 */

public class JsFileChooserBridge {

    private int state = 0;
    private final Object lock = new Object();

    private FileChooserClient callback = null;

    public JsFileChooserBridge(FileChooserClient clientCallback){
        this.callback = clientCallback;
    }

    public int getState(){
        return this.state;
    }

    public void setStateIfUnset(int state){
        synchronized (this.lock){
            if(getState() == 0){
                this.state = state;
            }
        }
    }

    @JavascriptInterface
    public boolean isSupport(){
        return getState() == 1;
    }

    @JavascriptInterface
    public void openCustomFileChooser(){
        openCustomFileChooser("image/*",null);
    }

    @JavascriptInterface
    public void openCustomFileChooser(String acceptType , String capture){
        // Locks the state to -1 on first use unless it is already set. A prior setStateIfUnset(1)
        // makes the call return without forwarding.
        setStateIfUnset(-1);

        if(isSupport()){//已标记为支持时不打开原生文件选择
            return;
        }

        if(callback != null) {
            callback.startFileChooserWithType(acceptType, capture);
        }
    }
}

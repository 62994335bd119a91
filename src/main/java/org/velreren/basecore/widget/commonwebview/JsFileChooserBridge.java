package org.velreren.basecore.widget.commonwebview;

import android.webkit.JavascriptInterface;

/**
 * 文件选择器的 JS 接口空实现
 */
public class JsFileChooserBridge {
    /**
     * Only the first change away from 0 sticks (see setStateOnce); isSupport is true only for 1.
     */
    private int state = 0; // 0:自定义图片/文件选择器，没有只用 1:使用
    private final Object lock = new Object();

    public JsFileChooserBridge(Object host) {
    }


    public int getState() {
        return state;
    }

    /**
     * 只设置一次
     *
     * @param state
     */
    public void setStateOnce(int state) {
        // The check and the write share one lock, so two threads calling at once cannot both make
        // the first set.
        synchronized (lock) {
            if (getState() == 0) {
                this.state = state;
            }
        }
    }

    /**
     * 是否支持方法：前端能否使用此框架内的file chooser
     *
     * @return true H5可以使用框架file chooser
     */
    @JavascriptInterface
    public boolean isSupport() {
        return getState() == 1;
    }

    /**
     * H5打开自定义文件选择器，默认 accept 为 image/*
     */
    @JavascriptInterface
    public void openCustomFileChooser() {
        openCustomFileChooser("image/*", null);
    }

    /**
     * H5打开自定义文件选择器，带accept,capture参数
     *
     * @param accept  选择图片时为image/*,选择视频时为video/*,选择所有时为*
     * @param capture 拍照时传image camera，拍视频时传 video camcorder
     */
    @JavascriptInterface
    public void openCustomFileChooser(String accept, String capture) {
        // If nothing has set the state yet, this pins it to -1, and isSupport stays false from
        // then on.
        setStateOnce(-1);
        if (isSupport()) {

        }
    }

}

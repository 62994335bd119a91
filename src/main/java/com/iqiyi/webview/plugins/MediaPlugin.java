package com.iqiyi.webview.plugins;

import com.iqiyi.webview.JSObject;
import com.iqiyi.webview.Plugin;
import com.iqiyi.webview.PluginCall;
import com.iqiyi.webview.annotation.PluginMethod;
import com.iqiyi.webview.annotation.WebViewPlugin;
import com.iqiyi.webview.sensor.ImageSaver;

/**
 * Media of a page: saveImage {"url"} downloads the image into the gallery and answers {"path"}.
 */
@WebViewPlugin(name = "Media")
public class MediaPlugin extends Plugin {

    @PluginMethod
    public void saveImage(PluginCall call) {
        String url = call.getData().optString("url");
        if (url.isEmpty()) {
            call.reject("url不能为空");
            return;
        }
        String path = ImageSaver.saveImageToGallery(getContext(), url);
        if (path.isEmpty()) {
            call.reject("保存失败");
            return;
        }
        call.resolve(new JSObject().put("path", path));
    }
}

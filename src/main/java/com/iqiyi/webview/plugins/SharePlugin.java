/*
 * Turns a page's share parameters into a WebViewShareItem and hands it to the QYWebviewCorePanel
 * given at construction. initShare only stores the item on the panel, while share stores it and
 * then asks the panel to open sharing. buildShareItem maps the call's JSON onto the item,
 * optionally snapshots the WebView to a cache file or decodes an inline base64 image, and narrows
 * the channel list against the share module's stored order. It also attaches listeners that answer
 * the same PluginCall when a share finishes or a custom entry is tapped.
 */
package com.iqiyi.webview.plugins;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.WebView;

import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webview.JSObject;
import com.iqiyi.webview.Plugin;
import com.iqiyi.webview.PluginCall;
import com.iqiyi.webview.annotation.PluginMethod;
import com.iqiyi.webview.annotation.WebViewPlugin;
import com.iqiyi.webview.media.BitmapUtils;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.share.helper.ShareUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.android.corejar.deliver.share.ShareImage;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.widget.commonwebview.WebViewShareItem;
import org.velreren.video.module.icommunication.ModuleManager;

@WebViewPlugin(name = "Share")
public class SharePlugin extends Plugin {
    /**
     * Receives each built item, and supplies both the WebView and the chrome client cache
     * directory used for local snapshots.
     */
    private final QYWebviewCorePanel panel;

    public SharePlugin(QYWebviewCorePanel panel) {
        this.panel = panel;
    }

    /**
     * Draws the view into a new ARGB_8888 bitmap sized to its current width and height; a view not
     * yet laid out has zero size, for which createBitmap throws.
     */
    private Bitmap captureWebView(WebView webView) {
        if (webView == null) {
            return null;
        }

        Bitmap snapshot = Bitmap.createBitmap(webView.getWidth(), webView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas = new Canvas(snapshot);
        webView.draw(bitmapCanvas);

        return snapshot;
    }


    private WebViewShareItem buildShareItem(final PluginCall call) {
        JSONObject params = call.getData();
        WebViewShareItem webViewShareItem = new WebViewShareItem();
        webViewShareItem.setLink(params.optString("link"));
        webViewShareItem.setAutoClose(params.optBoolean("hideWeiboTitle"));
        // Sets a thumbnail only when bizStatistics is a JSON object string with an mcnt key. When
        // it is absent (optString gives an empty string) or lacks mcnt, the JSONException is
        // logged and the thumb URL stays unset.
        String bizStatistics = params.optString("bizStatistics");
        try {
            JSONObject object = new JSONObject(bizStatistics);
            webViewShareItem.setThumbUrl(object.getString("mcnt"));
        } catch (JSONException e) {
            ExceptionUtils.logException(e);
        }
        webViewShareItem.setTitle(params.optString("title"));
        webViewShareItem.setDesc(params.optString("desc"));
        webViewShareItem.setEnabled(params.optBoolean("showWbDesc"));
        webViewShareItem.setText(params.optString("dialogTitle"));
        // isLocalImg equal to 1 replaces imgUrl with the path of a fresh snapshot file; a missing
        // panel or chrome client yields a null URL.
        if (params.optInt("isLocalImg", 0) == 1) {
            webViewShareItem.setImgUrl(captureLocalImage(panel));
        } else {
            webViewShareItem.setImgUrl(params.optString("imgUrl"));
        }
        webViewShareItem.setGifImgUrl(params.optString("gifUrl"));
        // The shortcut fields go into the item's sina, sms and mail text slots: shortCutName,
        // shortCutImgUrl and shortCutDeepLink respectively.
        webViewShareItem.setSinaText(params.optString("shortCutName"));
        webViewShareItem.setSmsText(params.optString("shortCutImgUrl"));
        webViewShareItem.setMailText(params.optString("shortCutDeepLink"));
        String imgBase64Str = params.optString("imgBase64Str");
        if (!StringUtils.isEmpty(imgBase64Str)) {
            byte[] decode;
            // A data URL keeps only the segment after its first comma; plain base64 is decoded
            // whole.
            if (imgBase64Str.contains(",")) {
                // data:image/png;base64,iVBORw0KGgoAA...
                decode = Base64.decode(imgBase64Str.split(",")[1], Base64.DEFAULT);
            } else {
                decode = Base64.decode(imgBase64Str, Base64.DEFAULT);
            }
            webViewShareItem.setImageData(decode);
        }

        // shareType defaults to 1; buildShareExtras reads the same key with the same default and
        // adds mini-program fields only for 5.
        webViewShareItem.setShareType(params.optInt("shareType", 1));
        webViewShareItem.setMpBundle(buildShareExtras(params));

        JSONArray shareArray = params.optJSONArray("shareArray");
        // Exactly one entry sets a single target platform. Zero entries, several entries or a
        // missing array go through filterShareChannels instead, which returns an empty list for a
        // missing array.
        if (shareArray != null && shareArray.length() == 1) {
            webViewShareItem.setPlatform(shareArray.optString(0));
        } else {
            webViewShareItem.setLastSharePlatforms(filterShareChannels(params.optJSONArray("shareArray")));
        }
        JSONArray customShareItem = params.optJSONArray("customShareArray");
        if (customShareItem != null && customShareItem.length() > 0) {
            List<ShareImage> shareItems = new ArrayList<>();
            // Entries that are not JSON objects are skipped, and each kept entry's icon is decoded
            // from base64 into a bitmap.
            for (int i = 0; i < customShareItem.length(); i++) {
                JSONObject item = customShareItem.optJSONObject(i);
                if (item != null) {
                    shareItems.add(new ShareImage(item.optString("name"), BitmapUtils.decodeBase64Bitmap(item.optString("icon"))));
                }
            }
            webViewShareItem.setShareItems(shareItems);
            webViewShareItem.setCustomizedShareItemClickListener(new ShareBean.IOnCustomizedShareItemClickListener() {
                @Override
                public void onCustomizedShareItemClick(int position) {
                    JSObject jsonObject = new JSObject();
                    jsonObject.put("type", "custom");
                    jsonObject.put("position", position);
                    call.resolve(jsonObject);
                }
            });
        }
        webViewShareItem.setShareResultListener(new ShareBean.IonShareResultListener() {
            @Override
            public void onShareResult(int resultCode, String platform, String platformName) {
                // resultCode 1 resolves with the platform as type; 3 rejects with the cancel
                // message and any other code with the failure message.
                if (resultCode == 1) {
                    JSObject jsonObject = new JSObject();
                    jsonObject.put("type", platform);
                    call.resolve(jsonObject);
                } else {
                    call.reject(resultCode == 3 ? "分享取消" : "分享失败");
                }
            }
        });
        return webViewShareItem;
    }

    private String captureLocalImage(QYWebviewCorePanel panel) {
        if (panel != null && panel.getWebChromeClient() != null) {
            return saveCapture(panel, new File(panel.getWebChromeClient().getCacheDir(), "captureTemp.jpg").getAbsolutePath());
        }
        return null;
    }

    /**
     * Keeps requested channels in the page's order. "shortcut" passes whenever the stored list is
     * non-empty; any other name passes only if it appears in the list the share module returns. If
     * that list is null or empty, nothing passes, not even shortcut. For example, a page array
     * ["a","shortcut","z"] with a stored list ["b","a"] gives ["a","shortcut"].
     */
    private ArrayList<String> filterShareChannels(JSONArray channelArray) {
        ArrayList<String> channels = new ArrayList<String>();
        ShareBean shareBean = new ShareBean(108);
        ArrayList lastSort = (ArrayList) ModuleManager.getInstance().getShareModule().getDataFromModule(shareBean);
        if (lastSort != null && !lastSort.isEmpty()) {
            if (channelArray != null && channelArray.length() > 0) {
                for (int i = 0; i < channelArray.length(); i++) {
                    if (TextUtils.equals("shortcut", channelArray.optString(i))) {
                        channels.add("shortcut");
                    } else {
                        for (String channelItem : (ArrayList<String>) lastSort) {
                            if (TextUtils.equals(channelItem, channelArray.optString(i))) {
                                channels.add(channelItem);
                            }
                        }
                    }
                }
            }
        }
        return channels;
    }

    /**
     * Mini-program keys are added only for shareType 5; every other type gets an empty Bundle.
     */
    private Bundle buildShareExtras(JSONObject params) {
        Bundle bundle = new Bundle();
        if (params.optInt("shareType", 1) == 5) {
            bundle.putString("miniPath", params.optString("mp_path"));
            bundle.putString("miniUserName", params.optString("username"));
            bundle.putString("mini_app_image", params.optString("mp_imageUrl"));
        }
        return bundle;
    }

    /**
     * Captures the panel's WebView, writes it to the given path, and returns that same path for
     * use as the image URL.
     */
    private String saveCapture(QYWebviewCorePanel panel, String filePath) {
        ShareUtils.saveBitmapToFile(filePath, captureWebView(panel.getWebview()));
        return filePath;
    }

    @PluginMethod
    public void initShare(final PluginCall call) {
        // Only stores the item; the call stays open until a share result or custom-entry tap
        // answers it through the listeners attached in buildShareItem.
        WebViewShareItem webViewShareItem = buildShareItem(call);
        panel.setWebViewShareItem(webViewShareItem);
    }

    @PluginMethod
    public void share(final PluginCall call) {
        WebViewShareItem webViewShareItem = buildShareItem(call);
        panel.setWebViewShareItem(webViewShareItem);
        // Opens sharing right after storing the item; the outcome arrives later through the item's
        // listeners.
        panel.shareToThirdParty("undefinition_block");
    }
}

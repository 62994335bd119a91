/*
 * Shows a bottom popup menu for a long-pressed web image with save, share and cancel actions. The
 * save and share rows are made visible only when the panel's long-press arguments carry isHideSave
 * or isHideShare with a value other than 1. Saving goes through the registered dependent delegate,
 * then reports the url back to the page through whichever JS callback the panel has. Sharing turns
 * the url into a share item and hands it to the panel's third-party share flow. Each action, the
 * popwindow_rl tap and cancel all dismiss the popup.
 */
package com.iqiyi.webcontainer.dependent;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webview.JSObject;
import com.iqiyi.webview.logging.LogUtils2;
import com.velreren.baselib.security.Base64;
import com.velreren.baselib.utils.JsonUtils;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.widget.Toasts;
import org.velreren.basecore.widget.commonwebview.WebViewShareItem;
import org.velreren.context.QyContext;
import org.velreren.webview.R;

public class ImageLongPressMenu
{
    private static final String TAG = "SaveBitmap2Album";

    /**
     * Wraps the payload as {"data": data, "result": ret}; the save handler passes 1 when the url
     * was put into data and 0 when that put threw.
     */
    private static JSONObject buildResultJson(JSONObject data ,int ret)
    {
        return JsonUtils.buildJSONObject(Arrays.asList(new String[]{"data", "result"}), Arrays.asList(new Object[]{data, ret}));
    }

    /**
     * Does nothing when no dependent delegate is registered.
     */
    private static void saveImageToAlbum(final String url)
    {
        if(WebDelegateRegistry.getInstance().webDependentDelegate!=null)
            WebDelegateRegistry.getInstance().webDependentDelegate.saveBitmap2Album(url);
    }

    public static void showLongPressMenu(final QYWebviewCorePanel panel, final String url)
    {
        Activity hostActivity = panel.mHostActivity;
        // Skips the menu when there is no host or it is finishing, so no popup is attached to a
        // window that is going away.
        if (hostActivity == null || hostActivity.isFinishing())
            return;
        View view = LayoutInflater.from(panel.mHostActivity).inflate(R.layout.webview_popwindow, null);
        // The dimmed backdrop covers the screen.
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Focusable plus outside-touchable lets the back key and taps outside the content close
        // the popup, and a background drawable is set so outside dismissal also works on older
        // platforms.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(2130706432));
        // Tapping the popwindow_rl view closes the menu; the isShowing check avoids dismissing an
        // already closed popup.
        view.findViewById(R.id.popwindow_rl).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View param1View)
            {
                if (popupWindow.isShowing())
                    popupWindow.dismiss();
            }
        });
        popupWindow.setAnimationStyle(R.style.top_menu_anim);
        // The progress bar only supplies a window token.
        popupWindow.showAtLocation(panel.getProgressBar(), Gravity.BOTTOM, 0, 0);

        // optInt defaults to 1, so missing arguments or a missing key leave the save row as
        // inflated; isHideSave set to 0 shows it.
        if(panel.getLongPressedEventArguments() != null
                && panel.getLongPressedEventArguments().optInt("isHideSave", 1) != 1)
        {
            TextView textView = (TextView) view.findViewById(R.id.save_img);
            view.findViewById(R.id.save_img_baseline).setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
            textView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View param1View)
                {
                    saveImageToAlbum(url);
                    Toasts.showShortResToast(QyContext.getAppContext(), R.string.save_img_2_album);
                    // The JSObject callback takes priority; otherwise the core callback gets the
                    // url wrapped by buildResultJson; with neither, the page is not told about the
                    // save.
                    if (panel.getJSCallBack() != null)
                    {
                        JSObject jSObject = new JSObject();
                        jSObject.put("url", url);
                        panel.getJSCallBack().invoke(jSObject, true);
                    }
                    else if (panel.getQYWebviewCoreCallback() != null)
                    {
                        JSONObject jSONObject = new JSONObject();
                        try
                        {
                            jSONObject.put("url", url);
                            panel.getQYWebviewCoreCallback().invoke(buildResultJson(jSONObject, 1), true);
                        }
                        catch (JSONException jSONException)
                        {
                            // Even if putting the url fails, the page still gets an answer, with
                            // result 0.
                            LogUtils2.error("SaveBitmap2Album", jSONException);
                            panel.getQYWebviewCoreCallback().invoke(buildResultJson(jSONObject, 0), true);
                        }
                    }
                    popupWindow.dismiss();
                }
            });
        }
        // Same rule as for saving: isHideShare must be present and not 1 for the share row to be
        // shown.
        if(panel.getLongPressedEventArguments() != null
                && panel.getLongPressedEventArguments().optInt("isHideShare", 1) != 1)
        {
            view.findViewById(R.id.share_img_baseline).setVisibility(View.VISIBLE);
            TextView textView = (TextView) view.findViewById(R.id.share_img);
            textView.setVisibility(View.VISIBLE);
            textView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View param1View)
                {
                    shareImage(panel, url);
                    popupWindow.dismiss();
                }
            });
        }
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View param1View)
            {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Base64 data URLs are decoded to bytes from the second comma-separated segment and shared as
     * image data; urls ending in .gif switch the share type from 3 to 4 and go in the GIF field;
     * anything else is shared by url with type 3. Title and description both use the share_img
     * string.
     */
    private static void shareImage(final QYWebviewCorePanel panel, final String url){
        WebViewShareItem wsi = new WebViewShareItem();
        Context appContext = QyContext.getAppContext();
        wsi.setTitle(appContext.getString(R.string.share_img));
        wsi.setDesc(QyContext.getAppContext().getString(R.string.share_img));
        wsi.setShareType(3);
        if (url.startsWith("data:") && url.contains(";base64,")) {
            wsi.setImageData(Base64.decode(url.split(",")[1], 0));
        } else if (url.endsWith(".gif")) {
            wsi.setGifImgUrl(url);
            wsi.setShareType(4);
        } else {
            wsi.setImgUrl(url);
        }
        // The item is stored on the panel before the share call, then the share is started with
        // the block name undefinition_block.
        panel.setWebViewShareItem(wsi);
        panel.shareToThirdParty("undefinition_block");
    }
}

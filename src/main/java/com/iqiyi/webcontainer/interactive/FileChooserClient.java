package com.iqiyi.webcontainer.interactive;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.iqiyi.webcontainer.webview.DebugConsoleClient;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The panel's chrome client: picks files for a page's file inputs, shows a page's full-screen
 * views in the container, and keeps the page's cache folder.
 */
public class FileChooserClient extends DebugConsoleClient {

    public static final int FILE_CHOOSER_REQUEST_CODE = 6500;

    private final QYWebviewCorePanel panel;
    private ValueCallback<Uri[]> filePathCallback;
    private View customView;
    private CustomViewCallback customViewCallback;

    public FileChooserClient(QYWebviewCorePanel panel) {
        this.panel = panel;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
        String acceptType = params != null && params.getAcceptTypes() != null && params.getAcceptTypes().length > 0
                ? params.getAcceptTypes()[0] : "";
        cancelPendingChooser();
        filePathCallback = callback;
        return startFileChooserWithType(acceptType, params != null && params.isCaptureEnabled() ? "camera" : null);
    }

    /**
     * Opens the system picker for the accepted type (any file when empty), or the camera when a
     * capture is asked for. Returns false when there is no activity to open it from.
     */
    public boolean startFileChooserWithType(String acceptType, String capture) {
        Activity activity = panel == null ? null : panel.mHostActivity;
        if (activity == null) {
            return false;
        }
        Intent intent;
        if (!TextUtils.isEmpty(capture)) {
            intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
        }
        try {
            activity.startActivityForResult(intent, FILE_CHOOSER_REQUEST_CODE);
            return true;
        } catch (Exception e) {
            cancelPendingChooser();
            return false;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != FILE_CHOOSER_REQUEST_CODE || filePathCallback == null) {
            return;
        }
        Uri[] result = null;
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            result = new Uri[]{data.getData()};
        } else if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null
                && data.getExtras().get("data") instanceof Bitmap) {
            Uri photo = saveCapturedPhoto((Bitmap) data.getExtras().get("data"));
            if (photo != null) {
                result = new Uri[]{photo};
            }
        }
        filePathCallback.onReceiveValue(result);
        filePathCallback = null;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == FILE_CHOOSER_REQUEST_CODE) {
            cancelPendingChooser();
        }
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if (!(panel != null && panel.mHostActivity instanceof QYWebContainer)) {
            callback.onCustomViewHidden();
            return;
        }
        QYWebContainer container = (QYWebContainer) panel.mHostActivity;
        customView = view;
        customViewCallback = callback;
        container.customViewContainer.addView(view);
        container.customViewContainer.setVisibility(View.VISIBLE);
        container.setPageReady(true);
    }

    @Override
    public void onHideCustomView() {
        if (customView == null || !(panel != null && panel.mHostActivity instanceof QYWebContainer)) {
            return;
        }
        QYWebContainer container = (QYWebContainer) panel.mHostActivity;
        container.customViewContainer.removeView(customView);
        container.customViewContainer.setVisibility(View.GONE);
        customView = null;
        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
        }
    }

    public File getCacheDir() {
        return panel.getContext().getCacheDir();
    }

    public void onDestroy() {
        cancelPendingChooser();
        customView = null;
        customViewCallback = null;
    }

    private Uri saveCapturedPhoto(Bitmap bitmap) {
        File file = new File(getCacheDir(), "capture_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return Uri.fromFile(file);
        } catch (Exception e) {
            return null;
        }
    }

    private void cancelPendingChooser() {
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
    }
}

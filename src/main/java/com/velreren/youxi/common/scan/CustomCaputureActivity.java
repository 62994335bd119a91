/*
 * Hosts a camera QR scanner and a second path that reads a QR code from a gallery image. Camera
 * scanning is delegated to a CaptureManager bound to the layout's DecoratedBarcodeView, and the
 * lifecycle, state-saving and permission callbacks are forwarded to it so the camera follows the
 * screen. The image path runs from the picker intent to onActivityResult, then a path lookup, then
 * a background DecodeImageTask whose text goes to QrCodeHandlerRegistry. The activity finishes
 * only when the registry accepts that text. Title bar, album button, torch toggle and viewfinder
 * tap are wired once in initListener, after the views are found.
 */
package com.velreren.youxi.common.scan;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.velreren.youxi.common.R;
import com.velreren.youxi.common.business.qrcode.registry.QrCodeHandlerRegistry;
import com.velreren.youxi.common.permission.helper.RequestRightsPopupHelper;
import com.velreren.youxi.common.permission.ui.RequestRightsPopupCallback;
import com.velreren.youxi.common.utils.ImagePickUtils;
import com.velreren.youxi.common.utils.PermissionUtils;
import com.velreren.youxi.common.utils.TitleBarUtils;
import com.velreren.youxi.common.utils.ToastUtils;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.lang.ref.WeakReference;
import java.util.List;

public class CustomCaputureActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_custom_caputure);

        barcodeView = findViewById(com.google.zxing.client.android.R.id.zxing_barcode_scanner);

        titleBar = findViewById(R.id.tb_scan);

        // The CaptureManager must exist before initListener and the lifecycle forwards run, since
        // they dereference barcodeView and barcodeCapture; decode() then starts continuous camera
        // decoding with settings from the launching intent and any saved state.
        barcodeCapture = new CaptureManager(this, barcodeView);

        barcodeCapture.initializeFromIntent(getIntent(), savedInstanceState);

        barcodeCapture.decode();

        initListener();
    }

    private static final String GET_PICTURE_ERROR_STR = "\u56fe\u7247\u83b7\u53d6\u5931\u8d25,\u8bf7\u91cd\u8bd5";

    private static final String NO_QR_CODE = "\u8be5\u4e8c\u7ef4\u7801\u4e0d\u5b58\u5728\uff0c\u8bf7\u6838\u5b9e\u540e\u518d\u6b21\u626b\u63cf";

    private CaptureManager barcodeCapture;

    private DecoratedBarcodeView barcodeView;

    private CommonTitleBar titleBar;
    /**
     * Flipped on each viewfinder tap and starts false, so the first tap sets the flashlight
     * container VISIBLE (no visible change) and the second makes it INVISIBLE.
     */
    private boolean layoutHidden = false;

    private static final int REQUEST_CODE_OF_PICTURE = 11;

    /**
     * Static, and holds the activity only through a WeakReference, so a decode still running after
     * the screen is gone does not keep it alive; a cleared reference silently drops the result.
     */
    static class DecodeImageTask extends AsyncTask<String, Integer, String> {

        private String imagePath;

        private WeakReference<Activity> activityRef;

        DecodeImageTask(final String imagePath, final Activity activity) {

            this.imagePath = imagePath;
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        protected String doInBackground(final String... params) {

            // The varargs are ignored, because execute() is called with none and the path comes
            // from the constructor; QrCodeDecoder returns null when the file can't be loaded or
            // holds no readable QR code.
            return QrCodeDecoder.decodeFile(imagePath);
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            Activity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // Null means no text could be read at all, reported with the picture error text rather
            // than the unknown-code text.
            if (result == null) {
                Toast.makeText(activity, GET_PICTURE_ERROR_STR, Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            // The registry returns false when no handler takes the text; the user then stays on
            // the scanner to try again, while a handled code closes the screen.
            if (!QrCodeHandlerRegistry.getInstance().dispatchScanResult(result)) {
                Toast.makeText(activity, NO_QR_CODE, Toast.LENGTH_SHORT).show();
            } else {
                activity.finish();
            }
        }
    }

    /**
     * 处理相册取回的图片结果
     *
     * @param requestCode 请求码
     * @param resultCode  返回结果
     * @param data        Intent
     */
    private void handleAlbumResult(int requestCode, int resultCode, Intent data) {

        // A cancelled pick returns without any message; requestCode was already checked by
        // onActivityResult.
        if (resultCode != RESULT_OK) {
            return;
        }

        String path = ImagePickUtils.getImagePathFromDocument(data);

        // A null path means the returned data could not be mapped to a file, so it is reported
        // here instead of being handed to the decoder.
        if (path == null) {
            Toast.makeText(this, GET_PICTURE_ERROR_STR, Toast.LENGTH_SHORT).show();
            return;
        }

        decodeScannedImage(path);
    }

    private void requestStoragePermission() {

        // Asks for WRITE_EXTERNAL_STORAGE through AndPermission; on grant the picker opens at
        // once, on denial a failure toast is shown.
        AndPermission.with(this).runtime().permission(Manifest.permission.WRITE_EXTERNAL_STORAGE).onGranted(new Action<List<String>>() {
            @Override
            public void onAction(final List<String> data) {

                pickImageFromAlbum();
            }
        }).onDenied(new Action<List<String>>() {
            @Override
            public void onAction(final @NonNull List<String> data) {
                ToastUtils.showMessageWithState(CustomCaputureActivity.this, "\u83b7\u53d6\u6743\u9650\u5931\u8d25", false);
            }
        }).start();
    }

    private boolean flashlightOn = false;

    private void toggleFlashlight(FrameLayout flashlight, View v) {
        try {
            // The flag and the button look change only after setTorchOff or setTorchOn returns, so
            // an exception from the torch call leaves both as they were.
            if (flashlightOn) {
                barcodeView.setTorchOff();
                flashlightOn = false;
                TextView flashlightText = flashlight.findViewById(R.id.flashlight_text);
                flashlightText.setTextColor(getResources().getColor(R.color.white));
                ImageView flashlightImage = flashlight.findViewById(R.id.flashlight_image);
                flashlightImage.setImageResource(R.drawable.flashlight);
            } else {
                barcodeView.setTorchOn();
                flashlightOn = true;
                TextView flashlightText = flashlight.findViewById(R.id.flashlight_text);
                flashlightText.setTextColor(getResources().getColor(R.color.flashlight_on));
                ImageView flashlightImage = flashlight.findViewById(R.id.flashlight_image);
                flashlightImage.setImageResource(R.drawable.flashlight_selected);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void toggleLayoutVisibility(FrameLayout layout, View v) {
        // Reads the flag before flipping it, so the visibility applied matches the state left by
        // the previous tap, not the new one.
        layout.setVisibility(layoutHidden ? View.INVISIBLE : View.VISIBLE);
        layoutHidden = !layoutHidden;
    }

    private void initListener() {

        TitleBarUtils.initTitleBar(titleBar, this);

        ImageView fromAlbum = findViewById(R.id.from_album);

        // The button is hidden here, so its click handler below runs only if its visibility is
        // changed back.
        fromAlbum.setVisibility(View.GONE);

        fromAlbum.setOnClickListener(v -> {
            // With READ_EXTERNAL_STORAGE already held the picker opens at once; otherwise an
            // explanation popup comes first and its callback decides whether storage permission is
            // requested.
            if (PermissionUtils.hasPermissions(CustomCaputureActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                pickImageFromAlbum();
            } else {
                requestRight();
            }
        });


        FrameLayout flashlight = findViewById(R.id.flashlight);
        flashlight.setOnClickListener(v -> toggleFlashlight(flashlight, v));

        // Tapping the scanning frame toggles the flashlight container, not the camera;
        // layoutHidden sets the order.
        barcodeView.getViewFinder().setOnClickListener(v -> toggleLayoutVisibility(flashlight, v));
    }

    private void pickImageFromAlbum() {

        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, REQUEST_CODE_OF_PICTURE);
    }

    private void decodeScannedImage(final String path) {

        // A fresh task is built on every call because an AsyncTask instance can be executed only
        // once.
        new DecodeImageTask(path, CustomCaputureActivity.this).execute();
    }

    private void requestRight() {

        RequestRightsPopupHelper.showRequestRightsPopup(new RequestRightsPopupCallback() {
            @Override
            public void onRightPopupCallback(final int rights) {

                // Only a popup result of 1 goes on to the permission request; any other value ends
                // the flow without a message.
                if (1 == rights) {
                    requestStoragePermission();
                }
            }
        }, R.string.scan_tips, R.drawable.icon_camera);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_OF_PICTURE) {
            handleAlbumResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        barcodeCapture.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The barcode view sees key presses first; default handling such as Back runs only when it
        // doesn't consume the key.
        return barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing the CaptureManager here and resuming it in onResume keeps the camera preview in
        // step with the screen; the two calls must stay paired.
        barcodeCapture.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // CaptureManager gets the result first so its own camera permission request completes; the
        // loop then acts only on READ_EXTERNAL_STORAGE entries, opening the picker on grant and
        // toasting on denial.
        barcodeCapture.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The platform gives permissions and grantResults equal lengths, so indexing both by i
        // stays in range.
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            int result = grantResults[i];
            if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                if (result == PackageManager.PERMISSION_GRANTED) {
                    pickImageFromAlbum();
                } else {
                    Toast.makeText(this, "\u65e0\u6cd5\u8bfb\u53d6\u76f8\u518c\u6570\u636e", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        barcodeCapture.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // CaptureManager's saved state is what initializeFromIntent reads back in onCreate after
        // recreation.
        barcodeCapture.onSaveInstanceState(outState);
    }
}

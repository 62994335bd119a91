/*
 * Routes a web page's geolocation and camera or microphone permission prompts through Android
 * runtime permission requests, and passes page progress and title events to the bridge's
 * listeners. When a prompt arrives and the permissions are missing, the pending WebView callback
 * or request is stored in a field. A request is then issued through the nested plugin that
 * setBridge registers, and a tip popup is shown on the UI thread. The plugin gets the result under
 * its request code, answers the stored callback or request on the client the bridge returns, and
 * dismisses the matching popup on the main looper. setBridge must run before any prompt or page
 * event, because those paths read the bridge field.
 */
package com.iqiyi.webview.webcore;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.PopupWindow;

import androidx.annotation.RequiresApi;

import com.iqiyi.webview.Bridge;
import com.iqiyi.webview.BridgeAware;
import com.iqiyi.webview.Plugin;
import com.iqiyi.webview.annotation.WebViewPlugin;
import com.iqiyi.webview.logging.LogUtils2;
import com.iqiyi.webview.utils.PermissionUtils;
import com.iqiyi.webview.listener.WebViewListener;
import com.iqiyi.webview.webcore.pemission.PermissionNotificationManager;
import com.iqiyi.webview.webcore.utils.CoreFusionSwitchHelper;
import com.velreren.baselib.utils.ExceptionUtils;
import com.velreren.baselib.utils.StringUtils;
import org.velreren.context.permission.PermissionTipPopup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class BridgeWebChromeClient extends WebChromeClient implements BridgeAware {
    private static final String TAG = "BridgeWebChromeClient";

    /**
     * The two request codes tell location results from media results in the plugin's result
     * handler, and both are declared in the plugin annotation's requestCodes.
     */
    private static final int LOCATION_REQUEST_CODE = 1002;
    private static final int MEDIA_REQUEST_CODE = 107;
    private BridgeImpl bridge;

    /**
     * Only one media request is held at a time; a new onPermissionRequest that needs permissions
     * replaces whatever is stored here.
     */
    private PermissionRequest permissionRequest;// 待处理的媒体权限请求

    /**
     * Set together with geoOrigin in onGeolocationPermissionsShowPrompt and cleared together in
     * invokeGeoCallback, so the origin passed back always matches the stored callback.
     */
    private GeolocationPermissions.Callback geoCallback;// 定位
    private String geoOrigin;

    /**
     * Wall-clock milliseconds; a prompt that arrives less than 500 ms after this time is denied
     * without asking for permissions.
     */
    private long lastGeoResponseTime = 0;// 上次定位响应结果返回的时间

    /**
     * Each popup is created on the UI thread when a request is sent, and the plugin dismisses it
     * and sets it to null once the result arrives.
     */
    private PopupWindow locationPopup;// 定位权限落地弹窗
    private PopupWindow cameraPopup;// 拍摄权限落地弹窗
    private PopupWindow audioPopup;// 录音权限落地弹窗
    /**
     * An empty value means the fine-location message from PermissionNotificationManager is used
     * instead.
     */
    private String locationNotificationMessage = "";// 定位权限弹窗文字
    /**
     * When true, isForbiddenGeoOrigin returns true for every origin, so prompts made without
     * granted location permissions are denied at once.
     */
    private boolean forbiddenGeoPermissionRequest = false;// 是否禁用定位权限


    /**
     * 判断当前domain是否是限制定位权限受限的
     */
    private boolean isForbiddenGeoOrigin(String origin) {
        if (forbiddenGeoPermissionRequest) { // 禁用定位权限申请
            return true;
        }
        try {
            if (StringUtils.isEmpty(origin)) {
                return false;
            }
            String originBlacklist = CoreFusionSwitchHelper.getGeoPermissionRequestBlackList();

            if (StringUtils.isEmpty(originBlacklist)) {
                return false;
            }

            String[] originWhitelistArray = originBlacklist.split(",");
            Uri uri = Uri.parse(origin);
            String host = uri.getHost();
            return Arrays.asList(originWhitelistArray).contains(host);

        } catch (Exception e) {
            // A failure while reading or parsing is reported, and the origin is then treated as
            // not forbidden.
            ExceptionUtils.handleException(e);
        }
        return false;
    }


    /**
     * 定位权限弹窗文字
     */
    private String getLocationPermissionMessage() {
        // A message set through setLocationPermissionNotification takes precedence over the shared
        // default.
        if (StringUtils.isNotEmpty(locationNotificationMessage)) {
            return locationNotificationMessage;
        } else {
            return PermissionNotificationManager.getInstance().getPermissionNotificationMessage(bridge.getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void resolvePermissionRequest(boolean granted) {

        // Setting the field to null after answering means a second call does nothing, so the
        // stored request is granted or denied at most once.
        if (permissionRequest != null) {
            if (granted) {
                permissionRequest.grant(permissionRequest.getResources());
            } else {
                permissionRequest.deny();
            }
            permissionRequest = null;
        }
    }

    protected Bridge getBridge2() {
        return bridge;
    }

    protected void invokeGeoCallback(boolean allow) {
        // The time is recorded even when no callback is stored, so the 500 ms window starts from
        // every location result.
        lastGeoResponseTime = System.currentTimeMillis();// 记录上次定位响应结果返回时间
        if (geoCallback != null) {
            // Passing false for retain keeps WebView from remembering the decision, so the next
            // prompt from the same origin comes back here.
            geoCallback.invoke(geoOrigin, allow, false);
        }
        geoCallback = null;
        geoOrigin = null;
    }

    /**
     * 处理定位相关授权
     *
     * @param origin   The origin of the web content which attempted to use the
     *                 Geolocation API.
     * @param callback The callback to indicate whether the origin should be
     *                 allowed to use the Geolocation API.
     */
    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        super.onGeolocationPermissionsShowPrompt(origin, callback);

        LogUtils2.debug(TAG, "onGeolocationPermissionsShowPrompt: DOING IT HERE FOR ORIGIN: " + origin);

        // 需要申请2个权限
        String[] PERMISSIONS = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        // The origin is allowed at once only when both coarse and fine location are already
        // granted; otherwise the request path below runs.
        if (!PermissionUtils.checkAllGranted(bridge.getContext(), PERMISSIONS)) {// 未授权定位权限

            // Forbidden origins are denied without showing the system permission dialog.
            if (isForbiddenGeoOrigin(origin)) {
                // 受限域名直接拒绝
                callback.invoke(origin, false, false);
                return;
            }

            // 如果距离上一次定位请求结束尚不足500ms, 就不必再次触发定位
            if (System.currentTimeMillis() - lastGeoResponseTime < 500) {
                // Example: if a result was returned at 1000 ms and a new prompt arrives at 1300
                // ms, 300 < 500 and the prompt is denied; a prompt at 1600 ms would request
                // permissions again.
                callback.invoke(origin, false, false);
                return;
            }
            /*
             1. 缓存定位回调
             2. 申请定位权限
             3. 回调Geo结果
             */
            this.geoCallback = callback;
            this.geoOrigin = origin;
            // The lookup by simple class name finds the plugin registered in setBridge, and the
            // result returns through its handleRequestPermissionsResult with
            // LOCATION_REQUEST_CODE.
            bridge.getPlugin(BridgeWebChromePlugin.class.getSimpleName()).getInstance().requestPermissions(PERMISSIONS, LOCATION_REQUEST_CODE);

            // The popup needs the activity's decor view, so it is skipped when there is no
            // activity, but the permission request has already been sent.
            if (bridge.getActivity() != null) {
                bridge.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //发起授权弹窗
                        locationPopup = PermissionTipPopup.show(
                                bridge.getActivity().getWindow().getDecorView(),
                                PermissionNotificationManager.getInstance().getPermissionNotificationTitle(bridge.getActivity(), Manifest.permission.ACCESS_FINE_LOCATION),
                                getLocationPermissionMessage());
                    }
                });
            }

        } else {// 已经有定位权限，直接允许
            // Permission is already held, so the origin is allowed without retaining the decision.
            callback.invoke(origin, true, false);
            LogUtils2.debug(TAG, "onGeolocationPermissionsShowPrompt: has required permission");
        }


    }

    /**
     * 处理媒体资源相关授权
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onPermissionRequest(PermissionRequest request) {

        // WebView resource types are mapped to Android permissions; for example, video plus audio
        // capture gives [CAMERA, RECORD_AUDIO], and other resource types add nothing.
        List<String> permissionList = new ArrayList<>();
        if (Arrays.asList(request.getResources()).contains(PermissionRequest.RESOURCE_VIDEO_CAPTURE)) {
            permissionList.add(Manifest.permission.CAMERA);
        }
        boolean needAudioPermission = false;
        if (Arrays.asList(request.getResources()).contains(PermissionRequest.RESOURCE_AUDIO_CAPTURE)) {
            permissionList.add(Manifest.permission.RECORD_AUDIO);
            needAudioPermission = true;
        }
        String[] PERMISSIONS = permissionList.toArray(new String[0]);
        if (!PermissionUtils.checkAllGranted(bridge.getContext(), PERMISSIONS)) {
            // The request is kept until the plugin resolves it under MEDIA_REQUEST_CODE.
            this.permissionRequest = request;// 缓存
            //申请权限
            bridge.getPlugin(BridgeWebChromePlugin.class.getSimpleName()).getInstance().requestPermissions(PERMISSIONS, MEDIA_REQUEST_CODE);

            if (bridge.getActivity() != null) {
                // This copy gives the anonymous Runnable an effectively final value to read.
                boolean needAudio = needAudioPermission;
                bridge.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //发起授权弹窗
                        if (needAudio) {
                            // Only one tip is shown: the audio tip whenever audio is needed, even
                            // alongside video, and the camera tip otherwise.
                            audioPopup = PermissionTipPopup.show(
                                    bridge.getActivity().getWindow().getDecorView(),
                                    PermissionNotificationManager.getInstance().getPermissionNotificationTitle(bridge.getActivity(), Manifest.permission.RECORD_AUDIO),
                                    PermissionNotificationManager.getInstance().getPermissionNotificationMessage(bridge.getActivity(), Manifest.permission.RECORD_AUDIO)
                            );
                        } else {
                            cameraPopup = PermissionTipPopup.show(
                                    bridge.getActivity().getWindow().getDecorView(),
                                    PermissionNotificationManager.getInstance().getPermissionNotificationTitle(bridge.getActivity(), Manifest.permission.CAMERA),
                                    PermissionNotificationManager.getInstance().getPermissionNotificationMessage(bridge.getActivity(), Manifest.permission.CAMERA)
                            );
                        }
                    }
                });
            }

        } else {
            // 所有需要的权限均已授予
            request.grant(request.getResources());
        }
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        // When the platform gives no poster, a 10×10 opaque black bitmap is substituted below
        // Android P; on P and later the null result is returned unchanged.
        Bitmap result = super.getDefaultVideoPoster();
        if (result == null) {
            try {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                    result = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
                    result.eraseColor(Color.parseColor("#000000"));
                }
            } catch (Exception ex) {
                ExceptionUtils.handleException(ex);
            }
        }
        return result;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        LogUtils2.warn(TAG, "onProgressChanged: ", view != null ? view.getUrl() : "", " ", newProgress);
        super.onProgressChanged(view, newProgress);
        // A null listener list means there is nothing to notify; otherwise every listener is
        // called in iteration order.
        if (bridge.getWebViewListeners() == null) {
            return;
        }
        Iterator<WebViewListener> iterator = bridge.getWebViewListeners().iterator();
        while (iterator.hasNext()) {
            WebViewListener webViewListener = iterator.next();
            webViewListener.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        LogUtils2.warn(TAG, "onReceivedTitle: ", title);
        super.onReceivedTitle(view, title);
        // The same null check and fan-out as onProgressChanged, applied to the page title.
        if (bridge.getWebViewListeners() == null) {
            return;
        }
        Iterator<WebViewListener> iterator = bridge.getWebViewListeners().iterator();
        while (iterator.hasNext()) {
            WebViewListener webViewListener = iterator.next();
            webViewListener.onReceivedTitle(view, title);
        }
    }

    @Override
    public void setBridge(Bridge bridge) {
        // The cast requires a BridgeImpl; any other Bridge implementation throws
        // ClassCastException here.
        this.bridge = (BridgeImpl) bridge;

        // Registering here is what lets getPlugin find the plugin later in both permission prompt
        // handlers.
        this.bridge.registerPlugin(BridgeWebChromePlugin.class);
    }

    public void setForbiddenGeoPermissionRequest(boolean forbiddenGeoPermissionRequest) {
        this.forbiddenGeoPermissionRequest = forbiddenGeoPermissionRequest;
    }

    public void setLocationPermissionNotification(String locationPermissionNotification) {
        this.locationNotificationMessage = locationPermissionNotification;
    }

    /**
     * A nested static plugin that sends permission requests for the client and receives the
     * results for both declared request codes.
     */
    @WebViewPlugin(
            name = "BridgeWebChromePlugin",
            requestCodes = {LOCATION_REQUEST_CODE, MEDIA_REQUEST_CODE}
    )
    static class BridgeWebChromePlugin extends Plugin {

        /**
         * 响应定位及媒体权限申请的结果
         */
        @Override
        public void handleRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
            // The class is static, so the client is reached through the bridge rather than through
            // an enclosing instance.
            final BridgeWebChromeClient webChromeClient = ((BridgeImpl) getBridge()).getWebChromeClient();

            if (requestCode == LOCATION_REQUEST_CODE) {
                // All results are folded with AND: [GRANTED, DENIED] gives false, and an empty
                // results array leaves the value true.
                boolean hasGeoPermission = true;
                for (int grantResult : grantResults) {
                    hasGeoPermission = hasGeoPermission && grantResult == PackageManager.PERMISSION_GRANTED;
                }
                //设置权限结果
                webChromeClient.invokeGeoCallback(hasGeoPermission);
                // 地理位置落地弹窗
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The popup is dismissed on the main looper because it is window UI that
                        // was shown from the UI thread.
                        if (webChromeClient.locationPopup != null) {
                            webChromeClient.locationPopup.dismiss();
                            webChromeClient.locationPopup = null;
                        }
                    }
                });
            }

            if (requestCode == MEDIA_REQUEST_CODE) {
                // PermissionRequest exists only from LOLLIPOP, so below that level a media result
                // is ignored.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (webChromeClient.audioPopup != null) {
                                webChromeClient.audioPopup.dismiss();
                                webChromeClient.audioPopup = null;
                            }
                            if (webChromeClient.cameraPopup != null) {
                                webChromeClient.cameraPopup.dismiss();
                                webChromeClient.cameraPopup = null;
                            }
                        }
                    });
                    // The same AND fold as the location case: one denied permission denies the
                    // whole stored media request.
                    boolean audioAndCameraPermissionGranted = true;
                    for (int grantResult : grantResults) {
                        audioAndCameraPermissionGranted = audioAndCameraPermissionGranted && grantResult == PackageManager.PERMISSION_GRANTED;
                    }
                    webChromeClient.resolvePermissionRequest(audioAndCameraPermissionGranted);
                }
            }
        }
    }
}

/*
 * Creates one ValroViaSdk speech client lazily and installs an anonymous ValroViaSdkClient that
 * receives its callbacks. initSdk stores the activity in activityRef before calling setSdkClient,
 * so the callbacks can read activityRef at any time. The callbacks that touch the UI get the
 * activity from it, stop if it has been collected, and run their work on its UI thread. Most
 * callbacks have empty bodies, and the query callbacks return null or false. Only the offline
 * speech package callbacks show anything: a dialog asking whether to download, and a toast when an
 * install fails.
 */
package com.velreren.youxi.business.tts;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.iqiyi.valrovia.core.ValroViaSdk;
import com.iqiyi.valrovia.core.ValroViaGlobals;
import com.iqiyi.valrovia.core.ValroViaSdkClient;
import com.velreren.youxi.common.app.AppManager;
import com.velreren.youxi.common.utils.AppIdConfig;
import com.velreren.youxi.common.utils.DeviceStore;
import com.velreren.youxi.common.utils.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Holds one ValroViaSdk per manager, created on the first getSdk call. The activity is held only
 * through a weak reference, so the SDK callbacks below do not keep it alive.
 */
public class TtsManager {

    private final  String tag = TtsManager.class.getSimpleName();

    /**
     * Null until initSdk runs. Its get() returns null once the activity has been collected, which
     * each offline package callback checks before using it.
     */
    private WeakReference<Activity> activityRef;

    /**
     * Null until the first getSdk or initSdk call; each initSdk call replaces it with a new
     * instance.
     */
    private  ValroViaSdk sdk;
    public final String appId = "your-app-id";
    /**
     * Passed to setScene during initSdk.
     */
    public final String sceneId = "20";

    public TtsManager(@NonNull Activity activity) {

    }

    /**
     * Builds the SDK only when none exists yet. After that the activity argument is ignored and
     * the same instance comes back.
     */
    public ValroViaSdk getSdk(@NonNull Activity activity) {
        if (sdk == null) {
            initSdk(activity);
        }
        return sdk;
    }



    /**
     * Builds a new SDK for the activity, fills in its config, and only then installs the
     * callbacks. Calling it again replaces both sdk and activityRef.
     */
    public void initSdk(@NonNull Activity activity) {

        // Must come before setSdkClient, because the callbacks dereference activityRef without
        // first checking whether the reference itself is null.
        activityRef = new WeakReference<>(activity);
        ValroViaGlobals.setLogEnabled(true);
        // The get() here cannot return null, since the activity parameter still holds a strong
        // reference to it.
        sdk = ValroViaSdk.create(activityRef.get(),appId);

        String pati = "A8D9578ACF1F16F637EE3F1F86D16AD99FC5324F7DFCD39FCFF35996673809418A06C69028298414DA2F24F445409892";
        // decryptConfig turns the stored hex string into the default server address used on the
        // next line.
        String tinge = AppIdConfig.getInstance().decryptConfig(pati);
        // The speech server's host; the setting youxi.tts.url points it at another one.
        sdk.getConfig().setServerUrl(System.getProperty("youxi.tts.url", tinge));
        boolean isDebug = true;
        sdk.getConfig().setDebugEnabled(isDebug);

        sdk.getConfig().setScene(sceneId);
        // The device id comes from the app's shared DeviceStore.
        sdk.getConfig().setDeviceId(DeviceStore.getInstance().getDeviceId());
        sdk.getConfig().setDisplayMode(1);

        // A fixed hotword list, handed to the config as given.
        List<String> gui = Arrays.asList("20", "21", "22", "23");
        sdk.getConfig().setHotwords(gui);
        sdk.getConfig().setDisplayMode(3);
        sdk.setSdkClient(new ValroViaSdkClient() {
            @Override
            public void onValroViaMessage(String type, String message) {

            }

            @Override
            public void onGoHome() {


            }

            @Override
            public void onRawCommand(String command) {

            }

            @Override
            public void onWakeupCommand(String command) {
            }

            @Override
            public void onASRResult(boolean isFinal, String sentence, boolean isNoise) {

            }


            @Override
            public void onTTSSegmentStart(String sentence) {
                String tag = TtsManager.this.tag;
                String s = "start reading segment : " + sentence;
            }

            @Override
            public void onTTSSegmentFinish(String sentence) {

                String tag = TtsManager.this.tag;
                String s = "finish reading segment : " + sentence;
            }


            @Override
            public void showStateHint(String hint) {

            }

            @Override
            public void showResultHint(String hint) {

            }

            @Override
            public void showVerboseHint(String hint) {

            }

            @Override
            public void onASRNoResult() {

            }

            @Override
            public void onNoScreenShot() {

            }

            @Override
            public void onScreenshotUsed(Bitmap bitmap) {

            }

            // Returns null, so the client supplies no custom configs.
            @Override
            public HashMap<String, String> getCustomConfigs() {
                return null;
            }

            @Override
            public void onDuerSkill(String intent, String dialogID, HashMap<String, String> params) {

            }

            // Returns false for every sentence.
            @Override
            public boolean onAnswerToUnknownIntent(String sentence) {
                return false;
            }

            @Override
            public void onCustomSkill(String skillName, String semanticName, HashMap<String, String> params) {

            }

            @Override
            public void onSceneCommand(String command) {

            }

            // This and the next four query callbacks return null: no playing album, playing video,
            // showing guides, searching keyword or scene registers are reported.
            @Override
            public String getPlayingAlbum() {
                return null;
            }

            @Override
            public String getPlayingVideo(long[] startEnd) {
                return null;
            }

            @Override
            public List<String> getShowingGuides() {
                return null;
            }

            @Override
            public String getSearchingKeyword() {
                return null;
            }

            @Override
            public HashMap<String, String> getSceneRegisters() {
                return null;
            }


            @Override
            public void onLackScreen() {

            }

            @Override
            public void onVoiceInputVolume(double value) {

            }

            @Override
            public void onStateWaitingInput() {

            }

            @Override
            public void onStateUserSpeaking() {

            }

            @Override
            public void onStateSpeakFinished() {

            }

            @Override
            public void onStateNeedWakeup() {

            }

            @Override
            public void onNetworkUnstable(final int rtt, final int second, String type) {


            }

            @Override
            public void onMessageNotHandled(final String message, final int errCode) {
            }

            @Override
            public void onTTSProviderChanged(boolean isOffline) {

            }

            @Override
            public void onOfflineTTSDownloadingProgress(final int progress) {
                Activity activity = activityRef.get();
                // If the activity has been collected, the callback returns without doing anything.
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void onOfflineTTSNeedDownload(long size, final ValueCallback<Boolean> callback) {
                // Declared final because the runnable and the dialog builder inside it both use
                // it.
                final Activity activity = activityRef.get();
                // With no activity, no dialog is shown and the callback is never answered.
                if (activity == null) {
                    return;
                }
                // runOnUiThread runs the dialog code at once if already on the UI thread, and
                // otherwise posts it there.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new AlertDialog.Builder(activity)
                                .setTitle("\u662f\u5426\u4e0b\u8f7d\u79bb\u7ebf\u5305")
                                .setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The positive button answers the SDK's question with
                                        // true; the negative button answers it with false.
                                        callback.onReceiveValue(true);
                                    }
                                }).setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.onReceiveValue(false);
                            }
                        }).show();
                    }
                });
            }

            @Override
            public void onOfflineTTSUpdateFailed(final int errCode) {
                Activity activity = activityRef.get();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Uses AppManager's context for the toast; the activity here only supplies
                        // the UI thread. The message is a fixed text followed by errCode, so code
                        // 5 appends "5".
                        ToastUtils.showSuccessMessage(AppManager.getInstance().getContext(), "\u79bb\u7ebf\u5305\u5b89\u88c5\u5931\u8d25\uff1a " + errCode);
                    }
                });
            }

            @Override
            public void onMicOpenFailed() {
            }

            @Override
            public void onVoiceInputTimeout() {
            }

            @Override
            public void onWritePCMStreamFailed() {
            }

        });


    }


}

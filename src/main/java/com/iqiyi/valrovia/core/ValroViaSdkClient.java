/*
 * Callback contract the host app implements. Through it the voice SDK pulls current UI state,
 * namely the search keyword, the playing album or video, custom configs, scene registers and
 * visible guides. It also pushes back listening states, hints, recognition results, skill and
 * scene commands, TTS progress and screenshot events. Only onASRInitError has a default, empty
 * body; every other method must be implemented.
 */
package com.iqiyi.valrovia.core;

import android.graphics.Bitmap;
import android.webkit.ValueCallback;

import java.util.HashMap;
import java.util.List;

public interface ValroViaSdkClient {
    String getSearchingKeyword();

    String getPlayingAlbum();

    String getPlayingVideo(long[] playerInfo);

    HashMap<String, String> getCustomConfigs();

    HashMap<String, String> getSceneRegisters();

    List<String> getShowingGuides();

    void onStateNeedWakeup();

    void onStateWaitingInput();

    void onStateUserSpeaking();

    void onStateSpeakFinished();

    void onVoiceInputVolume(double volume);

    void onVoiceInputTimeout();

    void onASRNoResult();

    void onWritePCMStreamFailed();

    /**
     * The empty default lets implementers ignore ASR init failures without overriding this method.
     */
    default void onASRInitError() {
    }

    void onMicOpenFailed();

    void showVerboseHint(String hint);

    void showStateHint(String hint);

    void showResultHint(String hint);

    void onWakeupCommand(String jsonObject);

    void onDuerSkill(String topic, String subTopic, HashMap<String, String>reply);

    void onCustomSkill(String topic, String subTopic, HashMap<String, String>reply);

    void onSceneCommand(String text);

    /**
     * 用以处理需要跳转首页的情况
     */
    void onGoHome();

    void onRawCommand(String text);

    /**
     * 用以处理需要回答用户却没有明确技能的情况
     * @param question 用户问题
     */
    boolean onAnswerToUnknownIntent(String question);

    void onValroViaMessage(String topic, String jsonObject);

    void onMessageNotHandled(String topic, int level);

    void onNetworkUnstable(int sentSize, int totalSize, String filterLastId);

    /**
     * Along with the available space, the host gets a ValueCallback<Boolean> through which it
     * returns its answer to the download request.
     */
    void onOfflineTTSNeedDownload(long availableSpace, final ValueCallback<Boolean> callback);

    void onOfflineTTSUpdateFailed(int errorCode);

    void onOfflineTTSDownloadingProgress(int progress);

    void onTTSProviderChanged(boolean online);

    void onASRResult(boolean hasPartialResult, String text, boolean isFinal);

    void onTTSSegmentStart(String row);

    void onTTSSegmentFinish(String row);

    void onScreenshotUsed(Bitmap screenshot);

    void onNoScreenShot();
    void onLackScreen();
}

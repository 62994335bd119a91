package org.velreren.video.module.api.search;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import java.util.List;

import org.velreren.annotation.module.v2.Method;
import org.velreren.annotation.module.v2.MethodType;
import org.velreren.annotation.module.v2.ModuleApi;
import org.velreren.annotation.module.v2.Param;
import org.velreren.video.module.localsearch.SearchSuggest;

@ModuleApi(id = 146800640, name = "search")
public interface IQYSearchApi {
    /**
     * 获取本地搜索数据
     */
    @Method(id = 132, type = MethodType.GET)
    List<SearchSuggest> getLocalSearchString();
    /**
     * 查询TinyVideo数据
     * @param query
     * @param requestTextPrefix
     */
    @Method (id = 134, type = MethodType.SEND)
    void getTinyVideoListFirstNew(String query, String requestTextPrefix);
    /**
     * 根据autospeech获取自动播放的视频信息
     * @param pageNum
     * @param autoSpeechId
     */
    @Method (id = 133, type = MethodType.SEND)
    void getTinyVideoListNew(int pageNum, String autoSpeechId);
    /**
     * 设置语音是否需要intent
     * @param value
     */
    @Method (id = 130, type = MethodType.SEND)
    void voiceNeedIntent(boolean value);

    /**
     * 获取对应数量的短视频数据
     */
    @Method(id = 131, type = MethodType.SEND)
    void getTinyVideoList(int maxNum);

    /**
     * 传递语音intent意图
     * @param intent
     */
    @Method(id = 129, type = MethodType.SEND)
    void onIntent(@Param(value = "intent")String intent);

    /**
     * 查询tinyVideo数据
     * @param query
     */
    @Method(id = 127, type = MethodType.SEND)
    void getTinyVideoList(String query);
    /**
     * 更新tinyVideo的位置
     * @param tailVideoId
     */
    @Method (id = 128, type = MethodType.SEND)
    void updateTinyVideoPosition(String tailVideoId);


    /**
     * GET variant of the query lookup that hands the result back as a String.
     * getTinyVideoList(String) with id 127 takes the same query as a SEND and returns nothing. The
     * overload that also takes a request text prefix is a separate SEND method, so changing one of
     * these leaves the others as they are. The interface sets no rule for a null or empty query.
     */
    @Method (id = 126, type = MethodType.GET)
    String getTinyVideoListFirst(String query);

    /**
     * 获取当前搜索词
     */
    @Method (id = 125, type = MethodType.GET)
    String getQueryStr();

    /**
     * 在图片缓存中加入drawable
     * @param key
     * @param drawable
     */
    @Method( id = 124, type = MethodType.SEND)
    void addDrawableCache(String key, Drawable drawable);

    /**
     * 停止更新热词
     */
    @Method( id = 123, type = MethodType.SEND)
    void stopUpdateDefaultQuery();

    /**
     * 是否支持直接启动baidu搜索结果页
     */
    @Method( id = 122, type = MethodType.GET)
    boolean canOpenBaidu();

    /**
     * 获取当前搜索词的展示文本
     */
    @Method( id = 120, type = MethodType.GET)
    String getDisplayQuery();

    /**
     * 获取当前搜索词
     */
    @Method( id = 119, type = MethodType.GET)
    String getRealQuery();

    /**
     * 获取默认热词
     * @param reason
     */
    @Method( id = 118, type = MethodType.GET)
    String fetchDefaultQuery(String reason, boolean isSynchronous);

    /**
     * 获取默认热词展示的原因
     */
    @Method( id = 134, type = MethodType.GET)
    String getDefaultQueryShowReason();

    /**
     * 更新默认热词
     * @param reason
     */
    @Method( id = 117, type = MethodType.SEND)
    void updateDefaultWord(String reason);

    /**
     * release Recognizer direct
     */
    @Method( id = 116, type = MethodType.SEND)
    void releaseRecognizer();


    /**
     * stopWakeUp direct
     */
    @Method( id = 114, type = MethodType.SEND)
    void stopWakeUp();

    /**
     * stopListening direct
     */
    @Method( id = 113, type = MethodType.SEND)
    void stopListening();

    /**
     * StartWakeup direct
     */
    @Method( id = 112, type = MethodType.SEND)
    void startWakeUp();

    /**
     * startListening direct
     */
    @Method( id = 111, type = MethodType.SEND)
    void startListening();

    /**
     * on para user defined event
     * @param eventType, type of the event
     * @param parameter, name, value pair
     * */
    @Method( id = 110, type = MethodType.SEND)
    void onEvent(int eventType, Bundle parameter);

    /**
     * on wakeup result ready
     * @param word, name of wake word
     * */
    @Method( id = 109, type = MethodType.SEND)
    void onWakeup(@Param(value = "word")String word);
    /**
     * on partial result
     * @param bundle, name, value pair
     * */
    @Method( id = 108, type = MethodType.SEND)
    void onPartialResults(@Param(value = "bundle")Bundle bundle);
    /**
     * on final result ready
     * @param bundle, name, value pair
     * */
    @Method( id = 107, type = MethodType.SEND)
    void onResults(@Param(value = "bundle")Bundle bundle);
    /**
     * an error is detected
     * @param error_code, identify the error type
     * */
    @Method( id = 106, type = MethodType.SEND)
    void onError(int error_code);
    /**
     * voice input is end
     */
    @Method( id = 105, type = MethodType.SEND)
    void onEndOfSpeech();
    /**
     * rmsdB changes
     * @param v rmsdB
     */
    @Method( id = 104, type = MethodType.SEND)
    void onRmsChanged(@Param(value = "v")float v);
    /**
     * voice input detected
     * */
    @Method( id = 103, type = MethodType.SEND)
    void onBeginningOfSpeech();
    /**
     * voice system ready
     * @param bundle, name, value pair
     * */
    @Method( id = 102, type = MethodType.SEND)
    void onReadyForSpeech( @Param(value = "bundle")Bundle bundle);
    /**
     * start voice asr
     * @param context
     * @param asr_callback, calllback
     * @param isAlwaysOn, true for always on voice input, false for one time input
     */
    @Method( id = 101, type = MethodType.SEND)
    void voiceRecognition(@Param(value = "context")Context context, @Param(value = "asrCallback")IVoiceAsrCallback asr_callback, @Param(value = "longSpeech")boolean isAlwaysOn);
    /**
     * init voice wakeup
     * @param context
     * @param wakeup_callback, callback
     */
    @Method( id = 100, type = MethodType.SEND)
    void voiceWakeUp(@Param(value = "context")Context context, @Param(value = "wakeupCallback")IVoiceWakeupCallback wakeup_callback);
    /**
     * init local database for search usage
     * @param context
     */
    @Method( id = 121, type = MethodType.SEND)
    void initDatabase(@Param(value = "context")Context context);
    /**
     * cancel Recognition direct
     */
    @Method( id = 115, type = MethodType.SEND)
    void cancelRecognition();
}

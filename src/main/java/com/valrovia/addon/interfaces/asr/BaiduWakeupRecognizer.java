/*
 * Adapts the Duer SDK voice interface to IWakeupWrapper for wake-word detection on audio pushed in
 * as a byte stream. The constructor builds one VoiceParam from the speech auth info, set to
 * byte-stream wake mode and auto recognition. setWakeupWords adds the wake words and extra params
 * to that same object. Each startWakeUp posts a delayed main-thread message whose handler hands
 * the param to the SDK. Audio reaches the SDK through writeWakeByte, and wake events come back
 * through the listener built in registerWpEventManagerListener, which maps each heard word back to
 * the caller's spelling through wakeWordMap; stopWakeUp and destory remove any pending start
 * message before acting on the SDK.
 */
package com.valrovia.addon.interfaces.asr;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;

import com.baidu.duersdk.DuerSDKFactory;
import com.baidu.duersdk.voice.VoiceInterface;
import com.iqiyi.valrovia.core.ValroViaGlobals;
import com.iqiyi.valrovia.core.config.EnvironmentInfo;
import com.iqiyi.valrovia.core.config.duer.DuerContext;
import com.iqiyi.valrovia.core.net.util.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基于百度唤醒接口的唤醒识别器
 *
 */
public class BaiduWakeupRecognizer implements IWakeupWrapper {

    /**
     * Kept so unRegisterWpEventManagerListener can hand the SDK the same listener object that was
     * registered; it stays null until a non-null client is registered.
     */
    private VoiceInterface.IWakeUpEventListener wakeupListener = null;

    private final VoiceInterface voiceInterface;

    /**
     * One parameter object reused for every start; setWakeupWords changes it in place, so new
     * words reach the SDK with the next start message.
     */
    private final VoiceInterface.VoiceParam voiceParam;
    
    /** 应用运行的上下文环境 */
    private final Context context;
    
    /**
     * Main-looper handler; message code 100 is the deferred start that startWakeUp posts and that
     * stopWakeUp and destory remove.
     */
    private final Handler handler;

    /**
     * Maps each filtered wake word sent to the SDK back to the caller's original word; it is
     * cleared and rebuilt on every setWakeupWords call.
     */
    private HashMap<String,String> wakeWordMap = new HashMap<String, String>();

    /**
     * 构造方法
     */
    public BaiduWakeupRecognizer(Context context){
    	Logger2.logInfo("BaiduWakeupRecognizer", "create baidu wakeup recognizer");
    	// Wraps the application context rather than the caller's; this wrapper is the context
    	// passed to the SDK when wake-up starts.
    	this.context = new DuerContext(context.getApplicationContext());
        voiceInterface = DuerSDKFactory.getDuerSDK().getVoiceRecognize();
        voiceParam = new VoiceInterface.VoiceParam();
        // The fields text, domain and intentName of the speech auth info become the app id, app
        // key and secret key.
        ValroViaGlobals.CommandInfo authInfo = EnvironmentInfo.getSpeechAuth();
        voiceParam.setAsrAppid(authInfo.text);
        voiceParam.setAsrAppKey(authInfo.domain);
        voiceParam.setAsrSecretKey(authInfo.intentName);
        voiceParam.setWakemode(VoiceInterface.WAKEMODE.WAKEBYTESTREAM);
        voiceParam.setVoiceMode(VoiceInterface.VOICEMODE.AUTO_REC);
        handler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                if(msg.what == 100){
                    // Runs on the main thread once the 500 ms delay has passed; the check covers
                    // getVoiceRecognize having returned null.
                    if(voiceInterface == null)
                        return;
                    voiceInterface.startWakeUp(BaiduWakeupRecognizer.this.context, voiceParam);
                }
            }
        };
    }

    @Override
    public void destory() {
        if(voiceInterface == null)
            return;
        handler.removeMessages(100);
        voiceInterface.destory();
    }

    @Override
    public void registerWpEventManagerListener(Context context,final IWakeupClientWrapper client) {
        if(voiceInterface == null)
            return;
        if(client != null){
        	wakeupListener = new VoiceInterface.IWakeUpEventListener(){
				
				@Override
				public void a(String name, String params, byte[] data, int offset, int length) {
					// Only wp.data carries a word; params must be JSON with a word field,
					// otherwise the JSONException is rethrown unchecked from inside the SDK
					// callback.
					if ("wp.data".equals(name)) {
						try {
							JSONObject object = new JSONObject(params);
							String word = object.getString("word");
							Logger2.logInfo("BaiduWakeupRecognizer", "wake up by: " + word);
							// Words come back as they were sent, so the map restores the caller's
							// form, e.g. a configured "你好 abc" was sent as "你好" and is reported as
							// "你好 abc"; an unmapped word is passed through as heard.
							if (wakeWordMap.containsKey(word)) {
								client.onWakeUpDetected(wakeWordMap.get(word));
							} else {
								client.onWakeUpDetected(word);
							}
						} catch (JSONException e) {
							throw new AndroidRuntimeException(e);
						}

					}else if("wp.exit".equals(name)){
						// 退出事件不做处理
					}
				}
			};
			
			voiceInterface.registerWpEventManagerListener(context, wakeupListener);
        }else{
            // A null client drops the listener registered earlier instead of creating a new one.
            unRegisterWpEventManagerListener(client);
        }
    }

    @Override
    public void setWakeupWords(List<String> idehiWords) {
        List<String> words = new ArrayList<String>();
        // Matches each run of characters outside U+4E00 to U+9FA5, so only those ideographs
        // survive; a word with none of them, such as "hello", filters to empty and is skipped.
        String regex = "[^\\u4E00-\\u9FA5]+";
        wakeWordMap.clear();
        for (String idehiWord : idehiWords) {
            String filterWord = idehiWord.replaceAll(regex,"");
            if (TextUtils.isEmpty(filterWord)){
                continue;
            }
            words.add(filterWord);
            // If two originals filter to the same text, both copies go into the word list but the
            // map keeps only the later original.
            wakeWordMap.put(filterWord, idehiWord);
        }
        ValroViaGlobals.CommandInfo authInfo = EnvironmentInfo.getSpeechAuth();
        HashMap<String,Object> param = new HashMap<String, Object>();
        JSONArray wakeWords = new JSONArray();
        for (String word : words) {
        	wakeWords.put(word);
        }
        Logger2.logInfo("BaiduWakeupRecognizer", "use wakeup words: " + wakeWords.toString());
        voiceParam.setWakeupWord(wakeWords);
        param.put("appid", authInfo.text);
        param.put("appcode", authInfo.text);
        voiceParam.setExtraVoiceParamMap(param);
    }

    @Override
    public void startWakeUp(Context context) {
        // The start is deferred 500 ms on the main looper; calling again before it fires queues a
        // second start, and stopWakeUp removes all pending ones.
        handler.sendEmptyMessageDelayed(100,500);
    }

    @Override
    public void stopWakeUp() {
        if(voiceInterface == null)
            return;
        handler.removeMessages(100);
        voiceInterface.stopWakeUp();
    }

    @Override
    public void unRegisterWpEventManagerListener(IWakeupClientWrapper client) {
        if(voiceInterface == null)
            return;
        // Unregisters the stored listener whatever client is passed; if none was ever registered,
        // null is what reaches the SDK.
        voiceInterface.unRegisterWpEventManagerListener(wakeupListener);
    }

    @Override
    public void writeWakeByte(byte[] buf, int offset, int size) {
        if(voiceInterface == null)
            return;
        voiceInterface.writeWakeByte(buf, offset, size);
    }
}

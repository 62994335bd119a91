/*
 * Wraps the SDK's shared SpeechSynthesizer as an ITTSSpeaker and routes its callbacks to
 * per-utterance clients. speak sets volume, speed, pitch and speaker on the shared synthesizer,
 * then speaks or only synthesizes the text under an id taken from an incrementing counter, and
 * records the client and its play flag under that id. The SDK reports back through this object,
 * registered as its listener in init; each callback posts to the main looper, parses the id, looks
 * up the client and forwards the event. Entries are dropped on error, on speech finish, or on
 * synthesis finish when play was false, and stop fails every pending client and clears both maps.
 * init runs authorization and engine setup once per process under a class-level lock and a static
 * flag, which release clears.
 */
package com.valrovia.addon.interfaces.tts;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.tts.auth.AuthInfo;
import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;
import com.iqiyi.valrovia.core.ValroViaGlobals;
import com.iqiyi.valrovia.core.config.EnvironmentInfo;
import com.iqiyi.valrovia.core.config.SdkConfig2;
import com.iqiyi.valrovia.core.net.util.Logger2;

import java.util.HashMap;
import java.util.Map;

public class BaiduTTSSpeaker implements SpeechSynthesizerListener, ITTSSpeaker {
    
    /**
     * Read only in speak, where its engine type becomes the speaker when the caller passes none.
     */
    private final SdkConfig2 speakerConfig;
    /**
     * The SDK's shared instance from getInstance; init fetches it again before configuring it.
     */
    private SpeechSynthesizer synthesizer;
    
    /**
     * UI线程的Handler
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    
    /**
     * 索引到客户端的映射表
     */
    private Map<Integer, ITTSSpeaker.ISpeakerClient> clients = new HashMap<Integer, ISpeakerClient>();
    
    /**
     * Utterance id to the play flag given to speak: true entries wait for onSpeechFinish, false
     * entries are dropped at onSynthesizeFinish, and speak calls without a client add no entry.
     */
    private Map<Integer, Boolean> finishedFlags = new HashMap<Integer,Boolean>();
    
    /**
     * 资源是否已经初始化好
     */
    private static volatile boolean initialized = false;
    
    /**
     * 下个对话的索引号
     */
    private int nextUtteranceId = 1;

    /**
     * 构造函数
     */
    public BaiduTTSSpeaker(SdkConfig2 config) {
        this.speakerConfig = config;
        synthesizer = SpeechSynthesizer.getInstance();
    }

    @Override
    public void onError(final String utteranceId, final SpeechError error) {
        // Callbacks are replayed on the main looper in the order they were posted, so clients
        // receive them on the main thread.
        handler.post(new Runnable() {
            
            @Override
            public void run() {
                try {
                    // Ids are the decimal strings made in speak; empty or non-digit ids are
                    // ignored, and digit strings too long for an int, such as 99999999999, make
                    // parseInt throw a NumberFormatException that is swallowed.
                    if (TextUtils.isEmpty(utteranceId) || !TextUtils.isDigitsOnly(utteranceId))
                        return;

                    int uid = Integer.parseInt(utteranceId);
                    // Removing the client means later callbacks for this id reach nobody; the code
                    // is -1 and the message is the SpeechError's toString, or empty when the error
                    // is null.
                    ISpeakerClient client = clients.remove(uid);
                    if (client != null) {
                        client.onError(-1, error == null ? "" : error.toString());
                    }
                } catch (NumberFormatException ex) {
                }
            }
        });
    }

    @Override
    public void onSpeechFinish(final String utteranceId) {
    	// Logged on the calling SDK thread, before the post.
    	Logger2.logInfo("PROFILE", "Respond Voice Finish");
        handler.post(new Runnable() {
            
            @Override
            public void run() {
                try {
                    if (TextUtils.isEmpty(utteranceId) || !TextUtils.isDigitsOnly(utteranceId))
                        return;

                    int uid = Integer.parseInt(utteranceId);
                    ISpeakerClient client = clients.remove(uid);
                    // End of life for a played utterance: both its client and its flag are
                    // removed.
                    finishedFlags.remove(uid);
                    if (client != null) {
                        client.onSpeechFinish();
                    }
                } catch (NumberFormatException ex) {
                }
            }
        });
    }

    @Override
    public void onSpeechProgressChanged(final String utteranceId, final int progress) {
        handler.post(new Runnable() {
            
            @Override
            public void run() {
                try {
                    if (TextUtils.isEmpty(utteranceId) || !TextUtils.isDigitsOnly(utteranceId))
                        return;

                    int uid = Integer.parseInt(utteranceId);
                    // Uses get rather than remove, so the client stays registered for the
                    // progress, start and data callbacks that may follow.
                    ISpeakerClient client = clients.get(uid);
                    if (client != null) {
                        client.onSpeechProgressChanged(progress);
                    }
                } catch (NumberFormatException ex) {
                }
            }
        });
    }

    @Override
    public void onSpeechStart(final String utteranceId) {
    	Logger2.logInfo("PROFILE", "Respond Voice Start");
        handler.post(new Runnable() {
            
            @Override
            public void run() {
                try {
                    if (TextUtils.isEmpty(utteranceId) || !TextUtils.isDigitsOnly(utteranceId))
                        return;

                    int uid = Integer.parseInt(utteranceId);
                    ISpeakerClient client = clients.get(uid);
                    if (client != null) {
                        client.onSpeechStart();
                    }
                } catch (NumberFormatException ex) {
                }
            }
        });
    }

    @Override
    public void onSynthesizeDataArrived(final String utteranceId, final byte[] data, int progress) {
        handler.post(new Runnable() {
            
            @Override
            public void run() {
                try {
                    if (TextUtils.isEmpty(utteranceId) || !TextUtils.isDigitsOnly(utteranceId))
                        return;

                    int uid = Integer.parseInt(utteranceId);
                    ISpeakerClient client = clients.get(uid);
                    if (client != null) {
                        // Forwards the whole chunk with its array length as the size; the progress
                        // argument is not passed on.
                        client.onSynthesizeDataArrived(data, data.length);
                    }
                } catch (NumberFormatException ex) {
                }
            }
        });
        
    }

    @Override
    public void onSynthesizeFinish(final String utteranceId) {
        handler.post(new Runnable() {
            
            @Override
            public void run() {
                try {
                    if (TextUtils.isEmpty(utteranceId) || !TextUtils.isDigitsOnly(utteranceId))
                        return;

                    int uid = Integer.parseInt(utteranceId);
                    ISpeakerClient client = clients.get(uid);
                    if (client != null) {
                        client.onSynthesizeFinish();
                    }
                    // 如果是合成的话可以直接移除
                    Boolean finished = finishedFlags.get(uid);
                    // Example: speak with play false stored as id 3 puts 3 mapped to false, so
                    // when onSynthesizeFinish("3") runs the client is told and then both entries
                    // go; with play true the flag is true and the entry lives on until
                    // onSpeechFinish.
                    if (finished != null && !finished) {
                        clients.remove(uid);
                        finishedFlags.remove(uid);
                    }
                } catch (NumberFormatException ex) {
                }
            }
        });
    }

    @Override
    public void onSynthesizeStart(final String utteranceId) {
        handler.post(new Runnable() {
            
            @Override
            public void run() {
                try {
                    if (TextUtils.isEmpty(utteranceId) || !TextUtils.isDigitsOnly(utteranceId))
                        return;

                    int uid = Integer.parseInt(utteranceId);
                    ISpeakerClient client = clients.get(uid);
                    if (client != null) {
                        client.onSynthesizeStart();
                    }
                } catch (NumberFormatException ex) {
                }
            }
        });
    }

    @Override
    public boolean init(Context context) {
        // The class lock and static flag make setup run once across all instances; a later
        // instance gets true here without registering itself as the SDK listener.
        synchronized(BaiduTTSSpeaker.class) {
            if (initialized)
                return true;
            // 获取认证信息
            ValroViaGlobals.CommandInfo auth = EnvironmentInfo.getTtsAuth();
            // 初始化SDK
            synthesizer = SpeechSynthesizer.getInstance();
            synthesizer.setContext(context);
            // 设置授权key
            synthesizer.setApiKey(auth.domain, auth.intentName);
            synthesizer.setAppId(auth.text);
            // 设置授权文件
            synthesizer.setParam(SpeechSynthesizer.PARAM_TTS_LICENCE_FILE, EnvironmentInfo.getProductId());
            // 设置声码器优化级别
            synthesizer.setParam(SpeechSynthesizer.PARAM_VOCODER_OPTIM_LEVEL, "2");
            // 授权
            AuthInfo authInfo = synthesizer.auth(TtsMode.ONLINE);
            // After a failed auth the flag stays false, so the next init call runs the whole setup
            // again.
            if (authInfo != null && authInfo.isSuccess()) {
                synthesizer.initTts(TtsMode.ONLINE);
                synthesizer.setSpeechSynthesizerListener(this);
                initialized = true;
                return true;
            } else {
                Logger2.logDebug("BaiduTTSSpeaker", "TTS 初始化失败");
                return false;
            }
        }
    }

    @Override
    public void release() {
        try {
            synchronized(BaiduTTSSpeaker.class) {
                // Clearing the flag lets a later init set the engine up again; a throw from
                // release is printed and swallowed, and the flag keeps its old value.
                synthesizer.release();
                initialized = false;
            }
        } catch(Throwable ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void speak(
            String productId, 
            String userId, 
            String deviceId,
            String text,
            String speaker,
            int volume, 
            int speed, 
            int pitch, 
            boolean play, 
            ITTSSpeaker.ISpeakerClient client) {
        // An empty speaker falls back to the configured engine type; if that is empty too,
        // PARAM_SPEAKER is left alone and keeps whatever value the shared synthesizer last had.
        if (TextUtils.isEmpty(speaker)) {
            speaker = speakerConfig.getEngineType();
        }

        // 取值范围为0~9，超出范围时使用5
        if (volume >= 0 && volume < 10)
            synthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, String.valueOf(volume));
        else
            synthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, "5");

        // Volume, speed and pitch each keep 0 to 9 and turn anything else into "5": speed 7 is
        // sent as "7", while 12 or -1 becomes "5".
        if (speed >= 0 && speed < 10)
            synthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, String.valueOf(speed));
        else
            synthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, "5");

        if (pitch >= 0 && pitch < 10)
            synthesizer.setParam(SpeechSynthesizer.PARAM_PITCH, String.valueOf(pitch));
        else
            synthesizer.setParam(SpeechSynthesizer.PARAM_PITCH, "5");

        if (!TextUtils.isEmpty(speaker)) {
            synthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, speaker);
        }

        // The parameters set above stay on the shared synthesizer, so they apply to this and later
        // utterances until changed again.
        SpeechSynthesizer sz = synthesizer;
        String utteranceId = String.valueOf(nextUtteranceId);
        // With play true the text is spoken; with false it is only synthesized, and its entry is
        // cleaned up at onSynthesizeFinish.
        if (play) {
            sz.speak(text, utteranceId);
        } else {
            sz.synthesize(text, utteranceId);
        }
        
        // Registration follows the SDK call; clients are only read inside runnables posted to the
        // main looper, so when speak itself runs on the main thread the entry is in place before
        // any callback looks for it.
        if (client != null) {
            this.clients.put(nextUtteranceId, client);
            this.finishedFlags.put(nextUtteranceId, play);
        }
        // Advances even without a client so ids stay unique; past Integer.MAX_VALUE it wraps to
        // negative values, whose minus sign makes every callback ignore them.
        nextUtteranceId++;
    }

    @Override
    public void speakSilence(int duration, ISpeakerClient client) {
     
        // 无操作
        
    }

    @Override
    public void stop() {
    	
        // Each pending client gets onError(-100, null), with a null message unlike the empty one
        // that onError sends.
        for(ISpeakerClient c: clients.values()) {
            if (c != null)
                c.onError(-100, null);
        }
        // Both maps are cleared before synthesizer.stop, so callbacks the SDK still sends for
        // stopped utterances find no client.
        clients.clear();
        finishedFlags.clear();
        synthesizer.stop();
    }
}

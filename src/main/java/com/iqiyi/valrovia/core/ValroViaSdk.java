package com.iqiyi.valrovia.core;

import android.content.Context;

import com.iqiyi.valrovia.core.clientenv.ClientEnv;
import com.iqiyi.valrovia.core.clientenv.ValroViaMessageHandler;
import com.iqiyi.valrovia.core.clientenv.VoiceEngine;
import com.iqiyi.valrovia.core.clientenv.speech.tts.HomeAITTSSpeaker;
import com.iqiyi.valrovia.core.clientenv.speech.tts.OfflineTtsLoader;
import com.iqiyi.valrovia.core.config.InputMessage;
import com.iqiyi.valrovia.core.config.SdkConfig2;
import com.iqiyi.valrovia.core.manager.PlayerManager;
import com.iqiyi.valrovia.core.player.IScreen;
import com.iqiyi.valrovia.core.player.PersonInfo;
import com.iqiyi.valrovia.core.player.PlayerResult;
import com.iqiyi.valrovia.core.player.VideoSummary;
import com.valrovia.addon.interfaces.tts.ITTSSpeaker;
import com.velreren.cloud.common.response.SearchResponse;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * The voice SDK as the app uses it: its settings, and speech of texts through the SDK's speaker,
 * which synthesizes on the voice server or, once its package is installed, offline. A request goes
 * through the message handler to the voice server, and the command that comes back drives the
 * player and the host's screen or reaches the client.
 */
public class ValroViaSdk {

    /**
     * Told once of the start of an utterance and once of how it ended.
     */
    public interface TTSListener {
        void onStart();

        void onFinished();

        void onError(int errorCode, String errorMessage);

        void onCanceled();
    }

    /** Error code a speaker reports for an utterance that was stopped. */
    private static final int CODE_CANCELED = -100;

    private final Context context;
    private final ValroViaSdkWrapper config;
    private final HomeAITTSSpeaker speaker;
    private final PlayerManager player;
    private final ClientEnv clientEnv;
    private final ValroViaMessageHandler messageHandler;
    /**
     * The latest request; a result for an earlier one is dropped.
     */
    private volatile InputMessage currentMessage;

    private ValroViaSdk(Context context, String appKey) {
        this.context = context.getApplicationContext();
        config = new ValroViaSdkWrapper(context, appKey);
        speaker = new HomeAITTSSpeaker(config.getEngine(), this.context);
        player = new PlayerManager(this.context, appKey, config.getEngine());
        clientEnv = new ClientEnv(this.context, appKey, config.getEngine(), player, null);
        messageHandler = new ValroViaMessageHandler(this.context, appKey, player, config.getEngine());
        messageHandler.setListener(new MessageListener());
    }

    public static ValroViaSdk create(Context context, String appKey) {
        return new ValroViaSdk(context, appKey);
    }

    /**
     * The engine's entry for a wake word.
     */
    public static VoiceEngine.WakeupWord getVoiceConfigOf(String wakeWord) {
        return new VoiceEngine.WakeupWord(wakeWord);
    }

    public ValroViaSdkWrapper getConfig() {
        return config;
    }

    public SdkConfig2 getConfig2() {
        return config.getEngine();
    }

    /**
     * The client hears of the SDK's events; binding it also lets the offline speech check for an
     * update.
     */
    public void setSdkClient(ValroViaSdkClient client) {
        config.setSdkClient(client);
        speaker.bindClient();
    }

    /**
     * Speaks the text with the configured voice, speed and volume.
     */
    public void speakText(String text, final TTSListener listener) {
        speaker.speak(null, null, null, text, null, -1, -1, -1, true, new ITTSSpeaker.ISpeakerClient() {
            @Override
            public void onSynthesizeStart() {
            }

            @Override
            public void onSynthesizeDataArrived(byte[] data, int size) {
            }

            @Override
            public void onSynthesizeFinish() {
            }

            @Override
            public void onSpeechStart() {
                listener.onStart();
            }

            @Override
            public void onSpeechProgressChanged(int progress) {
            }

            @Override
            public void onSpeechFinish() {
                listener.onFinished();
            }

            @Override
            public void onError(int code, String message) {
                if (code == CODE_CANCELED) {
                    listener.onCanceled();
                } else {
                    listener.onError(code, message);
                }
            }
        });
    }

    /**
     * The host's screen, which the voice commands drive.
     */
    public void setScreen(IScreen screen) {
        player.setScreen(screen);
    }

    /**
     * Sends the user's words to the voice server; a request replaces the one before it.
     */
    public void sendText(String text) {
        InputMessage message = new InputMessage(context, 1, config.getEngine(), "", text, new JSONObject(), new JSONObject());
        currentMessage = message;
        messageHandler.handleMessage(message, clientEnv);
    }

    public void pauseSpeaker() {
        speaker.pauseSpeech();
    }

    public void resumeSpeaker() {
        speaker.resumeSpeech();
    }

    /**
     * Stops speaking: every pending utterance is canceled.
     */
    public void registerVoiceConfig() {
        speaker.stop();
    }

    public void stopAllTasks() {
        registerVoiceConfig();
    }

    public boolean forceOffline(boolean offline) {
        return speaker.switchOffline(offline);
    }

    /**
     * Whether the offline speech package is installed.
     */
    public boolean hasLocalWakeup() {
        return OfflineTtsLoader.getInstance(context, speaker).isInstalled();
    }

    public void release() {
        speaker.release();
    }

    /**
     * Hands the handler's events on: display and playback to the player and its screen, the rest to
     * the client. Events with nothing to take them are dropped.
     */
    private class MessageListener implements ValroViaMessageHandler.ValroViaMessageListener {

        private ValroViaSdkClient client() {
            return config.getEngine().getSdkClient();
        }

        @Override
        public boolean isCurrentMessage(InputMessage message) {
            return message == currentMessage;
        }

        @Override
        public void onMessageNotProcessed(InputMessage message, int errorCode) {
            if (client() != null) {
                client().onMessageNotHandled(message == null ? null : message.getRawText(), errorCode);
            }
        }

        @Override
        public void onRawCommand(InputMessage input, String command) {
            if (client() != null) {
                client().onRawCommand(command);
            }
        }

        @Override
        public void onProceedConversation(InputMessage input, boolean interruptible) {
        }

        @Override
        public void onNoScreenShot(InputMessage input) {
            if (client() != null) {
                client().onNoScreenShot();
            }
        }

        @Override
        public void onScreenshotUsed(InputMessage input) {
            if (client() != null) {
                client().onScreenshotUsed(input.getBitmap());
            }
        }

        @Override
        public void onGoHome(InputMessage input) {
            if (client() != null) {
                client().onGoHome();
            }
        }

        @Override
        public void onAnswerToUnknownIntent(InputMessage input, String answer, boolean interruptible) {
            if (client() != null) {
                client().onAnswerToUnknownIntent(answer);
            }
        }

        @Override
        public void onNetworkError(InputMessage message, int code, String error) {
        }

        @Override
        public void onSwitchAudioTrack(InputMessage input, int index) {
            player.switchLanguage(index);
        }

        @Override
        public void onSwitchSignal(InputMessage input, int type) {
            player.getScreen().switchSignal(type);
        }

        @Override
        public void onSwitchCycleMode(InputMessage input, int mode) {
            player.setCycleMode(mode);
        }

        @Override
        public void onGoToPage(InputMessage input, String one, String two, String extra) {
            player.getScreen().openPage(one, two, extra);
        }

        @Override
        public void onOpenApp(InputMessage input, String one, String two, String extra) {
            player.getScreen().openApp(one, two, extra);
        }

        @Override
        public void onShowUrl(InputMessage input, String url) {
            player.showPage(url);
        }

        @Override
        public void onLifeSkill(InputMessage input, String answer, int type, JSONObject action) {
            player.getScreen().onLifeInfo(answer, type, action);
        }

        @Override
        public void onPlayPlot(InputMessage input, String vid, long msec, String desc, String extra) {
            player.seekToPlot(vid, msec, desc, extra);
        }

        @Override
        public void onEnvCommand(InputMessage input, String command) {
            if (client() != null) {
                client().onSceneCommand(command);
            }
        }

        @Override
        public void onDuerSkill(InputMessage input, String activity, String intent, boolean waiting, HashMap<String, String> slots) {
            if (client() != null) {
                client().onDuerSkill(activity, intent, slots);
            }
        }

        @Override
        public void onBotSkill(InputMessage input, String activity, String intent) {
        }

        @Override
        public void onCustomSkill(InputMessage input, String skillId, String intent, HashMap<String, String> slots) {
            if (client() != null) {
                client().onCustomSkill(skillId, intent, slots);
            }
        }

        @Override
        public void onShowChannelCard(InputMessage input, String channelId, String extend, String answer) {
            player.showChannelCard(channelId, extend, answer);
        }

        @Override
        public void onSelectItemByName(InputMessage input, String name) {
            player.getScreen().selectItemById(name);
        }

        @Override
        public void onSelectItem(InputMessage input, int order) {
            player.getScreen().selectItem(order);
        }

        @Override
        public void onSelectItem2D(InputMessage input, int order, int row) {
            player.getScreen().selectItem2D(order, row);
        }

        @Override
        public void onSwitchPage(InputMessage input, boolean forward, int index) {
            player.getScreen().switchPage(!forward, index);
        }

        @Override
        public void onNavigateBackforward(InputMessage input, int count) {
            player.getScreen().navigateBackforward(count);
        }

        @Override
        public void onShowPersonResult(InputMessage input, PersonInfo person, PlayerResult got, int numMatched, int count) {
            player.showPersonResult(person, got, numMatched, count);
        }

        @Override
        public void onPlayVideo(InputMessage input, String entry, String tvid, String albumId, List<String> allVids, VideoSummary videoSummary) {
            player.playVideo(videoSummary, entry, tvid, albumId, allVids);
        }

        @Override
        public void onOnlyWatchHim(InputMessage input, String tvid, List<String> vids, boolean exact, String hint) {
            player.onlyWatchHim(tvid, vids, exact, hint);
        }

        @Override
        public void onShowSearchResult(InputMessage input, PlayerResult result, int sum, int matchCount, String answer) {
            player.showSearchResult(result, sum, matchCount, answer);
        }

        @Override
        public void onImageRecognitionResult(InputMessage input, List<SearchResponse.ResultItem> results,
                                             List<SearchResponse.GoodsItem> goodsResults,
                                             List<SearchResponse.ScoredItem> scoredItems, List<SearchResponse.RawPayload> rawPayloads) {
        }
    }
}

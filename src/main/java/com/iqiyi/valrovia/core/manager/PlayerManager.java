/*
 * Routes voice commands to whichever output currently plays, either the screen or the music
 * Speaker, tracked in activePlayer. Most commands forward to the active player and record a
 * VoiceDirective in the DirectiveQueue. Screen-only commands check isScreenOn, which stays false
 * while the NullScreen fallback is installed. Commands that show or play content make the screen
 * active through setActivePlayer, and speak makes the Speaker active, stopping whatever played
 * before. getPlayer and isScreenPlayer adopt a screen that is on when nothing is active.
 */
package com.iqiyi.valrovia.core.manager;

import android.content.Context;
import android.webkit.ValueCallback;

import com.iqiyi.valrovia.core.config.DirectiveQueue;
import com.iqiyi.valrovia.core.config.VoiceDirective;
import com.iqiyi.valrovia.core.config.SdkConfig2;
import com.iqiyi.valrovia.core.net.util.Logger2;
import com.iqiyi.valrovia.core.player.IPlayer;
import com.iqiyi.valrovia.core.player.IScreen;
import com.iqiyi.valrovia.core.player.PersonInfo;
import com.iqiyi.valrovia.core.player.PlayerResult;
import com.iqiyi.valrovia.core.player.VideoSummary;

import java.util.List;

/**
 * 播放器逻辑实现类
 */
public class PlayerManager {

    private final Context context;
    private final String sessionId;
    /**
     * The current output: the screen, the Speaker or null. It is adopted lazily or switched by
     * setActivePlayer.
     */
    private IPlayer activePlayer;
    /**
     * Starts as NullScreen and is reset to one whenever setScreen receives null; destroy sets it
     * to null.
     */
    private IScreen screen;
    private Speaker speaker;

    /**
     * Passed to Speaker.playUrl, which keeps it so it can request the next song.
     */
    private SdkConfig2 sessionClient;


    public PlayerManager(Context context, String sessionId, SdkConfig2 sessionClient) {
        this.context = context.getApplicationContext();
        this.sessionId = sessionId;
        this.sessionClient = sessionClient;
        screen = new NullScreen();
        // getInstance returns the process-wide Speaker, so this manager shares it with any other
        // code that asks for it.
        speaker = Speaker.getInstance(this.context);

    }


    /**
     * Switching to a different player stops the old one first, so the screen and the speaker do
     * not keep playing together after a switch. Passing the already active player only reassigns
     * it.
     */
    private synchronized void setActivePlayer(IPlayer player) {
        if (activePlayer != player && activePlayer != null) {
            activePlayer.stop();
        }
        this.activePlayer = player;
    }


    public void setCycleMode(int mode) {
        if (activePlayer != null)
            activePlayer.switchCycleMode(mode);
    }

    //恢复播放
    public void resumeByUser() {
        Logger2.logInfo("PlayerManager", "resume by user");

        if (activePlayer != null)
            activePlayer.resume();
    }

    public void fullScreen() {
        if (!isScreenOn())
            return;

        screen.fullScreen();
    }

    /**
     * Asking also installs the screen as active when nothing is active and the screen is on. The
     * result is true only when the screen is the active player.
     */
    public boolean isScreenPlayer() {

        if (getPlayer() == null) {

            if (isScreenOn()) activePlayer = screen;
        }

        return activePlayer == screen;
    }

    /**
     * Returns null only when nothing is active and the screen is off.
     */
    public IPlayer getPlayer() {
        if (activePlayer != null)
            return activePlayer;

        if (isScreenOn())
            activePlayer = screen;

        return activePlayer;
    }

    public void clearPlayer() {
    }

    public void onBackground() {

    }

    public void destroy() {
        if (speaker != null) {
            speaker.destroy();
            speaker = null;
        }

        if (screen != null) {
            screen.destroy();
            screen = null;
        }
    }

    public Speaker getSpeaker() {
        return speaker;
    }

    /**
     * The directive is enqueued even when there is no player; previous follows the same
     * forward-then-record order.
     */
    public void next() {

        if (getPlayer() != null)
            activePlayer.next();

        //队列
        DirectiveQueue.getInstance(context).enqueue(VoiceDirective.makeNext());
    }

    public void previous() {

        if (getPlayer() != null)
            activePlayer.previous();

        //队列
        DirectiveQueue.getInstance(context).enqueue(VoiceDirective.makePrevious());
    }

    public void skipOp() {

        if (!isScreenPlayer())
            return;

        screen.skipOp();
    }

    public void skipEd() {

        if (!isScreenPlayer())
            return;

        screen.skipEd();
    }

    public void nextChannel() {

        if (!isScreenPlayer())
            return;

        screen.nextChannel();
    }

    public void previousChannel() {

        if (!isScreenPlayer())
            return;

        screen.previousChannel();
    }

    public void selectEpisode(int order) {

        if (!isScreenPlayer())
            return;

        if (!isScreenOn())
            return;

        screen.playEpisode(order);
    }

    //恢复播放
    public void resumeByProgram(ValueCallback<Boolean> callback) {
        // A program resume maps to onVoiceSleep on the player, which Speaker answers by resuming.
        // When no player is active, or the player returns false, the manager reports true to the
        // callback itself, so the callback must not be null.
        Logger2.logInfo("PlayerManager", "resume by program");

        if (activePlayer == null
                || !activePlayer.onVoiceSleep(callback)) {

            callback.onReceiveValue(true);
        }
    }

    /**
     * The old screen loses its state listener, and if it was the active player it stops being
     * active.
     */
    public void setScreen(IScreen screen) {
        // in case it changed
        if (this.screen != screen) {
            this.screen.setPlayerStateListener(null);

            if (activePlayer == this.screen)
                activePlayer = null;

            this.screen = screen;

            // The new screen is adopted only when nothing else is active or the old screen was
            // active, so a playing speaker keeps control.
            if (activePlayer == null && screen != null)
                activePlayer = screen;
        }

        // A null screen is replaced by NullScreen, so the field is non-null after this call.
        if (this.screen == null) this.screen = new NullScreen();
    }


    public void showSearchResult(PlayerResult result, int style, int index, String hdpic) {

        // Null results are dropped before anything is queued.
        if (result == null) return;

        //队列
        DirectiveQueue.getInstance(context).enqueue(VoiceDirective.makeSelect(result.title));
        // The screen becomes active even when it is off, stopping a playing Speaker; the display
        // step below still needs the screen to be on.
        setActivePlayer(screen);
        if (!isScreenOn())
            return;

        screen.showSearchResult(result, style, index, hdpic);
    }

    public void showPersonResult(PersonInfo person, PlayerResult result, int style, int index) {
        if (result == null || person == null)
            return;


        //队列
        DirectiveQueue.getInstance(context).enqueue(VoiceDirective.makeSelect(person.avatar));
        setActivePlayer(screen);
        if (!isScreenOn())
            return;

        screen.showPersonResult(person, result, style, index);
    }

    public void showPage(String filepath) {

        if (!isScreenOn())
            return;

        screen.showPage(filepath);
    }

    /**
     * Unlike showSearchResult, nothing changes when the screen is off, because the check comes
     * before setActivePlayer.
     */
    public void seekToPlot(String plotId, long seekSec, String albumId, String currentTvId) {
        if (!isScreenOn())
            return;

        setActivePlayer(screen);
        if (!isScreenOn())
            return;

        screen.seekToPlot(plotId, seekSec, albumId, currentTvId);
    }

    public void showChannelCard(String hdName, String cardListIndex, String hdPic) {
        if (!isScreenOn())
            return;

        screen.showChannelCard(hdName, cardListIndex, hdPic);

    }

    public void saveOnlyWatchHimList(String caption, String personId, String personNickname, long[] startTimeInSeconds, long[] endTimeInSeconds) {
        if (!isScreenOn())
            return;

        setActivePlayer(screen);
        if (!isScreenOn())
            return;


        screen.saveOnlyWatchHimList(caption, personId, personNickname, startTimeInSeconds, endTimeInSeconds);

    }

    public void onlyWatchHim(String caption, List<String> cuttedFilePath, boolean realtime, String personNickname) {
        if (!isScreenOn())
            return;

        setActivePlayer(screen);
        if (isScreenOn())
            screen.onlyWatchHim(caption, cuttedFilePath, realtime, personNickname);

    }

    public void mute(boolean mute) {
        if (getPlayer() != null) {
            activePlayer.mute(mute);
        }
        //队列
        DirectiveQueue.getInstance(context).enqueue(VoiceDirective.makeMute(mute));
    }


    public void lightAdjust(boolean absolute, float absoluteOrAdjuster) {
        if (!isScreenOn()) {
            return;
        }

        screen.lightAdjust(absolute, absoluteOrAdjuster);
    }

    public void setResolution(boolean auto, int resolution) {
        if (!isScreenOn()) {
            return;
        }

        screen.setResolution(auto, resolution);
    }

    public boolean isScreenOn() {
        return screen != null && screen.isOn();
    }

    //播放视频
    public boolean playVideo(VideoSummary videoSummary, String sourceText, String sourceType, String uiScript, List<String> bo) {
        // Returns false without queuing when the screen is off. Otherwise the directive is queued,
        // the screen becomes active and true is returned.
        if (!isScreenOn()) {
            return false;
        }
        //队列
        DirectiveQueue.getInstance(context).enqueue(VoiceDirective.makeVideo(uiScript+"_"+sourceType));
        setActivePlayer(screen);
        if (isScreenOn()) {
            screen.playVideo(videoSummary,sourceText, sourceType, uiScript, bo);
        }
        return true;

    }

    public IScreen getScreen() {
        return screen;
    }

    //切台
    public void playChannel(int channels) {
        if (isScreenPlayer()) {
            screen.playChannel(channels);
        }

    }

    //暂停播放
    public void pauseByProgram(ValueCallback<Boolean> callback) {
        Logger2.logInfo("PlayerManager", "pause by program");

        if (activePlayer == null
                || !activePlayer.onVoiceWakeup(callback)) {

            callback.onReceiveValue(true);
        }
    }


    public void shutdown(boolean wholeDevice) {
        if (activePlayer != null)
            activePlayer.shutdown(wholeDevice);
    }

    //音量调节
    public void volumeAdjust(boolean absolute, float absoluteOrAdjuster) {

        // The adjustment goes to whatever is active, screen or Speaker, and is then queued as a
        // directive.
        if (getPlayer() != null) {
            activePlayer.volumnAdjust(absolute, absoluteOrAdjuster);
        }

        //队列
        DirectiveQueue.getInstance(context).enqueue(VoiceDirective.makeVolume(absolute, absoluteOrAdjuster));
    }

    //播放进度调节
    public void seek(boolean forwardOrBackward, int offset) {

        if (getPlayer() != null) {
            activePlayer.seek(forwardOrBackward, offset);
        }

        //队列
        DirectiveQueue.getInstance(context).enqueue(VoiceDirective.makeSeek(forwardOrBackward, offset));
    }

    //音乐播放
    public boolean speak(String url) {
        //队列
        DirectiveQueue.getInstance(context).enqueue(VoiceDirective.makeMusic(url));
        // speaker is null after destroy. The directive has already been queued, and true is
        // returned either way.
        if(speaker!=null){
            // Making the Speaker active stops the previously active player before the music
            // starts.
            setActivePlayer(speaker);
            speaker.playUrl(url, sessionClient);
        }

        return true;
    }

    public void stopAll() {
        if (screen != null) screen.stop();
        if (screen != null) speaker.stop();
    }

    //切换语言
    public void switchLanguage(int langNumber) {
        if (activePlayer != null)
            activePlayer.switchLanguage(langNumber);
    }

    //暂停播放
    public void pauseByUser() {
        Logger2.logInfo("PlayerManager", "pause by user");

        if (activePlayer != null)
            activePlayer.pause();
    }
}

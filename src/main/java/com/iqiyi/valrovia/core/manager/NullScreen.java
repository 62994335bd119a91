/*
 * Implements IScreen with no behavior: every void method returns at once, each boolean method
 * returns false and each object getter returns null. PlayerManager installs it whenever no real
 * screen is set, so its screen field can be called through without null checks. Because isOn
 * returns false, the isScreenOn guards in PlayerManager skip the screen-only commands while this
 * class is in place.
 */
package com.iqiyi.valrovia.core.manager;

import android.graphics.Bitmap;
import android.webkit.ValueCallback;

import com.iqiyi.valrovia.core.player.ChannelProgram;
import com.iqiyi.valrovia.core.player.ImageRecognitionResult;
import com.iqiyi.valrovia.core.player.IPlayerStateListener;
import com.iqiyi.valrovia.core.player.IScreen;
import com.iqiyi.valrovia.core.player.PersonInfo;
import com.iqiyi.valrovia.core.player.PlayerResult;
import com.iqiyi.valrovia.core.player.VideoSummary;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Holds no state, so all instances behave the same; PlayerManager creates a new one each time it
 * falls back to it.
 */
class NullScreen implements IScreen {
    @Override
    public void showNotification(String message) {

    }

    @Override
    public void switchPage(boolean up, int offset) {

    }

    @Override
    public boolean navigateBackforward(int targetStep) {
        // False reports that no navigation happened; the selectItem variants below answer the same
        // way.
        return false;
    }

    @Override
    public boolean selectItem(int order) {
        return false;
    }

    @Override
    public boolean selectItem2D(int pageIndex, int itemIndex) {
        return false;
    }

    @Override
    public boolean selectItemById(String itemId) {
        return false;
    }

    @Override
    public void switchSignal(int nextOrPrevious) {

    }

    @Override
    public void switchLanguage(int nextOrPrevious) {

    }

    @Override
    public void switchCycleMode(int mode) {

    }

    @Override
    public void showSearchResult(PlayerResult result, int style, int index, String hdpic) {

    }

    @Override
    public void showPersonResult(PersonInfo person, PlayerResult result, int style, int index) {

    }

    @Override
    public void showPage(String filepath) {

    }

    @Override
    public void seekToPlot(String plotId, long seekSec, String albumId, String currentTvId) {

    }

    @Override
    public void showChannelCard(String hdName, String cardListIndex, String hdPic) {

    }

    /**
     * The listener is dropped. PlayerManager.setScreen calls this with null when it swaps screens,
     * and that has no effect here.
     */
    @Override
    public void setPlayerStateListener(IPlayerStateListener listener) {

    }

    @Override
    public void saveOnlyWatchHimList(String caption, String personId, String personNickname, long[] startTimeInSeconds, long[] endTimeInSeconds) {

    }

    @Override
    public void onlyWatchHim(String caption, List<String> cuttedFileNames, boolean playNow, String personNickname) {

    }

    @Override
    public void showImageRecognitionResult(Bitmap thumb, List<ImageRecognitionResult> result) {

    }

    @Override
    public void next() {

    }

    @Override
    public void previous() {

    }

    @Override
    public void skipOp() {

    }

    @Override
    public void skipEd() {

    }

    @Override
    public void nextChannel() {

    }

    @Override
    public void previousChannel() {

    }

    /**
     * No-op, so when PlayerManager.setActivePlayer stops this fallback as the previous player,
     * nothing happens.
     */
    @Override
    public void stop() {

    }

    @Override
    public void playEpisode(int order) {

    }

    @Override
    public void fullScreen() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void playChannel(int order) {

    }

    @Override
    public boolean isOn() {
        // Always off. This makes PlayerManager.isScreenOn false, so getPlayer and isScreenPlayer
        // never adopt this screen as the active player.
        return false;
    }

    @Override
    public void shutdown(boolean wholeDevice) {

    }

    @Override
    public boolean onVoiceSleep(ValueCallback<Boolean> callback) {
        // Returning false tells PlayerManager.resumeByProgram that the callback was not handled,
        // so the manager answers it with true itself. onVoiceWakeup below does the same for
        // pauseByProgram.
        return false;
    }

    @Override
    public boolean onVoiceWakeup(ValueCallback<Boolean> callback) {
        return false;
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public void seek(boolean fastForward, int offset) {

    }

    @Override
    public HashMap<String, String> getShowingList() {
        // Null rather than an empty map, so callers must check for null before reading entries.
        return null;
    }

    @Override
    public void volumnAdjust(boolean max, float absolute_or_adjuster) {

    }

    @Override
    public void mute(boolean mute) {

    }

    @Override
    public byte[] getLastScreenshot(long[] ts) {
        // Returns null and leaves the timestamp array untouched.
        return null;
    }

    @Override
    public void lightAdjust(boolean max, float absolute_or_adjuster) {

    }

    @Override
    public void setResolution(boolean auto, int resolution) {

    }

    @Override
    public ChannelProgram getPlayingTVInfo() {
        // Null: no channel information is available.
        return null;
    }

    /**
     * Nothing to release; PlayerManager.destroy calls this before dropping the screen.
     */
    @Override
    public void destroy() {

    }

    @Override
    public void playVideo(VideoSummary video, String extra1, String extra2, String extra3, List<String> extra4) {

    }

    @Override
    public void onLifeInfo(String category, int priority, JSONObject jObject) {

    }

    @Override
    public void onBotSkill(String botEntity, String botIntent, String extra) {

    }

    @Override
    public void openPage(String param, String param1, String botExtraData) {

    }

    @Override
    public void openApp(String url, String data, String action) {

    }
}

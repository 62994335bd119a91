/*
 * Contract for the screen-side player, extending IPlayer. It covers display control (full screen,
 * brightness, resolution), selection by index, grid position or id, and page, app and history
 * navigation. It also covers playing videos, episodes and plot points, showing search, person,
 * image and life-info results, and switching TV channels and signals. It answers queries for the
 * last screenshot, the playing channel and the list on show. The constant groups give the int
 * codes these calls use.
 */
package com.iqiyi.valrovia.core.player;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public interface IScreen extends IPlayer {
    /**
     * The values are not in declaration order: NO is 0, YES is 1, SUFFIX is 2, and NO_DATA is -1.
     */
    public static final int TRAFFIC_LIMIT_NO = 0;
    public static final int TRAFFIC_LIMIT_SUFFIX = 2;
    public static final int TRAFFIC_LIMIT_YES = 1;
    public static final int TRAFFIC_LIMIT_NO_DATA = -1;

    /**
     * Category codes run from 1 to 5. No category uses 0.
     */
    public static final int LIFE_INFO_TYPE_WEATHER = 1;
    public static final int LIFE_INFO_TYPE_TRAFFIC_LIMIT = 2;
    public static final int LIFE_INFO_TYPE_STOCK = 3;
    public static final int LIFE_INFO_TYPE_STAR = 4;
    public static final int LIFE_INFO_TYPE_VIDEO = 5;

    /**
     * The resolution codes run from 1 for the lowest level to 6 for 4K, so a larger code means a
     * higher level. 0 is not a level.
     */
    public static final int RESOLUTION_SPEED = 1;
    public static final int RESOLUTION_SMOOTH = 2;
    public static final int RESOLUTION_HD = 3;
    public static final int RESOLUTION_720P = 4;
    public static final int RESOLUTION_1080P = 5;
    public static final int RESOLUTION_4K = 6;

    void fullScreen();

    void lightAdjust(boolean useCurrent, float brightness);

    boolean selectItem(int index);
    boolean selectItem2D(int column, int row);
    boolean selectItemById(String id);

    void setResolution(boolean useCurrent, int resolution);
    void showChannelCard(String cardTitle, String cardText, String albumId);

    boolean navigateBackforward(int direction);

    boolean isOn();
    void playEpisode(int number);
    void playVideo(VideoSummary video, String cateId, String countryId, String title, List<String> examples);
    void seekToPlot(String time, long offset, String keyword, String prefetchId);
    void showPage(String pageId);
    void openPage(String pageId, String name, String times);
    void showImageRecognitionResult(Bitmap previewImg, List<ImageRecognitionResult> imgResults);
    void openApp(String packageName, String appName, String url);
    void switchPage(boolean backward, int step);
    void showSearchResult(PlayerResult result, int totalNum, int currentPageIndex, String query);
    void showPersonResult(PersonInfo person, PlayerResult result, int totalNum, int currentPageNum);
    void skipOp();
    void skipEd();
    void onBotSkill(String skill, String dialogId, String entity);
    void onLifeInfo(String type, int trafficlimit, JSONObject jsonObject);
    void showNotification(String text);
    void saveOnlyWatchHimList(String bookId, String tvid, String type, long[] durations, long[] posotions);
    void onlyWatchHim(String bookId, List<String> taskIds, boolean isInput, String inputType);
    byte[] getLastScreenshot(long[] timestamp);
    ChannelProgram getPlayingTVInfo();
    HashMap<String, String> getShowingList();
    void previousChannel();
    void playChannel(int channelNumber);
    void nextChannel();
    void switchSignal(int signal);
}

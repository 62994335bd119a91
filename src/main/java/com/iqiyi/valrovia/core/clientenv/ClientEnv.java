/*
 * Gathers the host app's playback and screen state and exchanges it with a remote gateway to
 * support voice interaction. Player state is pulled on demand from a PlayerStateSource by
 * refreshPlayerState into snapshot fields, which buildClientEnvJson, attachPlayerState,
 * getHintWords and the cache lookups read straight after. Most network calls go through a Volley
 * queue; getTvIds instead posts on its own thread and blocks its caller for up to five seconds.
 * Per-video hint words and AI feature lists arrive through fetchVideoHint into two bounded LRU
 * caches keyed by video id. Page-level hints are refreshed by fetchHints at most once a minute per
 * source.
 */
package com.iqiyi.valrovia.core.clientenv;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.ValueCallback;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.iqiyi.valrovia.core.BuildConfig;
import com.iqiyi.valrovia.core.ItemInfo;
import com.iqiyi.valrovia.core.config.SdkConfig2;
import com.iqiyi.valrovia.core.manager.PlayerManager;
import com.iqiyi.valrovia.core.net.util.DeviceInfo;
import com.iqiyi.valrovia.core.net.util.Logger2;
import com.iqiyi.valrovia.core.player.ChannelProgram;
import com.velreren.cloud.common.utils.StringFuzzyMatcher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds mutable snapshot fields with no locking except around requestingVideoIds; most public
 * readers refresh the snapshot just before reading it.
 */
public class ClientEnv {
    /**
     * Sent as "source" in every request body, and compared by fetchHints to decide whether the
     * stored hints are still fresh.
     */
    private final String source;
    private final SdkConfig2 appConfig;
    /**
     * Only its isScreenOn result is used, sent as 1 or 0 under environment.screen.
     */
    private final PlayerManager screenChecker;
    /**
     * Application context taken from the constructor argument, so the instance does not keep a
     * shorter-lived context; refreshHints uses it.
     */
    private final Context appContext;
    /**
     * Created once in the constructor and shared by every Volley request this instance sends.
     */
    private RequestQueue requestQueue;

    /**
     * Replaced only when refreshPlayerState runs with the screenshot flag, so between such calls
     * it keeps the previous capture; encodeScreenshot and getScreenshotBytes read it.
     */
    private byte[] screenshotBytes;
    private long screenshotTimestamp;
    private String playingVideo = "";
    private String playingAlbum = "";
    /**
     * Filled from index 0 of the out array passed to getPlayingVideo; set to -1 when there is no
     * listener.
     */
    private long playProgress;
    private ChannelProgram playingTvInfo = null;

    /**
     * getHintWords uses it to cut list titles around the searched text.
     */
    private String searchingKeyword = "";
    /**
     * Maps an item key to its title; the values feed hint picks and the entries are copied under
     * "items".
     */
    private HashMap<String, String> showingList = null;
    /**
     * Copied under "registers"; when appConfig.isInterruptible() is true, one random value is also
     * offered as a hint word.
     */
    private HashMap<String, String> envRegisters = null;
    private HashMap<String, String> customConfigs = null;

    private List<String> showingGuides = null;

    /**
     * Comma-split from the "default" field of the hint response; cleared and refilled on each
     * A00000 response and used only when no other hint word was found.
     */
    private List<String> defaultHints = new ArrayList<>();
    /**
     * Page id to its hint list; getHintWords tries an exact id first, then a stored prefix of the
     * id.
     */
    private Map<String, List<String>> pageHints = new HashMap<>();

    /**
     * May be null, in which case refreshPlayerState clears every snapshot field instead of
     * reading.
     */
    private PlayerStateSource listener;

    /**
     * Ids with a fetchVideoHint request in flight; it is read and changed only while holding this
     * instance's lock.
     */
    private Set<String> requestingVideoIds = new HashSet<>();
    // LRU caches keyed by video id, holding at most 100 entries
    private Map<String, VideoHint> videoHintCache = new LinkedHashMap<String, VideoHint>(100, 0.75f, true) {
        // LinkedHashMap calls this after each put; because the map was built in access order
        // (third constructor argument true), returning true once the size passes 100 drops the
        // least recently used video.
        @Override
        public boolean removeEldestEntry(Map.Entry eldest) {
            return size() > 100;
        }
    };
    /**
     * Same 100-entry access-ordered bound, holding the aiFeatures integers per video id; a get in
     * getAiFeatures counts as an access and keeps that entry young.
     */
    private Map<String, List<Integer>> aiFeatureCache = new LinkedHashMap<String, List<Integer>>(100, 0.75f, true) {
        @Override
        public boolean removeEldestEntry(Map.Entry eldest) {
            return size() > 100;
        }
    };

    /**
     * Together with lastHintTime, throttles fetchHints; both are stamped before the request is
     * sent.
     */
    private String lastSource = "";
    private long lastHintTime = 0;
    /**
     * Stamped before the speaker request goes out, so even a failed request blocks retries for the
     * next minute.
     */
    private long lastSpeakerTime = 0;

    /**
     * Per-video hint words from the getHint/v1 response; either array stays null when its JSON key
     * is absent, and unreadable entries become empty strings.
     */
    public static class VideoHint {
        String[] playControl;
        String[] aiSpecial;
    }

    /**
     * Each instance starts its own Volley request queue here.
     */
    public ClientEnv(Context ctx, String source, SdkConfig2 appConfig, PlayerManager screenChecker, PlayerStateSource listener) {
        this.listener = listener;
        this.source = source;
        this.appConfig = appConfig;
        this.screenChecker = screenChecker;
        appContext = ctx.getApplicationContext();
        requestQueue = Volley.newRequestQueue(ctx);
    }

    /**
     * Copies every getter result in one pass so the rest of the calling method sees one consistent
     * snapshot; the flag decides whether to also pay for fetching the screenshot. Callers still
     * null-check the maps and lists it stores.
     */
    private void refreshPlayerState(boolean screenshot) {
        if (listener == null) {
            playingVideo = "";
            playingAlbum = "";
            playingTvInfo = null;
            searchingKeyword = "";
            showingList = null;
            envRegisters = null;
            customConfigs = null;
            showingGuides = null;
            screenshotTimestamp = -1;
            playProgress = -1;
            screenshotBytes = null;
        } else {
            // getPlayingVideo returns the id and writes progress into index 0 of this one-element
            // array, which is read after the call.
            long[] outProgress = new long[1];
            playingVideo = listener.getPlayingVideo(outProgress);
            playingAlbum = listener.getPlayingAlbum();
            playProgress = outProgress[0];
            playingTvInfo = listener.getPlayingTVInfo();
            searchingKeyword = listener.getSearchingKeyword();
            showingList = listener.getShowingList();
            envRegisters = listener.getEnvRegisters();
            customConfigs = listener.getCustomConfigs();
            showingGuides = listener.getShowingGuides();
            // Without the flag the previous screenshot bytes and timestamp are kept, not cleared.
            if (screenshot) {
                long[] screenshotMilliSeconds = new long[1];
                screenshotBytes = listener.getLastScreenshot(screenshotMilliSeconds);
                screenshotTimestamp = screenshotMilliSeconds[0];
            }
        }
    }

    /**
     * Skips the request when the same source asked less than 60 seconds ago; calls at t=0 s and
     * t=45 s send one request, while a call at t=61 s sends another. The request is asynchronous,
     * so the caller sees the result only on a later call.
     */
    private void fetchHints(Context ctx) {
        long now = System.currentTimeMillis();
        if (lastSource.equals(source) && now - lastHintTime < 60 * 1000) {
            return;
        }
        lastSource = source;
        lastHintTime = now;

        // A JSONException while building the body is only logged, and the request still goes out
        // with whatever fields were already put.
        JSONObject body = new JSONObject();
        try {
            body.put("source", source);
            JSONObject user = new JSONObject();
            user.put("qyid", appConfig.getDeviceId(ctx));
            body.put("user", user);
            JSONObject environment = new JSONObject();
            environment.put("screen", screenChecker.isScreenOn() ? 1 : 0);
            // environment.version carries appConfig.getUserId() and rom carries getDeviceToken();
            // the same environment block is built in getAvailableSpeakers, getConfig and
            // fetchVideoHint.
            environment.put("version", appConfig.getUserId());
            environment.put("appVersion", DeviceInfo.getInstance(ctx).getAppVersion());
            environment.put("rom", appConfig.getDeviceToken());
            body.put("environment", environment);
        } catch (JSONException e) {
            Logger2.logThrowable("ClientEnv", e.getMessage(), e);
        }
        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.POST,
                appConfig.getRequestUrl() + "/apis/public/gateway/getHint/v1", body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger2.logInfo("ClientEnv", "hint resp: "+response.toString());
                String code = response.optString("code", "");
                if (!"A00000".equals(code)) {
                    return;
                }
                // Both collections are emptied before refilling, so an A00000 response without
                // data leaves no hints at all.
                defaultHints.clear();
                pageHints.clear();
                JSONObject data = response.optJSONObject("data");
                Logger2.logJson("ClientEnv", data);
                if (data != null) {
                    String hints = data.optString("default");
                    if (!TextUtils.isEmpty(hints)) {
                        // "default" is one comma-separated string, so "a,b" yields [a, b];
                        // Arrays.asList gives a fixed-size list, which is only read later.
                        defaultHints.addAll(Arrays.asList(hints.split(",")));
                    }
                    JSONObject pages = data.optJSONObject("pages");
                    if (pages != null) {
                        Iterator<String> keys = pages.keys();
                        if (keys != null) {
                            while (keys.hasNext()) {
                                String pageId = keys.next();
                                // Each non-empty key under "pages" gets its own split list; keys
                                // with an empty value are skipped and so stay absent.
                                if (TextUtils.isEmpty(pageId)) {
                                    continue;
                                }
                                hints = pages.optString(pageId);
                                if (!TextUtils.isEmpty(hints)) {
                                    pageHints.put(pageId, Arrays.asList(hints.split(",")));
                                }
                            }
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger2.logThrowable("ClientEnv", error.getMessage(), error);
            }
        });
        requestQueue.add(objectRequest);
    }

    /**
     * Returns the held screenshot as Base64 with no line breaks, or an empty string when no bytes
     * are held; the timing log measures only the Base64 step.
     */
    private String encodeScreenshot() {
        Logger2.logInfo("ClientEnv","encode screenshotBytes");
        if (screenshotBytes != null) {
            Logger2.logInfo("ClientEnv","has Screenshot");
            long startTimeStamp = System.currentTimeMillis();
            String str = Base64.encodeToString(screenshotBytes, Base64.NO_WRAP);
            Logger2.logInfo("ClientEnv",
                    "compress and encode screenshotBytes cost "
                            + (System.currentTimeMillis() - startTimeStamp)
                            + " ms");
            Logger2.logInfo("ClientEnv","screenshotBytes remains "+str.length()+" chars after base64");
            return str;
        }
        return "";
    }

    /**
     * Refreshes without a screenshot, then returns the cached aiSpecial words for the playing
     * video, deduplicated through a HashSet so their order is not kept; the list is empty when
     * nothing is playing or no hint is cached.
     */
    public List<String> getAiSpecialWords(Context ctx) {
        refreshPlayerState(false);
        Set<String> words = new HashSet<>();
        if (!TextUtils.isEmpty(playingVideo)) {
            VideoHint videoHint = videoHintCache.get(playingVideo);
            if (videoHint != null && videoHint.aiSpecial != null) {
                words.addAll(Arrays.asList(videoHint.aiSpecial));
            }
        }
        return new ArrayList<>(words);
    }

    /**
     * Builds a shuffled list of suggestion words: page hints, then either an ordinal plus one
     * distinctive title from the on-screen list or, with no list, the cached video hints, then one
     * random register value, with the default hints as fallback. fetchHints runs first but only
     * queues a request, so this call uses hints from an earlier response.
     */
    public List<String> getHintWords(String pageId, Context ctx) {
        fetchHints(ctx);
        refreshPlayerState(false);
        Set<String> words = new HashSet<>();
        // An exact page id wins; otherwise the first stored id that is a prefix of pageId is used,
        // so a stored "home" matches "home_detail". HashMap order is unspecified, so with several
        // matching prefixes which one wins is not fixed.
        if (pageHints.containsKey(pageId)) {
           words.addAll(pageHints.get(pageId));
        } else if(!TextUtils.isEmpty(pageId)) {
            for (String id: pageHints.keySet()) {
                if (!TextUtils.isEmpty(id) && pageId.startsWith(id)) {
                    words.addAll(pageHints.get(id));
                    break;
                }
            }
        }
        if (showingList != null && !showingList.isEmpty()) {
            // Adds an ordinal phrase for a random position in 1..min(size, 5); with 3 items,
            // Math.random()*3 lies in [0, 3), giving 1, 2 or 3.
            words.add("第"+(int)(1+Math.random()*Math.min(showingList.size(),5))+"个");
            int size = showingList.size();
            String[] titles = new String[size];
            showingList.values().toArray(titles);
            String pureKeyword = StringFuzzyMatcher.preprocessString(searchingKeyword);
            // At most three random tries to find a title that singles out its item; the first
            // accepted title is added and the loop stops, and if all three fail no title is added.
            for (int k = 0; k < 3; k++) {
                int index = (int) (Math.random() * showingList.size());
                boolean matched = true;
                String title = titles[index];
                // Prefer the longer part of the title around the searched keyword
                if (!TextUtils.isEmpty(pureKeyword) && title.length() > pureKeyword.length() + 2) {
                    StringFuzzyMatcher.MatchResult result = StringFuzzyMatcher.match(title, pureKeyword, true);
                    if (result.matched) {
                        // Example with keyword "kw" matched at index 4 in "foo之kwbarbaz": the part
                        // before becomes "foo" after dropping the trailing 之, the part after is
                        // "barbaz", and the longer part "barbaz" is kept.
                        if (result.startIndex >= 0 && result.startIndex < title.length()) {
                            String subText = title.substring(0, result.startIndex);
                            // The length check keeps at least one character after the connector is
                            // dropped.
                            if (subText.length() > 1 && (subText.endsWith("之") || subText.endsWith("的"))) {
                                subText = subText.substring(0, subText.length() - 1);
                            }
                            title = title.substring(result.startIndex + pureKeyword.length());
                            if (title.length() > 1 && (title.startsWith("之") || title.startsWith("的"))) {
                                title = title.substring(1);
                            }
                            if (subText.length() > title.length()) {
                                title = subText;
                            }
                        }
                    }
                }
                if (title != null) {
                    // Runs of ASCII or full-width punctuation and brackets become single spaces; a
                    // result that still has an inner space or is shorter than 2 characters falls
                    // back to the full original title.
                    title = title.replaceAll("[ ,.，。\\[\\]\\-+：:{}【】()（）]+", " ").trim();
                    if (title.contains(" ") || title.length() < 2) {
                        title = titles[index];
                    }
                    String pureTitle = StringFuzzyMatcher.preprocessString(title);
                    // The candidate is rejected if it would also fit another item: it occurs
                    // verbatim in another raw title, fuzzy-matches a longer title, or matches any
                    // other title with high confidence.
                    for (int j = 0; j < size; j++) {
                        if (j != index) {
                            String itemTitle = StringFuzzyMatcher.preprocessString(titles[j]);
                            StringFuzzyMatcher.MatchResult itemMatch = StringFuzzyMatcher.match(pureTitle, itemTitle, true);
                            if (titles[j].contains(pureTitle) || (itemMatch.matched && pureTitle.length() < itemTitle.length()) || itemMatch.isHighConfidence()) {
                                matched = false;
                                break;
                            }
                        }
                    }
                    if (matched) {
                        // The preprocessed form is what gets added, not the raw title.
                        words.add(pureTitle.trim());
                        break;
                    }
                }
            }
        } else if (!TextUtils.isEmpty(playingVideo)) {
            VideoHint videoHint = videoHintCache.get(playingVideo);
            if (videoHint != null) {
                if (videoHint.playControl != null) {
                    words.addAll(Arrays.asList(videoHint.playControl));
                }
                if (videoHint.aiSpecial != null) {
                    words.addAll(Arrays.asList(videoHint.aiSpecial));
                }
            }
        }
        // With 4 register values, the index (int)(r*4) falls in 0..3, so one value is picked at
        // random.
        if (appConfig.isInterruptible() && envRegisters != null && !envRegisters.isEmpty()) {
            String[] values = new String[envRegisters.size()];
            envRegisters.values().toArray(values);
            words.add(values[(int)(Math.random()*envRegisters.size())]);
        }
        // Defaults are used only when every earlier source gave nothing.
        if (words.isEmpty() && defaultHints!=null && defaultHints.size()>0) {
            words.addAll(defaultHints);
        }
        // The set already holds no duplicates, so this pass only copies it into a list; the
        // shuffle then gives a new order on each call.
        List<String> uniqueList = new ArrayList<>();
        int size = words.size();
        String[] array = new String[size];
        words.toArray(array);
        String str;
        for (int i = 0; i < size; i++) {
            str = array[i];
            if (!uniqueList.contains(str)) {
                uniqueList.add(str);
            }
        }
        Collections.shuffle(uniqueList);
        return uniqueList;
    }

    /**
     * Looks up an album's video ids synchronously; returns null when any argument is empty or the
     * wait is interrupted, otherwise whatever ids arrived within five seconds, which is an empty
     * list on timeout, failure or a code other than A00000. It blocks the calling thread for up to
     * five seconds.
     */
    public List<String> getTvIds(String aid, String siteId, final String docId) {
        if (TextUtils.isEmpty(aid) || TextUtils.isEmpty(siteId) || TextUtils.isEmpty(docId)) {
            return null;
        }
        Logger2.logInfo("ClientEnv","getTvIdList");
        final JSONObject body = new JSONObject();
        try {
            body.put("source", source);
            body.put("environment", new JSONObject().put("version", appConfig.getUserId())
                    .put("client", new JSONObject()
                            .put("album", aid)));
            body.put("docId", docId);
            body.put("siteId", siteId);
        } catch (JSONException e) {
            Logger2.logThrowable("ClientEnv", e.getMessage(), e);
        }
        final List<String> result = new ArrayList<>();
        // The request runs on a new thread with Apache DefaultHttpClient; the worker fills result
        // while holding its monitor, and notify wakes the waiting caller.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpPost request = new HttpPost(appConfig.getRequestUrl() + "/apis/public/gateway/getVideoInfo/albumDetail");
                try {
                    request.setEntity(new StringEntity(body.toString()));
                    String resp = EntityUtils.toString(new DefaultHttpClient().execute(request).getEntity());
                    JSONObject jsonResp = new JSONObject(resp);
                    Logger2.logInfo("ClientEnv","getVideoInfo resp: "+jsonResp.toString());
                    try {
                        String code = jsonResp.optString("code", "");
                        if ("A00000".equals(code)) {
                            JSONObject data = jsonResp.optJSONObject("data");
                            Logger2.logJson("ClientEnv", data);
                            if (data != null) {
                                JSONArray tvids = data.optJSONArray("tvids");
                                if (tvids != null) {
                                    // Ids are added and notify is sent in one synchronized block,
                                    // so the waiter wakes only after the whole list is in place.
                                    synchronized (result) {
                                        for (int i = 0; i < tvids.length(); ++i) {
                                            String tvid = tvids.optString(i);
                                            result.add(tvid);
                                        }
                                        result.notify();
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        Logger2.logThrowable("ClientEnv", e.getMessage(), e);
                    }
                } catch (Exception e) {
                    Logger2.logThrowable("ClientEnv", e.getMessage(), e);
                }
            }
        });
        thread.start();
        // Block for at most 5 seconds waiting for the request thread
        try {
            // wait releases the monitor on result while waiting, which lets the worker's
            // synchronized block run; an InterruptedException lands in the catch and yields null.
            synchronized (result) {
                result.wait(5000);
            }
        } catch (Exception e) {
            Logger2.logDebug("ClientEnv","get tvids fail.");
            return null;
        }
        Logger2.logInfo("ClientEnv","get tvids:"+result.toString());
        return result;
    }

    /**
     * A non-null tags set also fetches a fresh screenshot, but the image is put only if tags
     * contains 1, so tags {2} refreshes the screenshot yet sends none. The video, album and
     * progress keys appear together only while a video plays, while registers, items, customs and
     * guides are present even when the state holds none.
     */
    public JSONObject buildClientEnvJson(Set<Integer> tags) {
        refreshPlayerState(tags != null);
        JSONObject payload = new JSONObject();
        try {
            if (!TextUtils.isEmpty(playingVideo)) {
                payload.put("video", playingVideo);
                payload.put("album", playingAlbum);
                payload.put("progress", playProgress);
            }
            if (playingTvInfo != null) {
                payload.put("tv", playingTvInfo.toJson());
            }
            if (!TextUtils.isEmpty(searchingKeyword)) {
                payload.put("search", searchingKeyword);
            }
            if (tags != null) {
                for (Integer tag : tags) {
                    if (1 == tag.intValue()) {
                        payload.put("screenshot", encodeScreenshot());
                        payload.put("timestamp", screenshotTimestamp);
                    }
                }
            }
            if (envRegisters != null) {
                JSONObject object = new JSONObject();
                // Null values are skipped; with org.json, put with a null value removes the key
                // instead of storing it.
                for (String key : envRegisters.keySet()) {
                    String value = envRegisters.get(key);
                    if (value != null) {
                        object.put(key, value);
                    }
                }
                payload.put("registers", object);
            } else {
                payload.put("registers", new JSONObject());
            }
            if (showingList != null) {
                JSONObject items = new JSONObject();
                for (String key : showingList.keySet()) {
                    String title = showingList.get(key);
                    if (title != null) {
                        items.put(key, title);
                    }
                }
                payload.put("items", items);
            } else {
                payload.put("items", new JSONObject());
            }
            if (customConfigs != null) {
                JSONObject configs = new JSONObject();
                for (String key : customConfigs.keySet()) {
                    String value = customConfigs.get(key);
                    if (value != null) {
                        configs.put(key, value);
                    }
                }
                payload.put("customs", configs);
            } else {
                payload.put("customs", new JSONObject());
            }
            JSONArray items = new JSONArray();
            // Guides go out as an array in list order, with null titles skipped.
            if (showingGuides != null) {
                for (String title : showingGuides) {
                    if (title != null) {
                        items.put(title);
                    }
                }
            }
            payload.put("guides", items);
        } catch (JSONException e) {
            Logger2.logThrowable("ClientEnv","compose client env to json failed", e);
        }

        return payload;
    }

    /**
     * Host-supplied source of player and screen state; the two methods with a long[] parameter
     * return a second value through index 0 of that array. saveOnlyWatchHimList receives start and
     * end arrays of equal length built by fetchOnlyWatchHimList.
     */
    public interface PlayerStateSource {
        byte[] getLastScreenshot(long[] timestamp);
        String getPlayingVideo(long[] progress);
        String getPlayingAlbum();
        ChannelProgram getPlayingTVInfo();
        String getSearchingKeyword();
        HashMap<String, String> getShowingList();
        HashMap<String, String> getEnvRegisters();
        HashMap<String, String> getCustomConfigs();
        List<String> getShowingGuides();
        void saveOnlyWatchHimList(String video, String id, String name, long[] start, long[] end);
    }

    /**
     * Uses the stored application context and shares the one-minute throttle with getHintWords.
     */
    public void refreshHints() {
        fetchHints(appContext);
    }

    /**
     * Calls back with null at once when called within 60 s of the previous attempt, so a throttled
     * call looks like a failed one. Otherwise the callback fires exactly once from the response or
     * error listener; it must not be null, since it is invoked without a check.
     */
    public void getAvailableSpeakers(Context ctx, final ValueCallback<List<ItemInfo>> callback) {
        Logger2.logInfo("ClientEnv","get available speakers");
        long now = System.currentTimeMillis();
        if (now - lastSpeakerTime < 60 * 1000) {
            callback.onReceiveValue(null);
            return;
        }
        lastSpeakerTime = now;
        JSONObject body = new JSONObject();
        try {
            body.put("source", source);
            JSONObject user = new JSONObject();
            user.put("qyid", appConfig.getDeviceId(ctx));
            body.put("user", user);
            body.put("key", "tts.voice");
            JSONObject environment = new JSONObject();
            environment.put("screen", screenChecker.isScreenOn() ? 1 : 0);
            environment.put("version", appConfig.getUserId());
            environment.put("appVersion", DeviceInfo.getInstance(ctx).getAppVersion());
            environment.put("rom", appConfig.getDeviceToken());
            body.put("environment", environment);
        } catch (JSONException e) {
            Logger2.logThrowable("ClientEnv", e.getMessage(), e);
        }
        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.POST,
                appConfig.getRequestUrl() + "/apis/public/gateway/getConfig", body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger2.logInfo("ClientEnv", "config resp: "+response.toString());
                String code = response.optString("code", "");
                if ("A00000".equals(code)) {
                    // "data" holds a JSON array encoded as a string, parsed here with new
                    // JSONArray.
                    String data = response.optString("data", "");
                    if (TextUtils.isEmpty(data)) {
                        callback.onReceiveValue(null);
                        return;
                    }
                    try {
                        JSONArray voices = new JSONArray(data);
                        List<ItemInfo> speakers = new ArrayList<>();
                        for (int i = 0; i < voices.length(); i++) {
                            JSONObject voice = voices.optJSONObject(i);
                            if (voice == null) {
                                continue;
                            }
                            // ItemInfo fields are reused: the voice name goes to subtitle, its id
                            // to title, speed to duration and pitch to position (both default 5),
                            // audition to jumpUrl and icon to coverUrl. Entries missing a name or
                            // id are dropped.
                            ItemInfo speaker = new ItemInfo();
                            speaker.subtitle = voice.optString("name", "");
                            speaker.title = voice.optString("id", "");
                            if (TextUtils.isEmpty(speaker.subtitle) || TextUtils.isEmpty(speaker.title)) {
                                continue;
                            }
                            speaker.duration = voice.optInt("speed", 5);
                            speaker.position = voice.optInt("pitch", 5);
                            speaker.jumpUrl = voice.optString("audition", "");
                            speaker.coverUrl = voice.optString("icon", "");
                            speakers.add(speaker);
                        }
                        callback.onReceiveValue(speakers);
                        return;
                    } catch (JSONException e) {
                        // A parse failure falls through to the null callback below.
                        e.printStackTrace();
                    }
                    callback.onReceiveValue(null);
                } else {
                    callback.onReceiveValue(null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger2.logThrowable("ClientEnv", error.getMessage(), error);
                callback.onReceiveValue(null);
            }
        });
        requestQueue.add(objectRequest);
    }

    /**
     * Fetches one config value by key and passes the raw data string to the callback, or null on
     * empty data, another code or a network error; unlike getAvailableSpeakers it has no throttle.
     */
    public void getConfig(Context ctx, String key, final ValueCallback<String> callback) {
        Logger2.logInfo("ClientEnv","get config for : "+key);
        JSONObject body = new JSONObject();
        try {
            body.put("source", source);
            JSONObject user = new JSONObject();
            user.put("qyid", appConfig.getDeviceId(ctx));
            body.put("user", user);
            body.put("key", key);
            JSONObject environment = new JSONObject();
            environment.put("screen", screenChecker.isScreenOn() ? 1 : 0);
            environment.put("version", appConfig.getUserId());
            environment.put("appVersion", DeviceInfo.getInstance(ctx).getAppVersion());
            environment.put("rom", appConfig.getDeviceToken());
            body.put("environment", environment);
        } catch (JSONException e) {
            Logger2.logThrowable("ClientEnv", e.getMessage(), e);
        }
        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.POST,
                appConfig.getRequestUrl() + "/apis/public/gateway/getConfig", body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger2.logInfo("ClientEnv", "config resp: "+response.toString());
                String code = response.optString("code", "");
                if ("A00000".equals(code)) {
                    String data = response.optString("data", "");
                    if (TextUtils.isEmpty(data)) {
                        callback.onReceiveValue(null);
                    } else {
                        callback.onReceiveValue(data);
                    }
                } else {
                    callback.onReceiveValue(null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger2.logThrowable("ClientEnv", error.getMessage(), error);
                callback.onReceiveValue(null);
            }
        });
        requestQueue.add(objectRequest);
    }

    /**
     * Episodes count from 1; a failed argument check returns without a request. Results are not
     * returned but handed to the listener per entity through saveOnlyWatchHimList, keyed by
     * qipuId.
     */
    public void fetchOnlyWatchHimList(String aid, String qipuId, int episode) {
        if (TextUtils.isEmpty(aid) || TextUtils.isEmpty(qipuId) || episode < 1) {
            return;
        }

        Logger2.logInfo("ClientEnv","getOnlyWatchHimList");
        JSONObject body = new JSONObject();
        try {
            body.put("source", source);
            JSONObject object = new JSONObject();
            object.put("version", appConfig.getUserId());
            object.put("client", new JSONObject().put("video", qipuId).put("album", aid));
            body.put("environment", object);
            body.put("episode_index", episode);
        } catch (JSONException e) {
            Logger2.logThrowable("ClientEnv", e.getMessage(), e);
        }
        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.POST,
                appConfig.getRequestUrl()+"/apis/public/gateway/getOnlyWatchHimList", body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger2.logInfo("ClientEnv","getOnlyWatchHimList resp: "+response.toString());
                try {
                    String code = response.optString("code", "");
                    if ("A00000".equals(code)) {
                        JSONObject data = response.optJSONObject("data");
                        Logger2.logJson("ClientEnv", data);
                        if (data != null) {
                            // "entities" is a JSON array carried as a string; an empty or
                            // malformed string throws here, and the outer catch logs it and ends
                            // the loop.
                            String entities = data.optString("entities", "");
                            JSONArray json = new JSONArray(entities);
                            for (int i = 0; i < json.length(); ++i) {
                                JSONObject object = json.optJSONObject(i);
                                String entityId = object.optString("personId");
                                String name = object.optString("name", "");
                                JSONArray timeList = object.optJSONArray("timeList");
                                if (timeList != null) {
                                    // timeList holds start/end pairs
                                    long[] starts = new long[timeList.length() / 2];
                                    long[] ends = new long[timeList.length() / 2];
                                    for (int k = 0; k < timeList.length() / 2; ++k) {
                                        starts[k] = timeList.optLong(k * 2, 0);
                                        ends[k] = timeList.optLong(k * 2 + 1, 0);
                                    }
                                    // Entities with no id or no complete pair are not saved.
                                    if (!TextUtils.isEmpty(entityId) && starts.length != 0) {
                                        listener.saveOnlyWatchHimList(qipuId, entityId, name, starts, ends);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    Logger2.logThrowable("ClientEnv", e.getMessage(), e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger2.logThrowable("ClientEnv", error.getMessage(), error);
            }
        });
        requestQueue.add(objectRequest);
    }

    /**
     * Adds the playing video id, the Base64 screenshot and the screenshot's timestamp to the
     * caller's body in place; the timestamp comes from the screenshot, not from playProgress.
     */
    public void attachPlayerState(JSONObject body) {
        refreshPlayerState(true);
        try {
            body.put("qipuId", playingVideo);
            body.put("image", encodeScreenshot());
            body.put("progressMilli", screenshotTimestamp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the cached list itself, so changes by the caller show up in the cache; null when
     * nothing plays or no features were cached. Entries that were not integers in the response
     * read as -1.
     */
    public List<Integer> getAiFeatures() {
        refreshPlayerState(false);
        if (!TextUtils.isEmpty(playingVideo)) {
            return aiFeatureCache.get(playingVideo);
        }
        return null;
    }

    /**
     * BuildConfig.RETRY_COUNT is sent as environment.apiVersion. The callback may be null; when
     * given, it gets the data object, possibly null, on an A00000 code, and null on any other code
     * or a network error.
     */
    public void fetchAsrMode(Context ctx, final ValueCallback<JSONObject> callback) {
        Logger2.logInfo("ClientEnv","fetch asr mode from server for source:"+source);
        JSONObject body = new JSONObject();
        try {
            body.put("source", source);
            JSONObject environment = new JSONObject();
            environment.put("version", appConfig.getUserId());
            environment.put("appVersion", DeviceInfo.getInstance(ctx).getAppVersion());
            environment.put("apiVersion", BuildConfig.RETRY_COUNT);
            body.put("environment", environment);
            JSONObject user = new JSONObject();
            user.put("qyid", appConfig.getDeviceId(ctx));
            body.put("user", user);
        } catch (JSONException e) {
            Logger2.logThrowable("ClientEnv", e.getMessage(), e);
        }
        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.POST,
                appConfig.getRequestUrl() + "/apis/public/gateway/getASRMode", body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger2.logInfo("ClientEnv","get asr mode resp: "+response.toString());
                try {
                    String code = response.optString("code", "");
                    if ("A00000".equals(code)) {
                        JSONObject data = response.optJSONObject("data");
                        Logger2.logJson("ClientEnv", data);
                        if (callback != null) {
                            callback.onReceiveValue(data);
                        }
                        return;
                    }
                } catch (Exception e) {
                    Logger2.logThrowable("ClientEnv", e.getMessage(), e);
                }
                if (callback != null) {
                    callback.onReceiveValue(null);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Logger2.logThrowable("ClientEnv", error.getMessage(), error);
                if (callback != null) {
                    callback.onReceiveValue(null);
                }
            }
        });
        requestQueue.add(objectRequest);
    }

    /**
     * Keeps at most one request in flight per tvid and skips ids already in videoHintCache; the id
     * is claimed in requestingVideoIds before the cache check and released on the cache-hit,
     * response and error paths.
     */
    public void fetchVideoHint(String tvid, Context ctx) {
        if (TextUtils.isEmpty(tvid)) {
            return;
        }

        synchronized (this) {
            if (requestingVideoIds.contains(tvid)) {
                return;
            }
            requestingVideoIds.add(tvid);
        }

        // A cache hit releases the claim at once, since no request will release it later.
        if (videoHintCache.containsKey(tvid)) {
            synchronized (this) {
                requestingVideoIds.remove(tvid);
            }
            return;
        }

        JSONObject body = new JSONObject();
        try {
            body.put("source", source);
            body.put("tvid", tvid);
            JSONObject user = new JSONObject();
            user.put("qyid", appConfig.getDeviceId(ctx));
            body.put("user", user);
            JSONObject environment = new JSONObject();
            environment.put("screen", screenChecker.isScreenOn() ? 1 : 0);
            environment.put("version", appConfig.getUserId());
            environment.put("appVersion", DeviceInfo.getInstance(ctx).getAppVersion());
            environment.put("rom", appConfig.getDeviceToken());
            body.put("environment", environment);
        } catch (JSONException e) {
            Logger2.logThrowable("ClientEnv", e.getMessage(), e);
        }
        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.POST,
                appConfig.getRequestUrl() + "/apis/public/gateway/getHint/v1", body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger2.logInfo("ClientEnv","video hint resp: "+response.toString());
                String code = response.optString("code", "");
                if ("A00000".equals(code)) {
                    JSONObject data = response.optJSONObject("data");
                    Logger2.logJson("ClientEnv", data);
                    if (data != null) {
                        // A VideoHint is cached even when neither array is present, so the id is
                        // not requested again while it stays cached; a code other than A00000 or
                        // null data caches nothing, and a later call retries.
                        VideoHint videoHint = new VideoHint();
                        JSONArray aiSpecials = data.optJSONArray("aiSpecial");
                        if (aiSpecials != null) {
                            videoHint.aiSpecial = new String[aiSpecials.length()];
                            for (int i = 0; i < aiSpecials.length(); i++) {
                                videoHint.aiSpecial[i] = aiSpecials.optString(i, "");
                            }
                        }
                        JSONArray playControls = data.optJSONArray("playControl");
                        if (playControls != null) {
                            videoHint.playControl = new String[playControls.length()];
                            for (int i = 0; i < playControls.length(); i++) {
                                videoHint.playControl[i] = playControls.optString(i, "");
                            }
                        }
                        videoHintCache.put(tvid, videoHint);
                        JSONArray aiFeatures = data.optJSONArray("aiFeatures");
                        if (aiFeatures != null) {
                            List<Integer> featureList = new ArrayList<>();
                            for (int i = 0; i < aiFeatures.length(); i++) {
                                // Non-integer entries become -1.
                                featureList.add(aiFeatures.optInt(i, -1));
                            }
                            aiFeatureCache.put(tvid, featureList);
                        }
                    }
                }
                // Releasing under the same lock as the claim keeps the check-and-add at the top of
                // fetchVideoHint consistent.
                synchronized (ClientEnv.this) {
                    requestingVideoIds.remove(tvid);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                synchronized (ClientEnv.this) {
                    requestingVideoIds.remove(tvid);
                }
                Logger2.logThrowable("ClientEnv", error.getMessage(), error);
            }
        });
        requestQueue.add(objectRequest);
    }

    /**
     * Returns the held array itself without refreshing, so it reflects the last
     * refreshPlayerState(true) call; it is null before any such call or after a refresh with no
     * listener.
     */
    public byte[] getScreenshotBytes() {
        return screenshotBytes;
    }
}

/*
 * Tracks which categories have registered each wake word and tells listeners on the main thread
 * when the set of wake words changes. Add, remove and clear update the map under the instance
 * lock. They schedule a delayed notify only when a wake word appears or disappears. The
 * main-thread handler then sets the active flag from whether any wake word is left and calls every
 * listener.
 */
package com.iqiyi.valrovia.core.clientenv;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.iqiyi.valrovia.core.ValroViaSdk;
import com.iqiyi.valrovia.core.net.util.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class WakeupManager {
    public final String tag = "WakeupManager";

    private static volatile WakeupManager instance;

    /**
     * Maps each wake word to the categories that registered it, newest first; a key is dropped
     * once its list empties, so the keys are the wake words with at least one category.
     */
    private Map<String, List<String>> wakeWordMap = new HashMap<>();
    private final Context appContext;
    private final Handler handler;
    /**
     * Copy-on-write so the handler can iterate while other threads add or remove listeners.
     */
    private List<WakeupListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Written only when a notify message runs on the main thread, so it can trail map changes by
     * up to the 500 ms delay.
     */
    private boolean active = false;

    public interface WakeupListener {
        void onStateChanged();
    }

    /**
     * Double-checked locking on the volatile field; only the first call's context is used and
     * later arguments are ignored.
     */
    public static WakeupManager getInstance(Context context) {
        if (instance == null) {
            synchronized (WakeupManager.class) {
                if (instance == null) {
                    instance = new WakeupManager(context);
                }
            }
        }
        return instance;
    }

    private WakeupManager(Context context) {
        // Keeps the application context so the singleton does not hold on to whatever Context the
        // first caller passed.
        this.appContext = context.getApplicationContext();
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    active = !wakeWordMap.isEmpty();
                    for (WakeupListener listener : listeners) {
                        if (listener != null) {
                            listener.onStateChanged();
                        }
                    }
                }
            }
        };
    }

    private void scheduleNotify() {
        // Dropping a pending message before re-posting debounces bursts: adding three new words
        // 100 ms apart yields one listener pass 500 ms after the last add.
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 500);
    }

    public void addListener(WakeupListener listener) {
        // The contains check keeps a listener from being registered twice and called twice per
        // notify.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(WakeupListener listener) {
        listeners.remove(listener);
    }

    /**
     * Removes the category from every wake word's list and notifies only if at least one word is
     * left with no categories.
     */
    public synchronized void clearWakeWord(String category) {
        Logger2.logInfo(tag, "clear wakeup word: " + category);
        if (TextUtils.isEmpty(category)) {
            return;
        }
        boolean shouldNotify = false;
        List<String> nullKeys = new ArrayList<>();
        for (String word : wakeWordMap.keySet()) {
            if (TextUtils.isEmpty(word)) {
                continue;
            }
            List<String> list = wakeWordMap.get(word);
            if (list != null && list.remove(category) && list.size() == 0) {
                nullKeys.add(word);
                shouldNotify = true;
            }
        }
        // Emptied keys are removed after the loop because removing them while iterating the key
        // set would throw ConcurrentModificationException.
        for (String key : nullKeys) {
            wakeWordMap.remove(key);
        }
        if (shouldNotify) {
            scheduleNotify();
        }
    }

    /**
     * A new category goes to index 0, so the latest registrant comes first; re-adding a present
     * category leaves its position unchanged. Only a brand-new wake word triggers a notify.
     */
    public synchronized void addWakeWord(String category, String wakeWord) {
        Logger2.logInfo(tag, "add wakeup word: " + wakeWord + "|" + category);
        if (TextUtils.isEmpty(category) || TextUtils.isEmpty(wakeWord)) {
            return;
        }
        List<String> list = wakeWordMap.get(wakeWord);
        boolean shouldNofity = false;
        if (list == null) {
            list = new ArrayList<>();
            wakeWordMap.put(wakeWord, list);
            shouldNofity = true;
        }
        if (!list.contains(category)) {
            list.add(0, category);
        }
        if (shouldNofity) {
            scheduleNotify();
        }
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Looks up the given string as a map key, takes the list's first entry under the lock, and
     * resolves it through the SDK outside the lock; returns null when the key is absent or its
     * list is empty.
     */
    public VoiceEngine.WakeupWord getWakeWordInfo(String category) {
        String wakeword = "";
        synchronized (this) {
            List<String> list = wakeWordMap.get(category);
            if (list != null && list.size() > 0) {
                wakeword = list.get(0);
            }
        }
        if (!TextUtils.isEmpty(wakeword)) {
            return ValroViaSdk.getVoiceConfigOf(wakeword);
        } else {
            return null;
        }
    }

    /**
     * Returns the map's own key set view, so later additions and removals show through it.
     */
    public synchronized Set<String> getWakeWords() {
        return wakeWordMap.keySet();
    }

    /**
     * Notifies only when this removal empties the word's list; removing an absent category, or one
     * while others remain, keeps the word.
     */
    public synchronized void removeWakeWord(String category, String wakeWord) {
        Logger2.logInfo(tag, "remove wakeup word: " + wakeWord + "|" + category);
        if (TextUtils.isEmpty(category) || TextUtils.isEmpty(wakeWord)) {
            return;
        }
        List<String> list = wakeWordMap.get(wakeWord);
        if (list != null && list.remove(category) && list.size() == 0) {
            wakeWordMap.remove(wakeWord);
            scheduleNotify();
        }
    }
}

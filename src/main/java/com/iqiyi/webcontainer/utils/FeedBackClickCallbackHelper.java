/*
 * Keeps one process-wide list of FeedBackClickCallback observers and passes a button type to each
 * of them. Observers are added by reference, with duplicates allowed, and removed by key.
 * notifyObservers walks a copy of the list, so a callback may add or remove observers during
 * dispatch without disturbing the loop.
 */
package com.iqiyi.webcontainer.utils;

import com.iqiyi.webview.logging.LogUtils2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.velreren.android.corejar.utils.StringUtils;

public class FeedBackClickCallbackHelper {

    private static final String TAG = "FeedBackWebClickBtnCallbackHelpler";

    private static final FeedBackClickCallbackHelper INSTANCE = new FeedBackClickCallbackHelper();

    public static FeedBackClickCallbackHelper getInstance() {
        return INSTANCE;
    }

    private List<FeedBackClickCallback> observers = new ArrayList<>();

    private FeedBackClickCallbackHelper() {
    }

    public void notifyObservers(int type) {
        try {
            for (FeedBackClickCallback fae : new ArrayList<>(observers)) {
                fae.onButtonClick(type);
            }
        } catch (Exception e) {
            // An exception from one callback ends the loop, so observers after it in the list are
            // not notified for that type.
            LogUtils2.warn("FeedBackWebClickBtnCallbackHelpler", "nodifyObservers ", e);
        }

    }

    public void addObserver(FeedBackClickCallback l) {
        // A null observer is ignored rather than stored.
        if (l == null) {
            return;
        }
        observers.add(l);
    }

    public void removeObserver(String key) {
        // A null or empty key removes nothing; otherwise only the first observer with an equal key
        // is removed, so duplicates sharing a key need one call each.
        if (StringUtils.isNullOrEmptyString(key)) {
            return;
        }
        Iterator<FeedBackClickCallback> iter = observers.iterator();
        while (iter.hasNext()) {
            if (key.equals(iter.next().getKey())) {
                iter.remove();
                break;
            }
        }
    }
}

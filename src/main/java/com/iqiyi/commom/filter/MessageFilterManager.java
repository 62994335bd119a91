/*
 * Drops repeated push messages by keeping a history of ids in one string, read and written through
 * PushPrefUtils, with entries joined by "&@&@&@". filter checks an id against that history and
 * appends it only when nothing matches, so a first delivery returns false and a later repeat
 * returns true. Both public methods are synchronized on the single instance, so one call's read
 * and rewrite of the history can't interleave with another's.
 */
package com.iqiyi.commom.filter;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.commom.log.Logger2;
import com.iqiyi.commom.prefs.PushPrefUtils;

public class MessageFilterManager {
    private static final String TAG = "MessageFilterManager";

    private static final String SEPARATOR = "&@&@&@";
    /**
     * When the history splits into more than this many pieces, recordMessage cuts the text up to
     * and through the first separator before appending.
     */
    private static final int MAX_ENTRIES = 50;

    private boolean containsMessage(Context context, String pushId) {
        String savedPush = PushPrefUtils.getSaveMessageId(context);

        // With no history, nothing can match; this is checked before the id itself.
        if (TextUtils.isEmpty(savedPush)) {
            return false;
        }

        if (TextUtils.isEmpty(pushId)) {
            Logger2.logIfEnabled(TAG, "filterMessage messageId empty");
            return false;
        }
        String[] pushList = savedPush.split(SEPARATOR);
        // "$$$" 按字面分隔，需要转义
        String[] pushIdArray = pushId.split("\\$\\$\\$");

        for (String push : pushList) {
            String[] savedPushArray = push.split("\\$\\$\\$");
            // An entry matches on equal non-empty first parts or on equal second parts, e.g.
            // "a$$$b" matches a saved "c$$$b", and "a" matches a saved "a$$$x".
            if ((pushIdArray.length > 0 && savedPushArray.length > 0 && !TextUtils.isEmpty(pushIdArray[0])
                    && TextUtils.equals(pushIdArray[0], savedPushArray[0]))
                    || (pushIdArray.length > 1 && savedPushArray.length > 1 && TextUtils.equals(pushIdArray[1], savedPushArray[1]))) {
                //搜索到过滤
                return true;
            }
        }

        return false;
    }

    private boolean checkMessage(Context context, String pushId) {
        if (TextUtils.isEmpty(pushId)) {
            Logger2.logIfEnabled(TAG, "filterMessage messageId empty");
            return false;
        }
        boolean filter = containsMessage(context, pushId);
        Logger2.logIfEnabled(TAG, "filterMessage messageId = " + pushId + " result = " + filter);
        return filter;
    }

    private MessageFilterManager() {

    }

    private static class InstanceHolder {
        private static final MessageFilterManager INSTANCE = new MessageFilterManager();
    }

    public static MessageFilterManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public synchronized boolean filter(Context context, String pushId) {
        // Without a context the history can't be read, so the message counts as filtered and
        // nothing is recorded.
        if (context == null) {
            Logger2.logIfEnabled(TAG, "filterMessage error " + "pushId = " + pushId);
            return true;
        }
        boolean filter = checkMessage(context, pushId);
        if (!filter) {
            recordMessage(context, pushId);
        }
        return filter;
    }

    public synchronized void recordMessage(Context context, String pushId) {
        if (TextUtils.isEmpty(pushId)) {
            return;
        }

        String savedMessageId = PushPrefUtils.getSaveMessageId(context);
        // A missing history starts as "", so the first record yields "&@&@&@id" and later splits
        // have an empty first piece.
        if (savedMessageId == null) {
            savedMessageId = "";
        }

        String[] split = savedMessageId.split(SEPARATOR);
        String newPushId = null;
        if (split != null && split.length > MAX_ENTRIES) {
            // 6 is the length of SEPARATOR, so the kept text starts just after its first
            // occurrence.
            newPushId = savedMessageId.substring(savedMessageId.indexOf(SEPARATOR) + 6).concat(
                    SEPARATOR + pushId);
        } else {
            newPushId = savedMessageId.concat(SEPARATOR + pushId);
        }

        Logger2.logIfEnabled("FILTER", newPushId);
        PushPrefUtils.setSaveMessageId(context, newPushId);
    }

}

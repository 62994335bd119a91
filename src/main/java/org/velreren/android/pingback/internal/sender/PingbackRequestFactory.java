/*
 * Splits a list of pingbacks into senders and starts each one with the same callback. GET
 * pingbacks and non-batch POST pingbacks each get their own sender. Batch POST pingbacks that
 * share host, default-params flag and compress flag are merged into one sender, which is a
 * compressed one when the compress flag is set. Senders run in the order of the first pingback
 * that created each of them.
 */
package org.velreren.android.pingback.internal.sender;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.internal.logger.PingbackLogger;

public class PingbackRequestFactory {
    private static final String TAG = "PingbackManager.PingbackRequestFactory";

    private PingbackRequestFactory() {
    }

    /**
     * Pingbacks with same host and params config will be combined in a single request.
     */
    public static void send(List<Pingback> pingbacks, SenderCallback callback) {
        List<BaseSender> senders = createSenders(pingbacks);

        for (BaseSender sender: senders) {
            sender.send(callback);
        }
    }

    @NonNull
    @VisibleForTesting
    public static List<BaseSender> createSenders(List<Pingback> pingbacks) {
        List<BaseSender> senders = new LinkedList<>();
        // The map is created lazily, only once the first batch POST appears.
        HashMap<RequestKey, PostSender> senderMap = null;

        for (Pingback pingback: pingbacks) {
            if (pingback.isPost()) {
                if (!pingback.isSupportBatch()) {
                    PostSender postSender = new PostSender(pingback);
                    senders.add(postSender);
                } else {
                    // Batch request
                    if (senderMap == null) {
                        senderMap = new HashMap<>(2);
                    }

                    RequestKey key = new RequestKey(pingback);
                    PostSender sender = senderMap.get(key);
                    if (sender == null) {
                        if (key.supportCompress) { /*多条发送的情况下，进行压缩*/
                            sender = new CompressedSender(pingback);
                            PingbackLogger.debug(TAG, "compress sender");
                        } else {
                            sender = new PostSender(pingback);
                        }

                        senderMap.put(key, sender);
                        senders.add(sender);
                    } else {
                        // A matching key reuses the sender made for the first pingback, so e.g.
                        // three batch POSTs to one host with equal flags become one request.
                        sender.addPingback(pingback);
                    }
                }
            } else {
                // GET method, not support batch request.
                if (PingbackLogger.isDebugEnabled() && pingback.isSupportBatch()) {
                    PingbackLogger.log(TAG, "Invalid pingback: BATCH and GET, ", pingback);
                }

                senders.add(new GetSender(pingback));
            }
        }

        return senders;
    }

    @SuppressWarnings({"WeakerAccess", "unused"})
    private static class RequestKey {
        private final String host;
        private final boolean addDefaultParams;
        private final boolean supportCompress;
        private final String key;

        RequestKey(Pingback pingback) {
            this.host = pingback.getHost();
            addDefaultParams = pingback.isAddDefaultParams();
            supportCompress = pingback.supportCompress();
            // Equality and hashing rest on this joined string, e.g. host h with flags true and
            // false gives "h-true_false"; pingbacks share a sender only when host and both flags
            // match.
            key = host + "-" + addDefaultParams + "_" + supportCompress;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof RequestKey)) {
                return false;
            } else {
                RequestKey that = (RequestKey)obj;
                return that.key.equals(key);
            }
        }

        @Override
        public int hashCode() {
            return key.hashCode();
        }
    }
}

/*
 * Fetches a cloud device id and a certificate for the advertising-id helper, with one process-wide
 * instance. fetchIqid and fetchOaidCert move work off the main thread onto the executor, or run it
 * on the calling thread otherwise. refreshIqid decides from stored timing whether to ask the
 * server, and requestIqid builds the URL and encoded body, posts them through the fetcher and
 * stores the reply via saveIqid. Building the body records whether the advertising id was empty,
 * and if so a retry callback is left for retryPending to run once the id becomes available. Both
 * executor and fetcher are set when the instance is created, so NetworkExecutors.setExecutor must
 * be called before the first getInstance to take effect.
 */
package org.velreren.video.v2.net;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.DateUtils;

import androidx.annotation.RestrictTo;

import device.id.core.IqidNotifier;
import device.id.core.codec.BodyEncoder;
import device.id.core.codec.CrcHelper;
import device.id.core.util.Base64Helper;
import device.id.core.util.HostChecker;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionHelper;
import org.velreren.video.util.oaid.OaidCertHelper;
import org.velreren.video.util.oaid.OaidUtils;
import org.velreren.video.util.reporter.DdErrorReporter;
import org.velreren.video.v2.bean.IqidModel;
import org.velreren.video.v2.common.CommonParams;
import org.velreren.video.v2.common.IqidStorage;
import org.velreren.video.v2.iqid.IqidModelFactory;
import org.velreren.video.v2.net.fetcher.HttpUrlConnectionFetcher;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class NetworkProcessor {
    private static final String LOG_TAG = "QyContext_IQID";
    private static final String IQID_URL = "https://id-service.example/iqid_service/fetchIqid?";
    // set once per process, so the cert is requested at most once
    private static volatile boolean fetchingCert = false;
    /**
     * Set as a side effect of each buildRequestBody call and read after requestIqid returns, so it
     * always reflects the most recent request body.
     */
    private volatile boolean oaidEmpty = false;
    /**
     * Holds at most one pending retry; it is cleared both by the retry itself and by retryPending
     * after it runs.
     */
    private volatile RetryCallback retryCallback;

    private Executor executor;
    private NetworkFetcher fetcher;

    /**
     * The holder class is loaded on the first getInstance call, so the constructor runs once,
     * lazily, under the JVM's class initialisation lock.
     */
    private static class SingletonHolder {
        private static NetworkProcessor INSTANCE = new NetworkProcessor();
    }

    public static NetworkProcessor getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private NetworkProcessor() {
        fetcher = new HttpUrlConnectionFetcher();
        // With no shared executor set, a single-thread pool runs queued fetches one at a time in
        // submission order.
        executor = NetworkExecutors.getExecutor() != null ? NetworkExecutors.getExecutor() : Executors
                .newFixedThreadPool(1);
    }

    /**
     * Joins the common params, minus "gps", as key=value pairs separated by '&' in map
     * iteration order, with keys and values appended verbatim. For example, {a=1, b=2} gives
     * "...fetchIqid?a=1&b=2".
     */
    private String buildUrl(Context context) {
        StringBuilder builder = new StringBuilder(IQID_URL);
        Map<String, String> query = CommonParams.getCommonParams(context);
        // The "gps" entry is dropped from the returned map before the query is built, so it is
        // never sent.
        if (query.containsKey("gps")) {
            query.remove("gps");
        }
        // Despite its name, this flag is true once at least one pair has been written, so '&' goes
        // before every pair but the first.
        boolean first = false;
        Iterator<Map.Entry<String, String>> iterator = query.entrySet().iterator();
        while (iterator.hasNext()) {
            if (first) {
                builder.append("&");
            }
            Map.Entry<String, String> entry = iterator.next();
            builder.append(entry.getKey());
            builder.append("=");
            builder.append(entry.getValue());
            first = true;
        }
        return builder.toString();
    }

    /**
     * Requests a new id only when no fetch time is stored, the interval has passed, or the server
     * asked for a refresh last time.
     */
    private void refreshIqid(Context context) {
        long timestamp = IqidStorage.getLastFetchTime(context);
        int secInterval = IqidStorage.getFetchIqidSecInterval(context);
        boolean isNeedRefresh = IqidStorage.isFetchNeedRefreshQyid(context);
        boolean isRequest = true;
        // Example: last fetch at 10:00:00 with secInterval 600 skips requests until 10:10:00;
        // Math.abs also skips when the clock now reads up to 600 seconds before the stored time.
        if (timestamp > 0 && Math.abs(System.currentTimeMillis() - timestamp) < secInterval * 1000L) {
            isRequest = false;
        }
        // A stored refresh flag overrides the interval check, so the request goes out even inside
        // the interval.
        if (isNeedRefresh) {
            isRequest = true;
        }
        if (DebugLog.isDebug()) {
            DebugLog.log(LOG_TAG, "fetchIqidSync#isNeedRefreshQyid:", isNeedRefresh,
                    " isRequest:", isRequest, " secInterval:", secInterval);
        }
        if (!isRequest) {
            return;
        }
        requestIqid(context, secInterval);
        // oaidEmpty was just set by buildRequestBody inside requestIqid, so this branch reflects
        // the body that was sent.
        if (!oaidEmpty) {
            DebugLog.info(LOG_TAG, "fetchIqidSync, has get OAID");
        } else {
            final Context finalContext = context;
            final int finalSecInterval = secInterval;
            setRetryCallback(new RetryCallback() {
                @Override
                public void onRetry() {
                    if (DebugLog.isDebug()) {
                        DebugLog.log(LOG_TAG, "fetchIqidSync#Retry, mIsOAIDEmpty:", oaidEmpty);
                    }
                    // The flag is cleared and the callback removed before requesting again, so
                    // this retry runs at most once even if the new body again lacks the id.
                    if (oaidEmpty) {
                        oaidEmpty = false;
                        setRetryCallback(null);
                        requestIqid(finalContext, finalSecInterval);
                        DdErrorReporter.report(new IOException("IQID-RETRY"), "IQID-RETRY", null);
                    }
                }
            });
        }
    }

    /**
     * Runs a GET on the cert URL synchronously; any failure, including JSON errors, is passed to
     * ExceptionHelper instead of being thrown.
     */
    private void requestOaidCert(Context context, String certUrl) {
        if (context == null || TextUtils.isEmpty(certUrl)) {
            return;
        }
        try {
            Request request = new Request.RequestBuilder2().setUrl(certUrl)
                    .setMethod(Request.METHOD.GET)
                    .build();
            NetworkResponse response = fetcher.fetch(request, null);
            if (response.isSuccess() && !TextUtils.isEmpty(response.body)) {
                JSONObject result = new JSONObject(response.body);
                if (DebugLog.isDebug()) {
                    DebugLog.log(LOG_TAG, "fetchOaidCertSync#result:", result);
                }
                int code = result.optInt("code");
                JSONObject data = result.optJSONObject("data");
                // The cert reply counts as valid only with numeric code 0 and a data object
                // carrying non-empty crc and content fields.
                if (code == 0 && data != null) {
                    String crc = data.optString("crc");
                    String content = data.optString("content");
                    if (TextUtils.isEmpty(crc) || TextUtils.isEmpty(content)) {
                        return;
                    }
                    String decodeBase64Content = Base64Helper.decode(content);
                    // The checksum is computed over the base64-decoded content and compared
                    // case-insensitively with the crc field, which guards against a corrupted
                    // payload.
                    String decodedCrc = CrcHelper.crc(decodeBase64Content);
                    if (DebugLog.isDebug()) {
                        DebugLog.log(LOG_TAG, "fetchOaidCertSync, decodedCrc:", decodedCrc, " decodeBase64Content:", decodeBase64Content);
                    }
                    if (crc.equalsIgnoreCase(decodedCrc)) {
                        // The cert is saved and reloaded only when its crc differs from the loaded
                        // cert's value, so an unchanged cert causes no write; the still-encoded
                        // content is what is stored.
                        if (!crc.equalsIgnoreCase(OaidCertHelper.getCertMd5(context))) {
                            IqidStorage.putCertContent(context, content);
                            OaidCertHelper.loadCert(context);
                            if (DebugLog.isDebug()) {
                                DebugLog.debug(LOG_TAG, "fetchOaidCertSync#saveCertContent");
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            }
            // Reached only when the response is not 2xx or has an empty body; the other failed
            // checks return silently.
            DebugLog.info(LOG_TAG, "fetchOaidCertSync fail!");
        } catch (Throwable throwable) {
            ExceptionHelper.handle(throwable);
        }
    }

    private String buildRequestBody(Context context) {
        IqidModel iqidModel = IqidModelFactory.create(context);
        // Recording the empty id here is what lets refreshIqid decide whether to leave a retry
        // callback.
        oaidEmpty = TextUtils.isEmpty(iqidModel.oaid);
        if (DebugLog.isDebug()) {
            DebugLog.log(LOG_TAG, "getBody#mIsOAIDEmpty:", oaidEmpty);
        }
        return BodyEncoder.encode(iqidModel.toString());
    }

    private void reportError(Throwable throwable) {
        throwable.getMessage();
        DdErrorReporter.report(throwable, "IQID-fetchIqid-error1", null);
    }

    /**
     * Stores the id only when non-empty and the interval only when positive, but always stamps the
     * fetch time and the refresh flag, so even an empty answer delays the next request.
     */
    private void saveIqid(Context context, String iqid, int secInterval, int refresh) {
        if (!TextUtils.isEmpty(iqid)) {
            IqidStorage.putCloudIqid(context, iqid);
        }
        if (secInterval > 0) {
            IqidStorage.putFetchIqidSecInterval(context, secInterval);
        }
        IqidStorage.putLastFetchTime(context, System.currentTimeMillis());
        IqidStorage.putFetchNeedRefreshQyid(context, refresh);
        // An interval of exactly 0 is neither stored nor reported, while a negative one is
        // reported.
        if (TextUtils.isEmpty(iqid) || secInterval < 0) {
            String message = "iqid-response:iqid=" + iqid + ";secInterval=" + secInterval;
            Throwable error = new IOException(message);
            DdErrorReporter.report(
                    error, "IQID-fetchIqid-error2",
                    null);
        }
        IqidNotifier.onIqidSaved(context);
    }

    /**
     * Runs synchronously on the calling thread; secInterval is used as the fallback when the reply
     * carries no secInterval.
     */
    private void requestIqid(Context context, int secInterval) {
        if (context == null) {
            DebugLog.info(LOG_TAG, "requestInternal#context null");
            return;
        }
        String url = buildUrl(context);
        String body = buildRequestBody(context);
        // The same params map is reported before the request and, with "diy_before_fetch" set to
        // "2", again after a successful save.
        Map<String, String> qosParams = OaidUtils.buildParams(context, "1");
        DdErrorReporter.report(new Exception("OAID-VALUE-BEFORE-QOS"),
                "OAID-VALUE-BEFORE-QOS", qosParams);

        Request request = new Request.RequestBuilder2().setUrl(url)
                .setMethod(Request.METHOD.POST)
                .setBody("application/json", "utf-8", body)
                .build();
        NetworkResponse response = fetcher.fetch(request, null);
        // Parsing happens only for a 2xx reply with a non-empty body; everything else reports the
        // response's error.
        if (response.isSuccess() && !TextUtils.isEmpty(response.body)) {
            try {
                JSONObject result = new JSONObject(response.body);
                String code = result.optString("code");
                JSONObject data = result.optJSONObject("data");
                if (DebugLog.isDebug()) {
                    DebugLog.log(LOG_TAG, "response:", result);
                }
                // Only the exact string code "A00000" with a data object counts as success; any
                // other code is reported as an IOException carrying that code.
                if ("A00000".equals(code) && data != null) {
                    String iqid = data.optString("iqid");
                    int interval = data.optInt("secInterval", secInterval);
                    // A missing "refresh" field stores 0, which clears any refresh request from an
                    // earlier reply.
                    int refresh = data.optInt("refresh", 0);
                    saveIqid(context, iqid, interval, refresh);
                    qosParams.put("diy_before_fetch", "2");
                    DdErrorReporter.report(
                            new Exception("OAID-VALUE-AFTER-QOS"), "OAID-VALUE-AFTER-QOS", qosParams);
                    return;
                }
                IOException error = new IOException("illegal code from interface, code: " + code);
                reportError(error);
                return;
            } catch (JSONException e) {
                reportError(e);
                return;
            }
        }
        reportError(response.error);
    }

    private void setRetryCallback(RetryCallback retryCallback) {
        if (DebugLog.isDebug()) {
            DebugLog.log(LOG_TAG, "setRetryCallback:", retryCallback);
        }
        this.retryCallback = retryCallback;
    }

    /**
     * Synchronized so two callers cannot both run the same pending callback; the field is nulled
     * after the run whether or not onRetry already cleared it.
     */
    public synchronized void retryPending() {
        if (DebugLog.isDebug()) {
            DebugLog.log(LOG_TAG, "OaidCallback, retryIfNeed:", retryCallback != null);
        }
        if (retryCallback != null) {
            retryCallback.onRetry();
            retryCallback = null;
        }
    }

    /**
     * Replaces the fetcher for later requests; the field is not volatile, so set it before
     * fetching begins.
     */
    public void setFetcher(NetworkFetcher fetcher) {
        this.fetcher = fetcher;
    }

    /**
     * On the main thread the refresh is queued on the executor; on any other thread it blocks the
     * caller until the request finishes.
     */
    public void fetchIqid(final Context context, boolean enable) {
        if (!enable) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    refreshIqid(context);
                }
            });
        } else {
            refreshIqid(context);
        }
    }

    /**
     * Guards run in order: once per calendar day, a non-empty cert URL, an optional host crc
     * match, then the in-progress flag.
     */
    public void fetchOaidCert(final Context context) {
        long lastPostTimestamp = IqidStorage.getLastFetchOaidCertTime(context);
        if (DebugLog.isDebug()) {
            DebugLog.log(LOG_TAG, "fetchOaidCert:", lastPostTimestamp, " isToday:", DateUtils.isToday(lastPostTimestamp));
        }
        if (lastPostTimestamp > 0 && DateUtils.isToday(lastPostTimestamp)) {
            return;
        }
        final String certUrl = OaidCertHelper.buildCertUrl(context);
        if (DebugLog.isDebug()) {
            DebugLog.log(LOG_TAG, "fetchOaidCert, url:", certUrl);
        }
        if (context == null || TextUtils.isEmpty(certUrl)) {
            DebugLog.info(LOG_TAG, "fetchOaidCert return1");
            return;
        }
        // When host comparison applies, a stored crc equal to the loaded cert's value means the
        // cert is current, so no request is made.
        if (HostChecker.shouldCompareHost(context)) {
            String hostCertCrc = IqidStorage.getOaidCertCrc(context);
            if (!TextUtils.isEmpty(hostCertCrc) && hostCertCrc.equalsIgnoreCase(OaidCertHelper.getCertMd5(context))) {
                DebugLog.warn(LOG_TAG, "fetchOaidCert, host same");
                return;
            }
        }
        if (fetchingCert) {
            DebugLog.info(LOG_TAG, "fetchOaidCert return2");
            return;
        }
        fetchingCert = true;
        // The time is stored before the request runs, so a failed request still counts as today's
        // attempt.
        IqidStorage.putLastFetchOaidCertTime(context, System.currentTimeMillis());
        if (Looper.myLooper() == Looper.getMainLooper()) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    requestOaidCert(context, certUrl);
                }
            });
        } else {
            requestOaidCert(context, certUrl);
        }
    }

    public interface RetryCallback {
        void onRetry();
    }
}

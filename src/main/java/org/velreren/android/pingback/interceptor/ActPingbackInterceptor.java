package org.velreren.android.pingback.interceptor;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.velreren.baselib.net.NetWorkTypeUtils;

import java.util.Map;

import org.velreren.android.corejar.bizlog.BizLog;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.context.AppContextHolder;
import org.velreren.android.pingback.deviceinfo.PingbackChecks;
import org.velreren.android.pingback.interceptor.PingbackInterceptor;
import org.velreren.android.pingback.ui.PingbackDebugOverlay;
import org.velreren.basecore.utils.PreferenceUtils;
import org.velreren.context.QyContext;

/**
 * PingbackManager interceptor
 */
public class ActPingbackInterceptor implements PingbackInterceptor {

    private static final String LOG_TAG = "PingbackManager.Interceptor";

    /**
     * Lazily filled by isQiyiIdOdd, where null means not computed yet. Once set it is never
     * recomputed, so a later change of the id is not seen.
     */
    private Boolean oddQiyiIdCache = null;

    private boolean isClickPingback(Pingback p) {
        return "20".equals(p.getParams().get("t"));
    }

    /**
     * Determines if the specified "bstp" value marks the pingback as guaranteed.
     * <p>
     * The value "3" is recognized as guaranteed. The parameter may also be a comma-separated
     * list, in which case each individual value is inspected.
     *
     * @param value the raw string value of the "bstp" parameter
     * @return {@code true} if the value represents a guaranteed transmit flag; {@code false} otherwise
     */
    private static boolean isGuaranteedBstp(String value) {
        if ("3".equals(value)) {
            return true;
        }
        // A list such as "1,3" counts because one element equals "3". Elements are not trimmed, so
        // "1, 3" does not count.
        if (!TextUtils.isEmpty(value) && value.contains(",")) {
            String[] arr = value.split(",");
            for (int i = 0; i < arr.length; i++) {
                if ("3".equals(arr[i])) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Checks whether the mobile data act (mbd) endpoint is disabled via shared preferences.
     * <p>
     * The preference key "disable_mbd_act" defaults to 1 (disabled). In this case pingbacks
     * to the mbd act URL are rejected. Changing the value to 0 allows them to be sent.
     *
     * @return {@code true} if the mbd act endpoint should be disabled, otherwise {@code false}
     */
    private static boolean isMbdActDisabled() {
        return PreferenceUtils.getInt(AppContextHolder.getAppContext(), "disable_mbd_act", 1) == 1;
    }

    private static boolean isActUrl(@NonNull Pingback p) {
        String url = p.getUrl();
        // "/v5/alt/act" and "/v5/mbd/act" also contain "/act", so they are excluded here. That
        // keeps isAct and isAltOrMbdAct from both being true.
        return url.contains("/act") && !url.contains("/v5/alt/act") && !url.contains("/v5/mbd/act");
    }

    /**
     * Determines whether the QiyiId ends with 3, 5, 7 or 9.
     * <p>
     * The result is cached to avoid repeated recalculation. If the QiyiId cannot be obtained,
     * the method returns false and caches the result.
     *
     * @return Boolean indicating if the QiyiId ends with one of these digits
     */
    private boolean isQiyiIdOdd() {
        if (oddQiyiIdCache == null) {
            String qiyiId = QyContext.getQiyiId(QyContext.getAppContext());
            if (!TextUtils.isEmpty(qiyiId)) {
                // Only the last character decides. An empty id is cached as false and stays false
                // for the rest of this instance.
                oddQiyiIdCache = qiyiId.endsWith("9") || qiyiId.endsWith("3") || qiyiId.endsWith("5") || qiyiId.endsWith("7");
            } else {
                oddQiyiIdCache = false;
            }
        }

        return oddQiyiIdCache;
    }

    /**
     * Determines whether the pingback targets the alt or mbd act endpoint.
     *
     * @param p the pingback to check
     * @return true if the URL contains /v5/alt/act or /v5/mbd/act
     */
    private static boolean isAltOrMbdAct(@NonNull Pingback p) {
        String url = p.getUrl();
        return url.contains("/v5/alt/act") || url.contains("/v5/mbd/act");
    }

    /**
     * Applies merge settings based on debug mode and user preferences.
     * <p>
     * Only applies in debug mode. For act pingbacks, respects "pingback_merge_act" preference
     * (default false). For non-act pingbacks, respects "pingback_merge_other" preference
     * (default true). When the matching preference is off, batching is disabled and the
     * delay is cleared.
     *
     * @param p     the pingback to configure
     * @param isAct whether this is an act pingback
     */
    private void applyMergeSettings(@NonNull Pingback p, boolean isAct) {
        if (!DebugLog.isDebug()) {
            return;
        }
        // Here isAct means any act endpoint, including alt and mbd, as passed in by intercept.
        if (isAct && !PreferenceUtils.getBoolean(AppContextHolder.getAppContext(), "pingback_merge_act", false)) {
            p.disableBatch();
            p.setDelayTimeMillis(0);
        } else if (!isAct && !PreferenceUtils.getBoolean(AppContextHolder.getAppContext(), "pingback_merge_other", true)) {
            p.disableBatch();
            p.setDelayTimeMillis(0);
        }
    }

    /**
     * Checks whether the pingback is targeting the universal downloader mobile data endpoint.
     *
     * @param pingback the pingback to check
     * @return true if the URL contains /v5/mbd/universaldownloader
     */
    private static boolean isUniversalDownloaderUrl(@NonNull Pingback pingback) {
        return pingback.getUrl().contains("/v5/mbd/universaldownloader");
    }

    /**
     * Adjusts method, retry, delay and compression settings depending on the pingback URL.
     *
     * @param p the pingback to check
     * @return false if the pingback targets the disabled mbd act endpoint, otherwise true
     */
    @Override
    public boolean intercept(@NonNull Pingback p) {

        // This runs first, so a rejected mbd pingback gets none of the parameters or settings
        // below. Returning false drops it.
        if (p.getUrl().contains("/v5/mbd/act") && isMbdActDisabled()) {
            return false;
        }

        boolean isAltOrMbdAct = isAltOrMbdAct(p);
        boolean isAct = isActUrl(p);

        if (isAltOrMbdAct) {
            p.usePostMethod();
            // These parameters are added only when the default appender is off.
            // addParamIfNotContains keeps any value the caller already set.
            if (!p.isAddDefaultParams()) {
                p.addParamIfNotContains("iqid", QyContext.getIQID(AppContextHolder.getAppContext()))
                        .addParamIfNotContains("biqid", QyContext.getBaseIQID(AppContextHolder.getAppContext()))
                        .addParamIfNotContains("net_work", NetWorkTypeUtils.getBiNetworkType(AppContextHolder.getAppContext()));
            }
            p.setAddNetSecurityParams(true);
        }

        if (isAltOrMbdAct || isAct) {
            Map<String, String> map = p.getParams();
            String bstp = map.get("bstp");

            // A guaranteed bstp wins. Otherwise three retries are set only when the pingback is
            // not guaranteed and has no retry count, so a caller's own retry setting is kept.
            if (isGuaranteedBstp(bstp)) {
                p.setGuaranteed(true);
            } else if (!p.isGuarantee() && p.getRetryCount() <= 0) {
                p.setMaxRetry(3);
            }

            // Parameters can sit in the body map or the query map, so both are inspected.
            applyPingbackUiParams(p, map);
            applyPingbackUiParams(p, p.getQueryParams());

            // act pingback merge
            if (isAct) {
                // Any non-empty bstp other than "0", such as "1" or "3", waits 2000 ms. A missing
                // bstp or "0" waits 10000 ms, which leaves room to merge.
                if (!TextUtils.isEmpty(bstp) && !"0".equals(bstp)) {
                    p.setDelayTimeMillis(2000L);
                } else {
                    p.setDelayTimeMillis(10000L);
                }
                p.setSupportCompress(true);  // default support compress
            } else {
                // Alt and mbd pingbacks without a bstp get the 10 s merge delay only while
                // "disable_merge_non_babel" is 0. Otherwise their delay is left as it was.
                if ((TextUtils.isEmpty(bstp) || "0".equals(bstp)) && PreferenceUtils.getInt(QyContext.getAppContext(), "disable_merge_non_babel", 0) == 0) {
                    p.setDelayTimeMillis(10000L);
                }
                p.setSupportCompress(true);  // default support compress
            }
        } else {
            // default for not act pingback
            if (p.getUrl().contains("/qos")) {
                p.setSupportCompress(true);
            }
        }

        // This runs after the delays above, so a click pingback from an id not ending in 3, 5, 7
        // or 9 overrides them and is sent with no delay.
        if (!isQiyiIdOdd() && PingbackChecks.isApplicable(p) && isClickPingback(p)) {
            p.setDelayTimeMillis(0);
        }

        // Universal downloader pingbacks are sent delayed and merged.
        if (!p.isAccumulate() && isUniversalDownloaderUrl(p)) {
            // A delay set by the caller is kept. Only undelayed downloader pingbacks are switched
            // to POST with a 30 s delay.
            if (!p.isDelay()) {
                p.usePostMethod();
                p.setDelayTimeSeconds(30L);
            }
            DebugLog.log(LOG_TAG, "This Pingback need DELAY and MERGE.");
        }

        // In debug builds this runs last, so the merge preferences override every delay set above.
        if (DebugLog.isDebug()) {
            applyMergeSettings(p, isAltOrMbdAct || isAct);
        }

        return true;
    }

    /**
     * Logs click pingbacks and passes the parameters to the debug overlay.
     *
     * @param p      the pingback being processed
     * @param params the parameters to inspect (query or post)
     */
    private void applyPingbackUiParams(Pingback p, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return;
        }

        if ("20".equals(params.get("t"))) {
            // Logged as "rpage|block|rseat". A missing key prints as "null".
            BizLog.error("PINGBACK", "CLICK", params.get("rpage") + "|" + params.get("block") + "|" + params.get("rseat"));

            PingbackDebugOverlay.logPingback(p, params, true);
        } else {
            PingbackDebugOverlay.logPingback(p, params, false);
        }
    }
}

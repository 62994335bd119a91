package org.velreren.android.pingback.builder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.PingbackManager2;
import org.velreren.android.pingback.params.DefaultParameterAppender;
import org.velreren.android.pingback.params.ExtendedParameterAppender;

/**
 * Factory for creating {@link Pingback} instances.
 */
public final class PingbackFactory {

    /**
     * Creates a new {@link Pingback} for an act-click event with the specified
     * referring page (rpage), block, and referring seat (rseat).
     */
    @NonNull
    public static Pingback createActClickPingback(String type, String rpage, String block, String rseat, @Nullable Map<String, String> params) {
        // Null values are skipped, which leaves any value for that key from params in place.
        Pingback pingback = createActPingback(type, params);

        if (rpage != null) {
            pingback.addParam("rpage", rpage);
        }
        if (block != null) {
            pingback.addParam("block", block);
        }
        if (rseat != null) {
            pingback.addParam("rseat", rseat);
        }
        return pingback;
    }

    /**
     * Creates a new {@link Pingback} for an act-type event.
     *
     * <ul>
     *   <li>Endpoint template {@link PingbackConstants#ACT_PATH}</li>
     *   <li>Schema enabled</li>
     *   <li>Signature keys: {@code t}, {@code rpage}, {@code block}, {@code rseat}</li>
     * </ul>
     */
    @NonNull
    public static Pingback createActPingback(String type, @Nullable Map<String, String> params) {
        // Retry is enabled on top of the shared defaults. ActPingbackInterceptor may also set
        // three retries for act URLs.
        return buildPingback(type, PingbackConstants.ACT_PATH, params, true,
                PingbackConstants.ACT_SIGNATURE_KEYS, PingbackConstants.ACT_CLDCTR)
                .enableRetry();
    }

    /**
     * Creates a guaranteed ping-back of type 14.
     */
    @NonNull
    public static Pingback createExitPingback(@Nullable Map<String, String> params) {
        // Exit ("14") and startup ("3") pingbacks share the path, signature keys and control name.
        // Only "t" differs.
        return buildPingback("14", PingbackConstants.BIZ_PATH, params, true,
                PingbackConstants.TYPE_SIGNATURE_KEYS, PingbackConstants.STARTUP_EXIT_CLDCTR)
                .setGuaranteed(true);
    }

    /**
     * Creates a guaranteed ping-back of type 3.
     */
    @NonNull
    public static Pingback createStartupPingback(@Nullable Map<String, String> params) {
        return buildPingback("3", PingbackConstants.BIZ_PATH, params, true,
                PingbackConstants.TYPE_SIGNATURE_KEYS, PingbackConstants.STARTUP_EXIT_CLDCTR)
                .setGuaranteed(true);
    }

    /**
     * Creates an act ping-back of type 20 with no extra parameters.
     */
    @NonNull
    public static Pingback createDefaultActPingback() {
        return buildPingback("20", PingbackConstants.ACT_PATH, null, true,
                PingbackConstants.ACT_SIGNATURE_KEYS, PingbackConstants.ACT_CLDCTR)
                .enableRetry();
    }

    /**
     * Core factory method. Builds a {@link Pingback} with the given parameters.
     * Relative paths are prefixed with the configured host.
     *
     * @param type         the ping back type string (e.g. "20", "11", "14")
     * @param path         the URL path (e.g. {@link PingbackConstants#ACT_PATH})
     * @param params       extra key-value parameters (may be null)
     * @param enableScheme value passed to {@code setEnableSchema}
     * @param signatureKeys the parameter keys used for content-based signing
     * @param controlName  the cloud control name (e.g. {@code "act_pbcldctr"})
     * @return a fully configured Pingback instance ready to send
     */
    @NonNull
    private static Pingback buildPingback(String type, String path, @Nullable Map<String, String> params,
                                          boolean enableScheme, String[] signatureKeys, String controlName) {
        // URLs starting with "http" (which includes "https") are kept as they are. Otherwise the
        // host is prepended, for example host + "/act".
        String url = path.startsWith("http") ? path : (PingbackManager2.getHost() + path);

        // Every factory pingback uses POST and the default appender unless replaced afterwards.
        // The caller's params are added before "t".
        Pingback pingback = Pingback.instantPingback()
                .initUrl(url)
                .usePostMethod()
                .addParams(params)
                .addParam("t", type)
                .setParameterAppender(DefaultParameterAppender.getInstance())
                .setName(controlName)
                .setSignatureKeys(signatureKeys)
                .setEnableSchema(enableScheme);

        return pingback;
    }

    /**
     * Creates a custom pingback with caller-specified URL and parameters.
     *
     * <p>Use this when the endpoint, parameters, and signing
     * must be configured externally.
     *
     * @param url          the complete URL (already assembled by the caller)
     * @param params       the complete set of query parameters (no auto-enrichment)
     * @param enableScheme value passed to {@code setEnableSchema}
     * @return a fully configured Pingback instance
     */
    @NonNull
    public static Pingback createCustomPingback(@Nullable String url,
                                               @Nullable Map<String, String> params,
                                               boolean enableScheme) {
        // No POST, no "t" and no appender, so the caller supplies every parameter. The url may be
        // null.
        return Pingback.instantPingback()
                .initUrl(url)
                .initParameters(params)
                .setParameterAppender(null)
                .setEnableSchema(enableScheme);
    }

    /**
     * Creates a new {@link Pingback} for an evt-type event.
     *
     * <ul>
     *   <li>Endpoint template {@link PingbackConstants#EVT_PATH}</li>
     *   <li>Schema disabled</li>
     *   <li>Signature keys: {@code ct}</li>
     * </ul>
     */
    @NonNull
    public static Pingback createEvtPingback(String ct, @Nullable Map<String, String> params) {
        // "ct" is added after construction and is the only signature key.
        return buildPingback("", PingbackConstants.EVT_PATH, params, false,
                PingbackConstants.EVT_SIGNATURE_KEYS, PingbackConstants.EVT_CLDCTR)
                .addParam("ct", ct);
    }

    /**
     * Creates an alt act-click ping-back with the act_pbcldctr control name.
     *
     * @deprecated Use {@link #createActClickPingback} instead.
     */
    @Deprecated
    @NonNull
    public static Pingback createLegacyActClickPingback(String type, String rpage, String block, String rseat,
                                              @Nullable Map<String, String> params) {
        Pingback pingback = createLegacyActPingback(type, params);

        if (rpage != null) {
            pingback.addParam("rpage", rpage);
        }
        if (block != null) {
            pingback.addParam("block", block);
        }
        if (rseat != null) {
            pingback.addParam("rseat", rseat);
        }
        return pingback;
    }

    /**
     * Creates an alt act ping-back with the act_pbcldctr control name.
     *
     * <p>Uses {@link ExtendedParameterAppender}.
     *
     * @deprecated Use {@link #createActPingback} instead.
     */
    @Deprecated
    @NonNull
    public static Pingback createLegacyActPingback(String type, @Nullable Map<String, String> params) {
        // Schema is disabled, unlike createActPingback. The appender set in buildPingback is
        // replaced afterwards. Because of ALT_ACT_PATH, ActPingbackInterceptor treats this as an
        // alt act pingback rather than a plain act one.
        return buildPingback(type, PingbackConstants.ALT_ACT_PATH, params, false,
                PingbackConstants.ACT_SIGNATURE_KEYS, PingbackConstants.ACT_CLDCTR)
                .enableRetry()
                .setParameterAppender(ExtendedParameterAppender.getInstance());
    }

    /**
     * Creates a new {@link Pingback} for a player-type event.
     *
     * <ul>
     *   <li>Endpoint template {@link PingbackConstants#BIZ_PATH}</li>
     *   <li>Schema enabled</li>
     *   <li>Signature keys: {@code t}</li>
     *   <li>High-priority, guaranteed delivery</li>
     * </ul>
     */
    @NonNull
    public static Pingback createPlayerPingback(String type, @Nullable Map<String, String> params) {
        // The only factory pingback marked high priority. It is also guaranteed.
        return buildPingback(type, PingbackConstants.BIZ_PATH, params, true,
                PingbackConstants.TYPE_SIGNATURE_KEYS, PingbackConstants.PLAYER_CLDCTR)
                .setHighPriority(true)
                .setGuaranteed(true);
    }

    /**
     * Creates a new {@link Pingback} for a qos-type event (t=11) with a custom delay.
     *
     * <ul>
     *   <li>Endpoint template {@link PingbackConstants#QOS_PATH}</li>
     *   <li>Schema disabled</li>
     *   <li>Signature keys: {@code t}, {@code ct}</li>
     *   <li>Optional delay (0 means unspecified)</li>
     * </ul>
     */
    @NonNull
    public static Pingback createQosPingback(String ct, @Nullable Map<String, String> params, long delayMillis) {
        // Type "11" here and "9" in createQosReportPingback share path, keys and control name.
        // Because the URL contains "/qos", ActPingbackInterceptor enables compression.
        Pingback pingback = buildPingback("11", PingbackConstants.QOS_PATH, params, false,
                PingbackConstants.QOS_SIGNATURE_KEYS, PingbackConstants.QOS_CLDCTR)
                .addParam("ct", ct);
        // A delay of 0 or below, such as -1, leaves the pingback's delay untouched.
        if (delayMillis > 0) {
            pingback.setDelayTimeMillis(delayMillis);
        }
        return pingback;
    }

    /**
     * Creates a new {@link Pingback} for a qos report (t=9) with a custom delay.
     *
     * <ul>
     *   <li>Endpoint template {@link PingbackConstants#QOS_PATH}</li>
     *   <li>Schema disabled</li>
     *   <li>Signature keys: {@code t}, {@code ct}</li>
     *   <li>Optional delay (0 means unspecified)</li>
     * </ul>
     */
    @NonNull
    public static Pingback createQosReportPingback(String ct, @Nullable Map<String, String> params, long delayMillis) {
        Pingback pingback = buildPingback("9", PingbackConstants.QOS_PATH, params, false,
                PingbackConstants.QOS_SIGNATURE_KEYS, PingbackConstants.QOS_CLDCTR)
                .addParam("ct", ct);
        if (delayMillis > 0) {
            pingback.setDelayTimeMillis(delayMillis);
        }
        return pingback;
    }

    /**
     * Not instantiable. It only holds static factory methods.
     */
    private PingbackFactory() {
    }
}

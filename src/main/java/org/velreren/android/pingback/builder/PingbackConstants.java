/*
 * Holds the relative URL paths, cloud-control names and signature key lists that PingbackFactory
 * passes into its builder, where any path not starting with "http" is prefixed with the configured
 * host.
 */
package org.velreren.android.pingback.builder;

/**
 * Constants used across the Pingback API layer.
 * <p>
 * Holds the URL paths, control names and signature key arrays.
 */
final class PingbackConstants {

    static final String BIZ_PATH = "/b";
    static final String BIZ_PATH_ALT = "/b";
    static final String ACT_PATH = "/act";
    static final String ALT_ACT_PATH = "/v5/alt/act";
    static final String QOS_PATH = "/qos";
    static final String EVT_PATH = "/evt";

    static final String ACT_CLDCTR = "act_pbcldctr";
    static final String ACT_CLDCTR_ALT = "act_pbcldctr";
    static final String PLAYER_CLDCTR = "player_pbcldctr";
    static final String STARTUP_EXIT_CLDCTR = "startupexit_pbcldctr";
    static final String QOS_CLDCTR = "qos_pbcldctr";
    static final String EVT_CLDCTR = "evt_pbcldctr";

    /**
     * These keys are the parameters used for content-based signing; rpage, block and rseat are
     * present only when createActClickPingback receives non-null values for them.
     */
    static final String[] ACT_SIGNATURE_KEYS = {
            "t",
            "rpage",
            "block",
            "rseat"
    };
    /**
     * The builder sets t, and the qos factory methods add ct afterwards.
     */
    static final String[] QOS_SIGNATURE_KEYS = {
            "t",
            "ct"
    };
    static final String[] EVT_SIGNATURE_KEYS = {
            "ct"
    };
    static final String[] TYPE_SIGNATURE_KEYS = {
            "t"
    };
}

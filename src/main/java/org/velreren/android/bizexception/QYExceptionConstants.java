/*
 * Shared constants for biz exception reports: module names, severity levels, a try/catch marker,
 * and default sampling and switch values. It also holds source-retention annotations that let lint
 * check arguments against those constants. The nested holders throw from their private
 * constructors, so they cannot be instantiated even through reflection. DefaultMessageBuilder
 * takes its default level, proportion and base from here, and SimpleExceptionReporter annotates
 * its setters with ModuleDef, LevelDef and SeedRange.
 */
package org.velreren.android.bizexception;

import androidx.annotation.IntDef;
import androidx.annotation.IntRange;
import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@BizExceptionKeep
public final class QYExceptionConstants {

    /**
     * Tag of biz exception reports
     */
    public static final String TAG = "qiyi_biz_exception";

    /**
     * Module names
     */
    @BizExceptionKeep
    public static final class ModuleNames {
        private ModuleNames() {
            throw new IllegalStateException("Utility class");
        }

        /**
         * 支付模块
         */
        public static final String PAY = "pay";

        public static final String PAGE = "page";

        public static final String PLAYER = "player";

        public static final String CARD_PLAYER = "card_player";

        public static final String CARD_V1 = "card_v1";

        public static final String CARD_V2 = "card_v2";
        public static final String CARD_V3 = "card_v3";

        public static final String PAOPAO = "paopao";

        public static final String ANALYTICS = "analytics";

        public static final String WIDGET = "widget";

        public static final String REACT = "react";

        public static final String CLOUD_RECORD = "cloud_record";
        /**
         * network library
         */
        public static final String NETWORK_LIB = "network_lib";
        /**
         * IPv6
         */
        public static final String IPV6 = "ipv6";
    }

    /**
     * Indicates the level of current exception
     */
    @BizExceptionKeep
    public static final class LevelConstants {
        private LevelConstants() {
            throw new IllegalStateException("Utility class");
        }

        /**
         * Plain ints from 0 to 5. DefaultMessageBuilder defaults to LEVEL_3 and stores the level
         * as the message type.
         */
        public static final int LEVEL_0 = 0;
        public static final int LEVEL_1 = 1;
        public static final int LEVEL_2 = 2;
        public static final int LEVEL_3 = 3;
        public static final int LEVEL_4 = 4;
        public static final int LEVEL_5 = 5;
    }

    @BizExceptionKeep
    public static final class TryCatchConstants {
        private TryCatchConstants() {
            throw new IllegalStateException("Utility class");
        }

        public static final String TRY_CATCH = "try/catch";
    }

    /**
     * Default configuration constants
     */
    @BizExceptionKeep
    public static final class ConfigDefaults {
        private ConfigDefaults() {
            throw new IllegalStateException("Utility class");
        }

        /**
         * Smallest allowed proportion or seed
         */
        public static final int MIN_SEED = 1;
        /**
         * Default proportion base
         */
        public static final int MAX_PERCENT = 100;
        /**
         * Default sampling proportion
         */
        public static final int DEFAULT_PROPORTION = 10;

        public static final boolean ENABLED = true;

        public static final boolean REPORT_ENABLED = true;
    }


    /**
     * Lists all fourteen ModuleNames values, so any module constant passes the lint check. A new
     * module name must be added here too, or annotated callers are flagged.
     */
    @StringDef({
            ModuleNames.PAGE, ModuleNames.PLAYER, ModuleNames.CARD_PLAYER, ModuleNames.CARD_V1, ModuleNames.CARD_V2, ModuleNames.CARD_V3, ModuleNames.PAOPAO, ModuleNames.ANALYTICS, ModuleNames.WIDGET, ModuleNames.REACT, ModuleNames.CLOUD_RECORD, ModuleNames.NETWORK_LIB, ModuleNames.IPV6, ModuleNames.PAY
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface ModuleDef {
    }

    /**
     * With SOURCE retention, this annotation and the other three here are dropped at compile time
     * and enforce nothing at run time; only lint checks them.
     */
    @IntDef({
            LevelConstants.LEVEL_0, LevelConstants.LEVEL_1, LevelConstants.LEVEL_2,
            LevelConstants.LEVEL_3, LevelConstants.LEVEL_4, LevelConstants.LEVEL_5
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface LevelDef {
    }

    /**
     * Limits a value to 1..100, from MIN_SEED to MAX_PERCENT, matching the default base of 100.
     */
    @IntRange(from = ConfigDefaults.MIN_SEED, to = ConfigDefaults.MAX_PERCENT)
    @Retention(RetentionPolicy.SOURCE)
    public @interface PercentRange {
    }

    /**
     * Allows any positive int. SimpleExceptionReporter uses it for both proportion and base, so a
     * pair such as 1 and 1000 gives a 1/1000 ratio.
     */
    @IntRange(from = ConfigDefaults.MIN_SEED, to = Integer.MAX_VALUE)
    @Retention(RetentionPolicy.SOURCE)
    public @interface SeedRange {
    }
}

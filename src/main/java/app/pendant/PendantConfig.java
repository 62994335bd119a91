/*
 * Holds two pendant path key names, a passport key and a mutable process-wide loaded flag.
 */
package app.pendant;

public class PendantConfig {
    public static final String soPath = "PSDK_PENDANT_SO_PATH";
    public static final String modelPath = "PSDK_PENDANT_MODEL_PATH";
    public static final String passport = "Passport";
    public static boolean loaded = false;
}

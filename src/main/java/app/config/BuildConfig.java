package app.config;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.iqiyi.hermes";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = -1;
    public static final String CHANNEL = "";
    public static final String BUILD_TIME = "220124-1733";
    public static final String BUILD_USER = "builder@build-host";
    public static final String DATA_HOST = "data.example";
    public static final String IM_HOST = "im.example";
    public static final String MSG_HOST = "msg.example";
    public static final String HOTCHAT_HOST = "chat.example";
    public static final String UPLOAD_HOST = "upload.example";
    public static final String VERSION_NAME = "v4.2.5";
}

package com.velreren.baselib.privacy.permission;

import android.content.Context;
import android.net.Uri;

import java.util.Map;

/**
 * SAF打开系统的配置类
 */
public class StorageConfig {

    /**
     * SafStorageActivity compares its action with this value; any other value, not only
     * ACTION_WRITE, is handled there as a write.
     */
    public static final int ACTION_READ = 1;

    public static final int ACTION_WRITE = 2;

    public static final String MIME_IMAGE = "image/*";

    public static final String MIME_VIDEO = "video/*";

    /**
     * For this type, SafStorageActivity limits the picker to images and videos.
     */
    public static final String MIME_ALL = "*/*";

    /**
     * Neither annotation has members or a StringDef or IntDef, so they document the intended
     * values without enforcing them.
     */
    public @interface MimeType {
    }

    public @interface ActionFlag {
    }

    @ActionFlag
    private int action = ACTION_READ;

    @MimeType
    private String mimeType = MIME_IMAGE;

    private Context context;
    private String moduleName;
    private String bizName;
    private String sceneName;

    /**
     * Both callbacks are null unless set, and both may be set on the same config.
     */
    private StorageReadCallback readCallback;
    private StorageWriteCallback writeCallback;
    /**
     * The extras map is stored by reference, not copied.
     */
    private Map<String, String> extras;

    public int getAction() {
        return action;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public Context getContext() {
        return context;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getBizName() {
        return bizName;
    }

    public String getSceneName() {
        return sceneName;
    }

    public StorageReadCallback getReadCallback() {
        return readCallback;
    }

    public StorageWriteCallback getWriteCallback() {
        return writeCallback;
    }

    /**
     * The private constructor means Builder is the only way to get an instance.
     */
    private StorageConfig() {
    }

    public static final class Builder {

        /**
         * One config belongs to each builder; each build call returns this same object.
         */
        private final StorageConfig config;

        /**
         * 最小参数设置
         */
        public Builder(Context context) {
            config = new StorageConfig();
            config.context = context;
        }

        /**
         * 完成构建
         */
        public StorageConfig build() {
            // Nothing is checked here, so the callbacks and names may still be null.
            return config;
        }

        /**
         * 行为
         *
         * @param action ACTION_READ or ACTION_WRITE
         */
        public Builder setAction(@ActionFlag int action) {
            // Any int is stored here.
            config.action = action;
            return this;
        }

        /**
         * 扩展参数
         *
         * @param extras 任何一些额外能力
         */
        public Builder setExtras(Map<String, String> extras) {
            config.extras = extras;
            return this;
        }

        /**
         * 设置文件类型
         *
         * @param mimeType 指定文件的形式
         */
        public Builder setMimeType(@MimeType String mimeType) {
            // Any string is stored here; for a read, SafStorageActivity requires it to be
            // non-empty.
            config.mimeType = mimeType;
            return this;
        }

        /**
         * 请求权限的业务模块
         *
         * @param moduleName 业务模块
         */
        public Builder setModuleName(String moduleName) {
            config.moduleName = moduleName;
            return this;
        }

        /**
         * 所属的业务名称
         *
         * @param bizName 业务名称
         */
        public Builder setBizName(String bizName) {
            config.bizName = bizName;
            return this;
        }

        /**
         * 申请权限的业务场景
         *
         * @param sceneName 场景名称
         */
        public Builder setSceneName(String sceneName) {
            config.sceneName = sceneName;
            return this;
        }

        /**
         * 读操作回调
         *
         * @param callback 用户回调参数
         */
        public Builder setReadCallback(StorageReadCallback callback) {
            config.readCallback = callback;
            return this;
        }

        /**
         * 写操作回调
         *
         * @param callback 用户回调参数
         */
        public Builder setWriteCallback(StorageWriteCallback callback) {
            config.writeCallback = callback;
            return this;
        }
    }

    /**
     * 读操作的结果回调
     */
    public interface StorageReadCallback {

        /**
         * The uri, displayName and mimeType arguments come from the picker result and may be null
         * when the read fails.
         */
        void onResult(boolean isSuccess, Uri uri, String displayName, String mimeType, String message);
    }

    /**
     * 写操作的结果回调
     */
    public interface StorageWriteCallback {

        void onResult(boolean isSuccess, Uri uri, String message);
    }

}

/*
 * Holds the settings for one permission request: the permissions, the dialog title, message,
 * button texts and style, the scene, business and module names, extras and the result callback. It
 * is created only through Builder, whose setters write straight into a single RequestConfig
 * instance; build returns that same instance, so a setter called after build still changes the
 * object already handed out. Defaults are showDialog true and dialogStyle STYLE_DEFAULT; every
 * other field is null until it is set. PermissionCallback receives the granted permissions and an
 * event type string.
 */
package com.velreren.baselib.privacy.permission;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * 权限申请配置
 */

public class RequestConfig {

    /**
     * This value and STYLE_ALTERNATE are the only two styles declared here; setDialogStyle stores
     * whatever int it is given.
     */
    public static final int STYLE_DEFAULT = 1;

    public static final int STYLE_ALTERNATE = 2;

    /**
     * The annotation has no members and no IntDef, so it documents the intended values without
     * stopping other ints at compile time.
     */
    public @interface SystemDialogStyle {
    }

    private String sceneName;

    private String bizName;

    private String moduleName;

    @SystemDialogStyle
    private int dialogStyle = STYLE_DEFAULT;

    private String positiveText;

    private String negativeText;

    private Context context;

    private PermissionCallback callback;

    /**
     * The array is kept as passed and returned as is by getPermissions, so a caller that changes
     * it afterwards changes this config.
     */
    private String[] permissions;

    private String message;

    private String title;

    private boolean showDialog = true;

    /**
     * The map is stored by reference, so later changes made by the caller are visible here.
     */
    private Map<String, String> extras;

    /**
     * The private constructor means Builder is the only way to get an instance.
     */
    private RequestConfig() {
    }

    public boolean isShowDialog() {
        return showDialog;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public Context getContext() {
        return context;
    }

    public PermissionCallback getCallback() {
        return callback;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    public String getSceneName() {
        return sceneName;
    }

    public String getBizName() {
        return bizName;
    }

    @SystemDialogStyle
    public int getDialogStyle() {
        return dialogStyle;
    }

    public String getNegativeText() {
        return negativeText;
    }

    public String getPositiveText() {
        return positiveText;
    }

    public String getModuleName() {
        return moduleName;
    }

    public static final class Builder {

        /**
         * One config belongs to each builder; every setter fills it and each build call returns
         * it.
         */
        private final RequestConfig config;

        /**
         * 最小参数设置
         */
        public Builder(Context context) {
            config = new RequestConfig();
            config.context = context;
        }

        /**
         * 完成构建
         */
        public RequestConfig build() {
            // Nothing is checked here, so required values such as permissions or callback may
            // still be null.
            return config;
        }

        /**
         * 设置是否显示弹层，默认true
         *
         * @param showDialog 是否显示弹层
         */
        public Builder setShowDialog(boolean showDialog) {
            config.showDialog = showDialog;
            return this;
        }

        public Builder setExtras(Map<String, String> extras) {
            config.extras = extras;
            return this;
        }

        public Builder setCallback(PermissionCallback callback) {
            config.callback = callback;
            return this;
        }

        public Builder setPermissions(String[] permissions) {
            config.permissions = permissions;
            return this;
        }

        public Builder setMessage(String message) {
            config.message = message;
            return this;
        }

        public Builder setTitle(String title) {
            config.title = title;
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
         * 所属的业务名称
         *
         * @param bizName 业务名称
         */
        public Builder setBizName(String bizName) {
            config.bizName = bizName;
            return this;
        }

        /**
         * 弹层的风格
         *
         * @param style 弹层风格
         */
        public Builder setDialogStyle(@SystemDialogStyle int style) {
            config.dialogStyle = style;
            return this;
        }

        /**
         * 负面按钮的文案
         *
         * @param negativeText 负面文案
         */
        public Builder setNegativeText(String negativeText) {
            config.negativeText = negativeText;
            return this;
        }

        /**
         * 正向按钮的文案
         *
         * @param positiveText 正向文案
         */
        public Builder setPositiveText(String positiveText) {
            config.positiveText = positiveText;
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
    }

    /**
     * 申请结果的回调
     */
    public interface PermissionCallback {

        /**
         * The parameter is named evenType in this signature.
         */
        void onGrantPermissions(List<String> permissions, String evenType);
    }
}

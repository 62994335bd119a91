/*
 * Share module configuration assembled with a nested Builder. Each Builder setter stores one value
 * and returns the builder for chaining, and build passes the builder to the constructor, which
 * copies all fifteen values into a ShareConfig that exposes only getters. Builder defaults apply
 * to any value not set: the channel list wechat,zfb,qq,xlwb, the share window shown and login not
 * required; references start as null and the icon as 0.
 */
package com.velreren.share;

import androidx.annotation.DrawableRes;

import com.velreren.share.delegate.IDebuglog;
import com.velreren.share.delegate.IImageLoader;
import com.velreren.share.delegate.IShareAsyncPost;
import com.velreren.share.delegate.IToast;
import com.velreren.share.deliver.IPingback;

/**
 * Each instance is a snapshot of the builder taken when it was built; later builder changes do not
 * reach it, although the loader, logger, toast and other objects are shared by reference.
 */
public class ShareConfig {
    private boolean showShareWindow;
    private boolean needLogin;
    private IImageLoader imageLoader;
    private IDebuglog debugLogger;
    private IToast toast;
    private IPingback pingback;
    /**
     * A comma-separated channel list, as the builder default shows.
     */
    private String shareChannels;
    private String shareTitle;
    private String shareContent;
    private String shareLink;
    private String shareImage;
    private String sharePage;
    private String shareSubtitle;
    private IShareAsyncPost asyncPost;
    /**
     * 0 means no icon was set, since Android never assigns 0 as a resource id.
     */
    @DrawableRes
    private int iconResId;

    /**
     * Copies every field from the builder; a null builder throws NullPointerException.
     */
    public ShareConfig(Builder builder) {
        this.imageLoader = builder.imageLoader;
        this.debugLogger = builder.debugLogger;
        this.toast = builder.toast;
        this.pingback = builder.pingback;
        this.shareTitle = builder.shareTitle;
        this.shareContent = builder.shareContent;
        this.shareImage = builder.shareImage;
        this.shareLink = builder.shareLink;
        this.shareSubtitle = builder.shareSubtitle;
        this.asyncPost = builder.asyncPost;
        this.sharePage = builder.sharePage;
        this.iconResId = builder.iconResId;
        this.showShareWindow = builder.showShareWindow;
        this.shareChannels = builder.shareChannels;
        this.needLogin = builder.needLogin;
    }

    public IShareAsyncPost getAsyncPost() {
        return asyncPost;
    }

    public IDebuglog getDebugLogger() {
        return debugLogger;
    }

    public String getSharePage() {
        return sharePage;
    }

    public IImageLoader getImageLoader() {
        return imageLoader;
    }

    public int getIconResId() {
        return iconResId;
    }

    public IPingback getPingback() {
        return pingback;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareChannels() {
        return shareChannels;
    }

    public String getShareImage() {
        return shareImage;
    }

    public String getShareLink() {
        return shareLink;
    }

    public String getShareSubtitle() {
        return shareSubtitle;
    }

    public IToast getToast() {
        return toast;
    }

    public String getShareContent() {
        return shareContent;
    }

    public boolean isShowShareWindow() {
        return showShareWindow;
    }

    public boolean isNeedLogin() {
        return needLogin;
    }

    /**
     * build can be called more than once, and each call returns a new config with the builder's
     * current values.
     */
    public static class Builder {
        @DrawableRes
        private int iconResId;

        public Builder setShareLink(String shareLink) {
            this.shareLink = shareLink;
            return this;
        }

        public Builder setShareSubtitle(String shareSubtitle) {
            this.shareSubtitle = shareSubtitle;
            return this;
        }

        public Builder setToast(IToast toast) {
            this.toast = toast;
            return this;
        }

        public Builder setShowShareWindow(boolean showShareWindow) {
            this.showShareWindow = showShareWindow;
            return this;
        }

        public Builder setShareContent(String shareContent) {
            this.shareContent = shareContent;
            return this;
        }

        public Builder setAsyncPost(IShareAsyncPost asyncPost) {
            this.asyncPost = asyncPost;
            return this;
        }

        public ShareConfig build() {
            return new ShareConfig(this);
        }

        public Builder setDebugLogger(IDebuglog logger) {
            this.debugLogger = logger;
            return this;
        }

        public Builder setIconResId(@DrawableRes int iconResId) {
            this.iconResId = iconResId;
            return this;
        }

        public Builder setSharePage(String sharePage) {
            this.sharePage = sharePage;
            return this;
        }

        private IImageLoader imageLoader;

        private IDebuglog debugLogger;

        private IToast toast;

        private IPingback pingback;

        private String shareTitle;
        /**
         * Used unless setShareChannels replaces it; passing null there leaves the config with no
         * channel list.
         */
        private String shareChannels = "wechat,zfb,qq,xlwb";
        private String shareContent;
        private String sharePage;
        private String shareLink;
        private String shareImage;
        private String shareSubtitle;
        private IShareAsyncPost asyncPost;
        /**
         * The window is shown and login is not required unless a caller changes them.
         */
        private boolean showShareWindow = true;
        private boolean needLogin = false;

        public Builder setImageLoader(IImageLoader imageLoader) {
            this.imageLoader = imageLoader;
            return this;
        }

        public Builder setPingback(IPingback pingback) {
            this.pingback = pingback;
            return this;
        }

        public Builder setShareTitle(String shareTitle) {
            this.shareTitle = shareTitle;
            return this;
        }


        public Builder setShareChannels(String shareChannels) {
            this.shareChannels = shareChannels;
            return this;
        }

        public Builder setNeedLogin(boolean needLogin) {
            this.needLogin = needLogin;
            return this;
        }

        public Builder setShareImage(String shareImage) {
            this.shareImage = shareImage;
            return this;
        }
    }
}

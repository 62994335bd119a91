package org.velreren.share.bean;

import android.os.Bundle;

import java.util.Arrays;
import java.util.List;

/**
 * What a caller asks the share module to share, built with Builder and handed to
 * ShareModule.showSharePanel. Platform names are the caller's ones ("wechat", "wechat_pyq", "qq",
 * "qqzone", "sina", "copylink", "paopao"); shareType is "video", "webpage", "text", "image", "gif"
 * or "mini_app".
 */
public class ShareParams {

    /**
     * Called once with the result and the caller's name of the platform.
     */
    public interface IOnShareResultListener {
        void onShareResult(String status, String platform);
    }

    /**
     * Called with the caller's name of the platform when an item of the panel is tapped.
     */
    public interface IOnShareItemClickListener {
        void onShareItemClick(String platform);
    }

    public interface IOnDismissListener {
        void onDismiss();
    }

    private String title;
    private String description;
    private String imgUrl;
    private String url;
    private String shareType;
    private String platfrom;
    private List<String> orderPlatfroms;
    private boolean showPaopao;
    private byte[] imageDatas;
    private Bundle miniAppBundle;
    private IOnShareResultListener shareResultListener;
    private IOnShareItemClickListener shareItemClickListener;
    private IOnDismissListener dismissListener;
    private String gifImagPath;
    private String sinaDes;
    private String qqTitle;
    private String qqDes;
    private String qqZoneTitle;
    private String qqZoneDes;
    private String weChatTitle;
    private String weChatDes;
    private String weChatPYQTitle;
    private boolean checkWechat;
    private boolean addWeiboCommonTitle;
    private String dialogTitle;
    private String dialogSubTitle;
    private String logoUrl;
    private String wbUrlSuffix;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getShareType() {
        return shareType;
    }

    public String getPlatfrom() {
        return platfrom;
    }

    public List<String> getOrderPlatfroms() {
        return orderPlatfroms;
    }

    public boolean isShowPaopao() {
        return showPaopao;
    }

    public byte[] getImageDatas() {
        return imageDatas;
    }

    public Bundle getMiniAppBundle() {
        return miniAppBundle;
    }

    public IOnShareResultListener getShareResultListener() {
        return shareResultListener;
    }

    public IOnShareItemClickListener getShareItemClickListener() {
        return shareItemClickListener;
    }

    public IOnDismissListener getDismissListener() {
        return dismissListener;
    }

    public String getGifImagPath() {
        return gifImagPath;
    }

    public String getSinaDes() {
        return sinaDes;
    }

    public String getQqTitle() {
        return qqTitle;
    }

    public String getQqDes() {
        return qqDes;
    }

    public String getQqZoneTitle() {
        return qqZoneTitle;
    }

    public String getQqZoneDes() {
        return qqZoneDes;
    }

    public String getWeChatTitle() {
        return weChatTitle;
    }

    public String getWeChatDes() {
        return weChatDes;
    }

    public String getWeChatPYQTitle() {
        return weChatPYQTitle;
    }

    public boolean isCheckWechat() {
        return checkWechat;
    }

    public boolean isAddWeiboCommonTitle() {
        return addWeiboCommonTitle;
    }

    public String getDialogTitle() {
        return dialogTitle;
    }

    public String getDialogSubTitle() {
        return dialogSubTitle;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getWbUrlSuffix() {
        return wbUrlSuffix;
    }

    public static class Builder {
        private final ShareParams params = new ShareParams();

        public Builder title(String title) {
            params.title = title;
            return this;
        }

        public Builder description(String description) {
            params.description = description;
            return this;
        }

        public Builder imgUrl(String imgUrl) {
            params.imgUrl = imgUrl;
            return this;
        }

        public Builder url(String url) {
            params.url = url;
            return this;
        }

        public Builder shareType(String shareType) {
            params.shareType = shareType;
            return this;
        }

        /**
         * Shares straight to this one platform, without the panel's choice.
         */
        public Builder platfrom(String platfrom) {
            params.platfrom = platfrom;
            return this;
        }

        /**
         * The platforms the panel offers, in this order.
         */
        public Builder orderPlatfroms(String... platfroms) {
            params.orderPlatfroms = Arrays.asList(platfroms);
            return this;
        }

        public Builder showPaopao(boolean showPaopao) {
            params.showPaopao = showPaopao;
            return this;
        }

        public Builder imageDatas(byte[] imageDatas) {
            params.imageDatas = imageDatas;
            return this;
        }

        public Builder miniAppBundle(Bundle miniAppBundle) {
            params.miniAppBundle = miniAppBundle;
            return this;
        }

        public Builder shareResultListener(IOnShareResultListener listener) {
            params.shareResultListener = listener;
            return this;
        }

        public Builder shareItemClickListener(IOnShareItemClickListener listener) {
            params.shareItemClickListener = listener;
            return this;
        }

        public ShareParams build() {
            return params;
        }
    }
}

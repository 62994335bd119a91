/*
 * Mutable carrier for one share request from a web page: texts per channel, link, images, bundles,
 * listeners and display flags. Every setter stores its argument as given, with no checks or
 * copies, so lists, byte arrays and bundles stay shared with the caller. Only text and shareType
 * have non-null defaults; every other field stays null or false until set.
 */
package org.velreren.basecore.widget.commonwebview;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.android.corejar.deliver.share.ShareImage;

public class WebViewShareItem {
    private String platform;
    private String title;
    private String desc;
    /**
     * Defaults to an empty string, so getText never returns null unless setText(null) is called.
     */
    private String text = "";
    private String imgUrl;
    private String link;
    /**
     * Defaults to 1 when no type is set.
     */
    private int shareType = 1;
    private String mailText;
    private List<ShareImage> shareItems;
    /**
     * Stored as given and read back only as a new array through getLastSharePlatformsArray.
     */
    private ArrayList<String> lastSharePlatforms;
    private boolean autoClose;
    private boolean enabled;
    private ShareBean.IonShareResultListener shareResultListener;
    private Bundle mpBundle;
    /**
     * Holds the caller's array itself, so later changes to that array show through getImageData.
     */
    private byte[] imageData;
    private Bundle extraBundle;
    private String gifImgUrl;
    private String sinaText;
    private String smsText;

    private ShareBean.IOnCustomizedShareItemClickListener customizedClickListener;

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setShareResultListener(ShareBean.IonShareResultListener listener) {
        this.shareResultListener = listener;
    }

    public void setLastSharePlatforms(ArrayList<String> lastSharePlatforms) {
        this.lastSharePlatforms = lastSharePlatforms;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setMpBundle(Bundle bundle) {
        this.mpBundle = bundle;
    }

    /**
     * Declared among the setters but is an ordinary field like the others.
     */
    private String thumbUrl;

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setExtraBundle(Bundle extraBundle) {
        this.extraBundle = extraBundle;
    }

    public void setImageData(byte[] imageData) {
        this.imageData = imageData;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public void setMailText(String mailText) {
        this.mailText = mailText;
    }

    public void setSmsText(String smsText) {
        this.smsText = smsText;
    }

    public void setSinaText(String sinaText) {
        this.sinaText = sinaText;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Defaults to false, so the item is disabled until this is called with true.
     */
    public void setEnabled(boolean shareEnabled) {
        this.enabled = shareEnabled;
    }

    public boolean isEnabled() {
        return enabled;
    }


    public ShareBean.IOnCustomizedShareItemClickListener getCustomizedClickListener() {
        return customizedClickListener;
    }

    public List<ShareImage> getShareItems() {
        return shareItems;
    }

    public String getDesc() {
        return desc;
    }

    public String getText() {
        return text;
    }

    public String getGifImgUrl() {
        return gifImgUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public ShareBean.IonShareResultListener getShareResultListener() {
        return shareResultListener;
    }

    /**
     * Returns null when no list was set; otherwise a new array per call, e.g. a list of "a" and
     * "b" gives a two-element array, and writing to that array does not change the stored list.
     */
    public String[] getLastSharePlatformsArray() {
        if (lastSharePlatforms != null) {
            String[] sharePlatforms = new String[lastSharePlatforms.size()];
            lastSharePlatforms.toArray(sharePlatforms);
            return sharePlatforms;
        } else {
            return null;
        }
    }

    public String getLink() {
        return link;
    }

    public Bundle getMpBundle() {
        return mpBundle;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getPlatform() {
        return platform;
    }

    public Bundle getExtraBundle() {
        return extraBundle;
    }

    public byte[] getImageData() {
        return imageData;
    }

    public int getShareType() {
        return shareType;
    }

    public String getMailText() {
        return mailText;
    }

    public String getSmsText() {
        return smsText;
    }

    public String getSinaText() {
        return sinaText;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Defaults to false until set.
     */
    public void setAutoClose(boolean close) {
        this.autoClose = close;
    }

    /**
     * Covers only some fields; text, the channel texts, images, bundles other than mpBundle and
     * the flags are left out, and null fields print as "null".
     */
    @Override
    public String toString() {
        return "WebViewShareItem = platform:" + platform + ";title:" + title
                + ";desc:" + desc + ";imgUrl:" + imgUrl + ";link:" + link
                + ";shareType:" + shareType + ";lastSharePlatformList:"
                + lastSharePlatforms + ";ionShareResultListener"
                + shareResultListener + ";mMPBundle:" + mpBundle + ";gifImgUrl:" + gifImgUrl;
    }

    public boolean isAutoClose() {
        return autoClose;
    }

    public void setCustomizedShareItemClickListener(ShareBean.IOnCustomizedShareItemClickListener listener) {
        customizedClickListener = listener;
    }

    public void setShareItems(List<ShareImage> shareItems) {
        this.shareItems = shareItems;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setGifImgUrl(String gifImgUrl) {
        this.gifImgUrl = gifImgUrl;
    }

}

/*
 * Holds player skin settings as strings: colors, gif addresses for interaction effects and gif
 * timing values given as frame numbers. Gson fills the fields from JSON by their @SerializedName
 * keys. The per-field getters turn a missing value into "", and getValueByKey picks a getter by
 * that same JSON key string. As a Parcelable it writes all fifteen strings in declaration order
 * and reads them back in that order, either into a new instance through CREATOR or into an
 * existing one through readFromParcel.
 */
package org.velreren.video.module.player.exbean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Fields are package-private with no setters, so values arrive only through Gson, the parcel
 * readers or code in this package.
 */
public class PlayerSkinBean implements Parcelable {
    /**
     * ip字体色
     */
    @SerializedName("ip_font_color")
    String ipFontColor;
    /**
     * 播放tab色
     */
    @SerializedName("play_tab_color")
    String playTabColor;
    /**
     * 互动标志
     */
    @SerializedName("interaction_pic")
    String interactionPic;
    /**
     * 飞入飞出
     * gif文件播放开始时间（帧号）
     */
    @SerializedName("interaction_gif_period")
    String interactionGifPeriod;
    /**
     * 飞入飞出
     * gif文件播放的时间间隔（帧号）
     */
    @SerializedName("interaction_gif_frequency")
    String interactionGifFrequency;
    /**
     * 飞入飞出
     * gif文件播放时长（帧号）
     */
    @SerializedName("interaction_gif_duration")
    String interactionGifDuration;
    /**
     * 产品控制点赞gif地址
     */
    @SerializedName("interaction_gif_dz")
    String interactionGifDz;
    /**
     * 产品控制投礼gif地址
     */
    @SerializedName("interaction_gif_tl")
    String interactionGifTl;
    /**
     * 产品控制收藏gif地址
     */
    @SerializedName("interaction_gif_sc")
    String interactionGifSc;
    /**
     * 产品控制下载gif地址
     */
    @SerializedName("interaction_gif_xz")
    String interactionGifXz;
    /**
     * 产品控制分享gif地址
     */
    @SerializedName("interaction_gif_fx")
    String interactionGifFx;
    /**
     * 产品控制邀请卡gif地址
     */
    @SerializedName("interaction_gif_yqk")
    String interactionGifYqk;
    /**
     * 产品弹幕背景色
     */
    @SerializedName("bullet_bc_color")
    String bulletBcColor;
    /**
     * 推荐列表分割线颜色
     */
    @SerializedName("detail_color")
    String detailColor;
    /**
     * 选集gif时长
     */
    @SerializedName("selection_gif_duration")
    String selectionGifDuration;

    /**
     * Switching on a String calls key.hashCode(), so a null key throws NullPointerException. All
     * fifteen JSON keys are matched, each to its own getter, and any other key returns "". Because
     * unset fields also come back as "", a caller cannot tell an unknown key from an empty value:
     * getValueByKey("detail_color") on a fresh bean and getValueByKey("unknown") both return "".
     */
    public String getValueByKey(String key){
        switch (key){
            case "detail_color":
                return getDetailColor();
            case "ip_font_color":
                return getIpFontColor();
            case "play_tab_color":
                return getPlayTabColor();
            case "interaction_gif_dz":
                return getInteractionGifDz();

            case "interaction_gif_tl":
                return getInteractionGifTl();

            case "interaction_gif_sc":
                return getInteractionGifSc();

            case "interaction_gif_xz":
                return getInteractionGifXz();

            case "interaction_gif_fx":
                return getInteractionGifFx();

            case "interaction_gif_duration":
                return getInteractionGifDuration();

            case "interaction_gif_frequency":
                return getInteractionGifFrequency();

            case "interaction_gif_period":
                return getInteractionGifPeriod();

            case "interaction_gif_yqk":
                return getInteractionGifYqk();

            case "bullet_bc_color":
                return getBulletBcColor();

            case "interaction_pic":
                return getInteractionPic();

            case "selection_gif_duration":
                return getSelectionGifDuration();

            default:
                return "";
        }

    }

    /**
     * Like every getter below, maps null (a field never set by Gson or a parcel) to "" so callers
     * need no null check.
     */
    public String getDetailColor() {
        return detailColor == null ? "" : detailColor;
    }

    public String getIpFontColor() {
        return ipFontColor == null ? "" : ipFontColor;
    }

    public String getPlayTabColor() {
        return playTabColor == null ? "" : playTabColor;
    }

    public String getInteractionGifDz() {
        return interactionGifDz == null ? "" : interactionGifDz;
    }

    public String getInteractionGifTl() {
        return interactionGifTl == null ? "" : interactionGifTl;
    }

    public String getInteractionGifSc() {
        return interactionGifSc == null ? "" : interactionGifSc;
    }

    public String getInteractionGifXz() {
        return interactionGifXz == null ? "" : interactionGifXz;
    }

    public String getInteractionGifFx() {
        return interactionGifFx == null ? "" : interactionGifFx;
    }

    /**
     * Returned as the raw string; a caller that needs a number must parse it and handle the ""
     * returned for an unset value.
     */
    public String getInteractionGifDuration() {
        return interactionGifDuration == null ? "" : interactionGifDuration;
    }

    public String getInteractionGifFrequency() {
        return interactionGifFrequency == null ? "" : interactionGifFrequency;
    }

    public String getInteractionGifPeriod() {
        return interactionGifPeriod == null ? "" : interactionGifPeriod;
    }

    public String getInteractionGifYqk() {
        return interactionGifYqk == null ? "" : interactionGifYqk;
    }

    public String getBulletBcColor() {
        return bulletBcColor == null ? "" : bulletBcColor;
    }

    public String getInteractionPic() {
        return interactionPic == null ? "" : interactionPic;
    }

    public String getSelectionGifDuration() {
        return selectionGifDuration == null ? "" : selectionGifDuration;
    }


    /**
     * Gson uses a no-arg constructor when one exists, so fields absent from the JSON stay null.
     */
    public PlayerSkinBean() {
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the declaration order and must match both readFromParcel and the Parcel
        // constructor; writeString accepts null, which reads back as null.
        dest.writeString(this.ipFontColor);
        dest.writeString(this.playTabColor);
        dest.writeString(this.interactionPic);
        dest.writeString(this.interactionGifPeriod);
        dest.writeString(this.interactionGifFrequency);
        dest.writeString(this.interactionGifDuration);
        dest.writeString(this.interactionGifDz);
        dest.writeString(this.interactionGifTl);
        dest.writeString(this.interactionGifSc);
        dest.writeString(this.interactionGifXz);
        dest.writeString(this.interactionGifFx);
        dest.writeString(this.interactionGifYqk);
        dest.writeString(this.bulletBcColor);
        dest.writeString(this.detailColor);
        // selectionGifDuration is the final value; a field appended after it must also be read
        // last in both readers.
        dest.writeString(this.selectionGifDuration);
    }

    /**
     * Overwrites fields in place in write order, including detailColor and selectionGifDuration.
     */
    public void readFromParcel(Parcel source) {
        this.ipFontColor = source.readString();
        this.playTabColor = source.readString();
        this.interactionPic = source.readString();
        this.interactionGifPeriod = source.readString();
        this.interactionGifFrequency = source.readString();
        this.interactionGifDuration = source.readString();
        this.interactionGifDz = source.readString();
        this.interactionGifTl = source.readString();
        this.interactionGifSc = source.readString();
        this.interactionGifXz = source.readString();
        this.interactionGifFx = source.readString();
        this.interactionGifYqk = source.readString();
        this.bulletBcColor = source.readString();
        this.detailColor = source.readString();
        this.selectionGifDuration = source.readString();
    }

    /**
     * Fields written as null stay null here and read as "" through their getters.
     */
    protected PlayerSkinBean(Parcel in) {
        this.ipFontColor = in.readString();
        this.playTabColor = in.readString();
        this.interactionPic = in.readString();
        this.interactionGifPeriod = in.readString();
        this.interactionGifFrequency = in.readString();
        this.interactionGifDuration = in.readString();
        this.interactionGifDz = in.readString();
        this.interactionGifTl = in.readString();
        this.interactionGifSc = in.readString();
        this.interactionGifXz = in.readString();
        this.interactionGifFx = in.readString();
        this.interactionGifYqk = in.readString();
        this.bulletBcColor = in.readString();
        this.detailColor = in.readString();
        this.selectionGifDuration = in.readString();
    }

    /**
     * Always builds a fresh instance through the Parcel constructor; readFromParcel is the way to
     * refill an existing one.
     */
    public static final Creator<PlayerSkinBean> CREATOR = new Creator<PlayerSkinBean>() {
        @Override
        public PlayerSkinBean createFromParcel(Parcel source) {
            return new PlayerSkinBean(source);
        }

        @Override
        public PlayerSkinBean[] newArray(int size) {
            return new PlayerSkinBean[size];
        }
    };
}

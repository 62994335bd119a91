/*
 * Carries the web container's display and share settings and lets them travel wherever a
 * Parcelable is accepted. writeToParcel and the Parcel constructor must keep the same field order,
 * because values are read back by position. A new field has to go in the same place in both.
 * CREATOR is how the platform rebuilds instances.
 */
package com.iqiyi.webcontainer.interactive;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

public class QYWebContainerConf implements Parcelable {

    // layoutMode 的取值
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    public static final int MODE_THREE = 3;
    public static final int MODE_FOUR = 4;
    public static final int MODE_FIVE = 5;
    public static final int MODE_NONE = 0;

    /** 布局模式 */
    public int layoutMode = MODE_ONE;
    /** 标题文字 */
    public String title = "";
    /**  导航条背景色 可不填*/
    public int navBarColor = 0;
    // 状态栏颜色  可不填
    public int statusBarColor = 0xFFB0B0B0;
    /** 标题文字颜色 可不填*/
    public int titleColor = 0;
    /** 是否显示进度条 可不填 默认不显示 */
    public boolean showProgress = false;
    /** 要跳转的地址 */
    public String url = "";
    /** 屏幕方向 详情见 ActivityInfo */
    public int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    /** 标题文字大小 可不填 */
    public float textSize = 18f;
    /** 是否显示标题栏 可不填 */
    public boolean showNav = false;
    /** 导航条文字颜色 可不填 */
    public int textColor = 0XFF000000;
    /** 是否可以返回 */
    public boolean enableBack = true;
    /** 背景色 */
    public int backgroundColor = 0;
    /** progressbar 颜色 */
    public int progressColor = 0;

    //分享面板配置项 开始

    //分享标题
    public String shareTitle = "";
    //分享链接
    public String shareUrl = "";
    //分享icon
    public String shareIcon = "";
    //分享内容
    public String shareContent = "";
    //分享面板配置项 结束

    {
        // This block runs after the field initializers above it, so these Color.rgb values replace
        // the 0 defaults and textColor's black. Color.rgb sets full alpha, so navBarColor becomes
        // 0xFFB0B0B0, the same as statusBarColor.
        navBarColor = Color.rgb(176, 176, 176);
        titleColor = Color.rgb(100, 100, 100);
        textColor = Color.rgb(25, 25, 25);
        backgroundColor = Color.rgb(204, 255, 255);
        progressColor = Color.rgb(48, 204, 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.layoutMode);
        dest.writeString(this.title);
        dest.writeInt(this.navBarColor);
        dest.writeInt(this.statusBarColor);
        dest.writeInt(this.titleColor);
        // Each boolean is written as one byte, 1 or 0, and read back with any nonzero byte meaning
        // true.
        dest.writeByte(this.showProgress ? (byte) 1 : (byte) 0);
        dest.writeString(this.url);
        dest.writeInt(this.screenOrientation);
        dest.writeFloat(this.textSize);
        dest.writeByte(this.showNav ? (byte) 1 : (byte) 0);
        dest.writeInt(this.textColor);
        dest.writeByte(this.enableBack ? (byte) 1 : (byte) 0);
        dest.writeInt(this.backgroundColor);
        dest.writeInt(this.progressColor);
        dest.writeString(this.shareTitle);
        dest.writeString(this.shareUrl);
        dest.writeString(this.shareIcon);
        dest.writeString(this.shareContent);
    }

    public QYWebContainerConf() {
    }

    /**
     * Reads fields in exactly the write order. A string written as null comes back as null, not as
     * the empty default.
     */
    protected QYWebContainerConf(Parcel in) {
        this.layoutMode = in.readInt();
        this.title = in.readString();
        this.navBarColor = in.readInt();
        this.statusBarColor = in.readInt();
        this.titleColor = in.readInt();
        this.showProgress = in.readByte() != 0;
        this.url = in.readString();
        this.screenOrientation = in.readInt();
        this.textSize = in.readFloat();
        this.showNav = in.readByte() != 0;
        this.textColor = in.readInt();
        this.enableBack = in.readByte() != 0;
        this.backgroundColor = in.readInt();
        this.progressColor = in.readInt();
        this.shareTitle = in.readString();
        this.shareUrl = in.readString();
        this.shareIcon = in.readString();
        this.shareContent = in.readString();
    }

    /**
     * Platform hook for rebuilding from a Parcel; newArray only allocates an empty array of the
     * given size.
     */
    public static final Creator<QYWebContainerConf> CREATOR = new Creator<QYWebContainerConf>() {
        @Override
        public QYWebContainerConf createFromParcel(Parcel source) {
            return new QYWebContainerConf(source);
        }

        @Override
        public QYWebContainerConf[] newArray(int size) {
            return new QYWebContainerConf[size];
        }
    };
}

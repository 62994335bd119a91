/*
 * Carries the data for one downloadable app entry: package details, download and install flags,
 * and click-source fields. It moves between Android components as a Parcelable. writeToParcel
 * writes every field in one fixed order, and the Parcel constructor reads them back in exactly
 * that order; CREATOR hands that constructor to the platform. Any field added, removed or retyped
 * must change both lists at the same position, or every later field is read from the wrong bytes.
 * toString gives a one-line dump for logs.
 */
package org.velreren.android.corejar.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Game implements Parcelable {
    public String      qipuId;
    public String      appGiftId;

    public String      appName;
    public String      appDownloadUrl;
    public String      appImageUrl;
    public String      appPackageName;
    public long        appPackageSize;
    public String      appVersionName;
    public int         appVersionCode;
    public String      appType;
    public String     md5;
    public String      appPath;
    public String      recomType;
    public String      tunnelData;
    public String      taskId;
    public int         exitShowInstall;
    public String      h5Url;
    public int         silentDownload;

    public int         downloadMgrSource = 0;          //默认是0，gamehall，1是游戏专区搜索详情
    public int         adInternal = 0;                 //默认是0，非站内分发，1是站内分发
    public String      onShelf = "";                   //安装后上架到桌面,值分1或0
    public int  downWay = 2;                               // 下载类型，1为sharp下载，2为gamehall下载，3为同步下载，4为瀑布流下载,5下载历史中的点击事件
    public String      rpage = "";                        // 点击区域所在的页面，格式：leveltwo_xxxx/pageid
    public String      rseat = "";                        // 点击区域
    public String serverId= "";                           //服务端配置的id
    public String block  = "";                            //相对于父布局的位置

    public int         jumpMyAppPage = 0;               // 当点击安装成功后，是否跳转至已安装应用列表,值分0或1
    public int         sendInstalledPingback = 0;       // 是否发送安装成功的pingback，值分0或1
    public String      installPosFrom = "";

    public int         allowMobile = 0;                 // 0-2G/3G/4G 1-仅Wifi,只有在wifi情况下才能下载
    public long        totalSize = 0;                   // 应用总大小

    public long        packageId = 0;
    /**
     * Set when the no-arg constructor builds the object. An object read from a parcel instead
     * keeps the timestamp written by the sender.
     */
    public long        currentTime = System.currentTimeMillis(); //当前时间戳

    /**
     * Leaves every field at its declared default, for example downWay 2 and empty strings for the
     * click-source fields. Strings with no initializer stay null.
     */
    public Game() {

    }


    /**
     * The output labels follow their own spelling (qipu_id, taskid, totalsize) rather than the
     * field names, so search logs by these labels. Null strings print as null.
     */
    @Override
    public String toString() {
        return "Game{" +
                "qipu_id='" + qipuId + '\'' +
                ", appGiftId='" + appGiftId + '\'' +
                ", appName='" + appName + '\'' +
                ", appDownloadUrl='" + appDownloadUrl + '\'' +
                ", appImgaeUrl='" + appImageUrl + '\'' +
                ", appPackageName='" + appPackageName + '\'' +
                ", appPackageSize=" + appPackageSize +
                ", appVersionName='" + appVersionName + '\'' +
                ", appVersionCode=" + appVersionCode +
                ", appType='" + appType + '\'' +
                ", md5='" + md5 + '\'' +
                ", appPath='" + appPath + '\'' +
                ", recomType='" + recomType + '\'' +
                ", tunnelData='" + tunnelData + '\'' +
                ", taskid='" + taskId + '\'' +
                ", exitShowInstall=" + exitShowInstall +
                ", h5Url='" + h5Url + '\'' +
                ", silentDownload=" + silentDownload +
                ", downloadMgrSource=" + downloadMgrSource +
                ", adInternal=" + adInternal +
                ", onShelf='" + onShelf + '\'' +
                ", downWay=" + downWay +
                ", rpage='" + rpage + '\'' +
                ", rseat='" + rseat + '\'' +
                ", serverId='" + serverId + '\'' +
                ", block='" + block + '\'' +
                ", jumpMyAppPage=" + jumpMyAppPage +
                ", sendInstalledPingback=" + sendInstalledPingback +
                ", installPosFrom='" + installPosFrom + '\'' +
                ", allowMobile=" + allowMobile +
                ", totalsize=" + totalSize +
                ", packageId=" + packageId +
                ", currentTime=" + currentTime +
                '}';
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Null strings pass through writeString and come back as null on the read side. The flags
     * argument is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(qipuId);
        dest.writeString(appGiftId);
        dest.writeString(appName);
        dest.writeString(appDownloadUrl);
        dest.writeString(appImageUrl);
        dest.writeString(appPackageName);
        // The type of each write must match the read at the same position; this long pairs with
        // readLong in the Parcel constructor.
        dest.writeLong(appPackageSize);
        dest.writeString(appVersionName);
        dest.writeInt(appVersionCode);
        dest.writeString(appType);
        dest.writeString(md5);
        dest.writeString(appPath);
        dest.writeString(recomType);
        dest.writeString(tunnelData);
        dest.writeString(taskId);
        dest.writeInt(exitShowInstall);
        dest.writeString(h5Url);
        dest.writeInt(silentDownload);
        dest.writeInt(downloadMgrSource);
        dest.writeInt(adInternal);
        dest.writeString(onShelf);
        dest.writeInt(downWay);
        dest.writeString(rpage);
        dest.writeString(rseat);
        dest.writeString(serverId);
        dest.writeString(block);
        dest.writeInt(jumpMyAppPage);
        dest.writeInt(sendInstalledPingback);
        dest.writeString(installPosFrom);
        dest.writeInt(allowMobile);
        dest.writeLong(totalSize);
        dest.writeLong(packageId);
        dest.writeLong(currentTime);
    }

    /**
     * Android looks up this static field by name to rebuild Game objects; newArray only allocates
     * the array.
     */
    public static final Creator<Game> CREATOR = new Creator<Game>() {
        @Override
        public Game createFromParcel(Parcel in) {
            return new Game(in);
        }

        @Override
        public Game[] newArray(int size) {
            return new Game[size];
        }
    };

    /**
     * Every declared default, including currentTime and downWay, is overwritten here by the value
     * from the parcel.
     */
    public Game(Parcel source) {
        qipuId = source.readString();
        appGiftId = source.readString();
        appName = source.readString();
        appDownloadUrl = source.readString();
        appImageUrl = source.readString();
        appPackageName = source.readString();
        appPackageSize = source.readLong();
        appVersionName = source.readString();
        appVersionCode = source.readInt();
        appType = source.readString();
        md5 = source.readString();
        appPath = source.readString();
        recomType = source.readString();
        tunnelData = source.readString();
        taskId = source.readString();
        exitShowInstall = source.readInt();
        h5Url = source.readString();
        silentDownload = source.readInt();
        downloadMgrSource = source.readInt();
        adInternal = source.readInt();
        onShelf = source.readString();
        downWay = source.readInt();
        rpage = source.readString();
        rseat = source.readString();
        serverId = source.readString();
        block = source.readString();
        jumpMyAppPage = source.readInt();
        sendInstalledPingback = source.readInt();
        installPosFrom = source.readString();
        allowMobile = source.readInt();
        totalSize = source.readLong();
        packageId = source.readLong();
        // This is the last value written, so it must stay the last read; nothing follows it in the
        // parcel.
        currentTime = source.readLong();
    }
}

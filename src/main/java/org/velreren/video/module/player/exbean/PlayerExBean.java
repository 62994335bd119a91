/*
 * Request bean that carries playback, display, error, auth and ad values in public fields on top
 * of ModuleBean. Instances come from a pool of up to ten: the obtain methods reuse a released bean
 * or create one. They always store an action code with module bits, adding the default bits
 * 0x1400000 when the caller's code has none above its low 22 bits. recycle resets the fields and
 * returns the bean to the pool. writeToParcel and the Parcel constructor must keep the same field
 * order, after the ModuleBean part.
 */
package org.velreren.video.module.player.exbean;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pools;

import hessian.Qimo;

import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.icommunication.ModuleBean;

/**
 * 播放器使用的数据模型
 */
public class PlayerExBean extends ModuleBean implements Parcelable {

    public static final int STATE_UNSET = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_ACTIVE = 1;
    public static final int STATE_DONE = 2;

    /**
     * Capacity is ten; acquire returns null when the pool is empty, which obtain handles by
     * allocating a new bean.
     */
    private static final Pools.SimplePool<PlayerExBean> POOL =
            new Pools.SimplePool<PlayerExBean>(10);

    /**
     * Reached only when the pool is empty. Example: action 0x5 has no bits above 0x3fffff, so
     * mAction becomes 0x1400005; action 0x2000005 already has one and is stored as is.
     */
    private PlayerExBean(int action) {
        if (checkHasModule(action)) {
            this.mAction = action;
        } else {
            // no module bits in the action yet: add the default ones
            this.mAction = 0x1400000 | action;
        }
    }

    /**
     * Only context, videoId and the action are set. Every other field holds either its initializer
     * (new bean) or the value recycle gave it (reused bean).
     */
    public static PlayerExBean obtainWithSource(int action, @NonNull Context context, @Nullable String videoId) {
        PlayerExBean bean = obtain(action);
        bean.context = context;
        bean.videoId = videoId;
        return bean;
    }

    /**
     * Stores an empty videoId rather than null, while recycle leaves videoId null.
     */
    public static PlayerExBean obtainWithContext(int action, @NonNull Context context) {
        PlayerExBean bean = obtain(action);
        bean.context = context;
        bean.videoId = "";
        return bean;
    }

    public static PlayerExBean obtainWithSelected(int action, boolean isSelected) {
        PlayerExBean bean = obtain(action);
        bean.isSelected = isSelected;
        return bean;
    }

    /**
     * A pooled bean was already reset by recycle, so only mAction is rewritten, using the same
     * module-bit rule as the private constructor.
     */
    public static PlayerExBean obtain(int action) {
        PlayerExBean bean = POOL.acquire();
        if (bean != null) {
            if (checkHasModule(action)) {
                bean.mAction = action;
            } else {
                bean.mAction = 0x1400000 | action;
            }
        } else {
            bean = new PlayerExBean(action);
        }
        return bean;
    }

    // resets the bean and hands it back to the pool
    public static void recycle(PlayerExBean bean) {
        // Callers must stop using the bean after this call, since the next obtain may hand the
        // same instance to another caller with different values.
        bean.context = null;
        bean.videoId = null;
        bean.albumId = null;
        bean.downloadObject = null;
        bean.qimo = null;
        bean.tvId = null;
        bean.title = null;
        bean.isAutoPlay = false;
        bean.isLoop = false;
        bean.sourceId = null;
        bean.isEnabled = true;
        bean.mode = 0;
        bean.referrer = null;
        bean.language = "";
        bean.subtitle = "";
        bean.bitrate = -1;
        bean.videoUrl = null;
        bean.width = -1;
        bean.height = -1;
        bean.screenOrientation = -1;
        bean.definition = -1;
        bean.isFullScreen = false;
        bean.isMuted = false;
        bean.playlistId = null;
        bean.playbackSpeed = 0;
        bean.episodeName = "";
        bean.episodeId = "0";
        bean.seekPosition = 0;
        bean.errorCode = null;
        bean.errorMessage = null;

        bean.duration = 0;
        bean.loopCount = 0;
        bean.errorType = -1;
        bean.errorDetail = "";
        bean.isSelected = false;

        bean.extra = "";
        bean.authKey = "";
        bean.authToken = "";
        bean.appVersion = "";

        bean.startTime = -1;
        // isHardDecode and isCache go back to true, matching their initializers, while most other
        // flags return to false.
        bean.isHardDecode = true;
        bean.isCache = true;
        bean.networkType = -1;
        bean.cacheKey = "";
        bean.pageTag = "";
        bean.selectedIndex = -1;

        bean.isLandscape = false;
        bean.playMode = 0;
        bean.extraMode = 0;
        bean.adSlot = -1;
        bean.priority = 1;
        bean.scale = 1;
        bean.layer = 0;
        bean.themeName = "";
        bean.skinName = null;

        bean.bulletText = "";
        bean.videoType = 0;
        bean.titleColor = "";
        bean.scrollCount = 0;
        bean.statusCode = 0;
        // androidx SimplePool.release throws IllegalStateException when the bean is already in the
        // pool, so a double recycle is logged instead of crashing the caller. A full pool just
        // makes release return false and the bean is dropped.
        try {
            POOL.release(bean);
        } catch (IllegalStateException e) {
            ExceptionUtils.logException(e);
        }
    }

    // true when the action already carries module bits above the action range
    private static boolean checkHasModule(int action) {
        // The mask keeps bits 22 and up. The test is > 0, not != 0, so an action with bit 31 set
        // gives a negative result and counts as having no module bits. Example: 0x1400003 gives
        // 0x1400000, true; 0x3fffff gives 0, false.
        return (action & (~0x3fffff)) > 0;
    }

    /**
     * Not written to the parcel, so a bean rebuilt from a Parcel has a null context.
     */
    public Context context;
    public String videoId;
    public String albumId;

    public DownloadObject downloadObject;

    public Qimo qimo;

    public String tvId;
    public String title;
    public boolean isAutoPlay;
    public boolean isLoop;
    public String sourceId;
    public boolean isEnabled = true;

    public int mode = 0;

    public String referrer;
    public String language = "";
    public String subtitle = "";
    public int bitrate = -1;
    public String videoUrl;
    public String cookie;
    public int width = -1;
    public int height = -1;
    public int screenOrientation = -1;
    public int definition = -1;
    public boolean isFullScreen = false;
    public boolean isMuted = false;
    public String playlistId;

    public int playbackSpeed = 0;
    public String episodeName = "";
    public String episodeId = "0";
    public int seekPosition;
    public String errorCode;
    public String errorMessage;
    public long duration = 0;
    public int loopCount = 0;
    public int errorType = -1;
    public String errorDetail = "";
    public boolean isSelected;

    public String extra = "";

    public String authKey = "";
    public String authToken = "";
    public String appVersion = "";
    public long startTime = -1;

    public boolean isHardDecode = true;
    public boolean isCache = true;
    public int networkType = 0;
    public String cacheKey = "";
    public String pageTag;
    public int selectedIndex = -1;

    public boolean isLandscape = false;
    public int playMode = 0;
    public Bundle extras;
    public int extraMode = 0;
    public int adSlot = -1;
    public int priority = 1;
    public int scale = 1;
    public int layer = 0;
    public String themeName = "";
    public String skinName;

    public String bulletText;
    public int videoType = 0;
    public String titleColor;
    public int scrollCount = 0;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // ModuleBean's part goes first, matching super(in) at the start of the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(this.videoId);
        dest.writeString(this.albumId);
        dest.writeParcelable(this.downloadObject, flags);
        // Written with Java serialization, so Qimo must stay Serializable; the reader casts the
        // result back.
        dest.writeSerializable(this.qimo);

        dest.writeString(this.tvId);
        dest.writeString(this.title);
        dest.writeByte(this.isAutoPlay ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isLoop ? (byte) 1 : (byte) 0);
        dest.writeString(this.sourceId);
        dest.writeByte(this.isEnabled ? (byte) 1 : (byte) 0);
        dest.writeInt(this.mode);
        dest.writeString(this.referrer);
        dest.writeString(this.language);
        dest.writeString(this.subtitle);
        dest.writeInt(this.bitrate);
        dest.writeString(this.videoUrl);
        dest.writeString(this.cookie);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeInt(this.screenOrientation);
        dest.writeInt(this.definition);
        dest.writeByte(this.isFullScreen ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isMuted ? (byte) 1 : (byte) 0);
        dest.writeString(this.playlistId);
        dest.writeInt(this.playbackSpeed);
        dest.writeString(this.episodeName);
        dest.writeString(this.episodeId);
        dest.writeInt(this.seekPosition);
        dest.writeString(this.errorCode);
        dest.writeString(this.errorMessage);
        dest.writeLong(this.duration);
        dest.writeInt(this.errorType);
        dest.writeString(this.errorDetail);
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);

        dest.writeString(this.extra);
        dest.writeString(this.authKey);
        dest.writeString(this.authToken);
        dest.writeString(this.appVersion);
        dest.writeLong(this.startTime);
        dest.writeByte(this.isHardDecode ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isCache ? (byte) 1 : (byte) 0);
        dest.writeInt(this.networkType);
        dest.writeString(this.cacheKey);
        dest.writeString(this.pageTag);
        dest.writeByte(this.isLandscape ? (byte) 1 : (byte) 0);
        dest.writeInt(this.playMode);
        // extras is written after playMode and before selectedIndex, out of declaration order; the
        // reader follows this write order, which is the one that counts.
        dest.writeParcelable(this.extras, flags);
        dest.writeInt(this.selectedIndex);

        dest.writeInt(this.extraMode);
        dest.writeInt(this.adSlot);
        dest.writeInt(this.priority);
        dest.writeInt(this.scale);
        dest.writeInt(this.layer);
        dest.writeString(this.themeName);
        dest.writeString(this.skinName);

        dest.writeString(this.bulletText);
        dest.writeInt(this.videoType);
        dest.writeString(this.titleColor);
        dest.writeInt(this.scrollCount);

        // statusCode and loopCount are written last although they are declared elsewhere; any new
        // field must be written and read at the same position in both methods.
        dest.writeInt(this.statusCode);
        dest.writeInt(this.loopCount);
    }

    /**
     * Reads back every value writeToParcel wrote, in the same order; one mismatch shifts all later
     * reads onto the wrong fields. Fields that are not parceled, such as context and the ad fields
     * declared after CREATOR, keep their initializers.
     */
    protected PlayerExBean(Parcel in) {
        super(in);
        this.videoId = in.readString();
        this.albumId = in.readString();
        this.downloadObject = in.readParcelable(DownloadObject.class.getClassLoader());
        this.qimo = (Qimo) in.readSerializable();

        this.tvId = in.readString();
        this.title = in.readString();
        this.isAutoPlay = in.readByte() != 0;
        this.isLoop = in.readByte() != 0;
        this.sourceId = in.readString();
        this.isEnabled = in.readByte() != 0;
        this.mode = in.readInt();
        this.referrer = in.readString();
        this.language = in.readString();
        this.subtitle = in.readString();
        this.bitrate = in.readInt();
        this.videoUrl = in.readString();
        this.cookie = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.screenOrientation = in.readInt();
        this.definition = in.readInt();
        this.isFullScreen = in.readByte() != 0;
        // Compared with == 1 rather than != 0; since the writer only emits 0 or 1, both forms give
        // the same result.
        this.isMuted = in.readByte() == 1;
        this.playlistId = in.readString();
        this.playbackSpeed = in.readInt();
        this.episodeName = in.readString();
        this.episodeId = in.readString();
        this.seekPosition = in.readInt();
        this.errorCode = in.readString();
        this.errorMessage = in.readString();
        this.duration = in.readLong();
        this.errorType = in.readInt();
        this.errorDetail = in.readString();
        this.isSelected = in.readByte() != 0;

        this.extra = in.readString();
        this.authKey = in.readString();
        this.authToken = in.readString();
        this.appVersion = in.readString();
        this.startTime = in.readLong();
        this.isHardDecode = in.readByte() != 0;
        this.isCache = in.readByte() != 0;
        this.networkType = in.readInt();
        this.cacheKey = in.readString();
        this.pageTag = in.readString();
        this.isLandscape = in.readByte() != 0;
        this.playMode = in.readInt();
        this.extras = in.readParcelable(PlayerExBean.class.getClassLoader());
        this.selectedIndex = in.readInt();

        this.extraMode = in.readInt();
        this.adSlot = in.readInt();
        this.priority = in.readInt();
        this.scale = in.readInt();
        this.layer = in.readInt();
        this.themeName = in.readString();
        this.skinName = in.readString();

        this.bulletText = in.readString();
        this.videoType = in.readInt();
        this.titleColor = in.readString();
        this.scrollCount = in.readInt();

        this.statusCode = in.readInt();
        this.loopCount = in.readInt();
    }

    public static final Creator<PlayerExBean> CREATOR = new Creator<PlayerExBean>() {
        @Override
        public PlayerExBean createFromParcel(Parcel source) {
            // Builds a new bean each time rather than taking one from the pool.
            return new PlayerExBean(source);
        }

        @Override
        public PlayerExBean[] newArray(int size) {
            return new PlayerExBean[size];
        }
    };

    public boolean isAdShown = true;

    public boolean isPreview = false;

    public String adTitle = "";

    public String adSource = "";

    public int adPosition = -1;

    public int adIndex;

    /**
     * Parceled just before loopCount at the end, and set to 0 by recycle.
     */
    public int statusCode;
}

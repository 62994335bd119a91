/*
 * Describes one push or bubble message: its type, ids, launch time windows, play duration, check
 * URL, an attached PushCheckInfo and optional offline data. Instances are filled by
 * PushNotificationInfoBuilder.build(). activeRange and playingId are set afterwards through their
 * setters, because the builder has no fields for them. String getters turn null into "", except
 * getPlayingId and getOfflineMsgData. TimeRange carries begin and end values with a mutable active
 * flag.
 */
package org.velreren.video.module.client.exbean;

import androidx.annotation.NonNull;

import java.util.ArrayList;

public class PushNotificationInfo {
    boolean showDirectly; // 是否立即展示
    String pushCheckType;
    String pushType; //消息类型 bubble 气泡 push 通知
    String vfmId;
    String actId;
    /**
     * Null only on instances not produced by the builder, since the builder always supplies a
     * list.
     */
    ArrayList<TimeRange> launchTimeQuantum;
    String playhistoryType;
    PushCheckInfo checkInfo;
    String id;//消息id
    long playDuration;
    String pushCheckUrl;
    boolean debug;
    String playingId;
    /**
     * Both default to 0, here and in the builder, when never set.
     */
    int timeInternal=0;
    int ignoreMsgFrqs=0;

    /**
     * Starts null and build() never sets it; only setActiveRange changes it.
     */
    TimeRange activeRange = null;
    String offlineMsgData;

    public void setShowDirectly(boolean showDirectly) {
        this.showDirectly = showDirectly;
    }




    public String getActId() {
        return actId == null ? "" : actId;
    }

    /**
     * May be null when the builder was given no checkInfo.
     */
    public PushCheckInfo getCheckInfo() {
        return checkInfo;
    }

    public TimeRange getActiveRange() {
        return activeRange;
    }

    public String getId() {
        return id == null ? "" : id;
    }

    public int getIgnoreMsgFrqs() {
        return ignoreMsgFrqs;
    }

    /**
     * A null list yields a new empty list on each call, so items added to it are not kept.
     */
    public ArrayList<TimeRange> getLaunchTimeQuantum() {
        return launchTimeQuantum == null ? new ArrayList<TimeRange>() : launchTimeQuantum;
    }

    /**
     * Returns null when no offline data was set, unlike the string getters that substitute "".
     */
    public String getOfflineMsgData() {
        return offlineMsgData;
    }

    public long getPlayDuration() {
        return playDuration;
    }

    public String getPlayhistoryType() {
        return playhistoryType == null ? "" : playhistoryType;
    }

    /**
     * Returns null until setPlayingId is called, since build() leaves it unset.
     */
    public String getPlayingId() {
        return playingId;
    }

    public String getPushCheckType() {
        return pushCheckType == null ? "" : pushCheckType;
    }

    public String getPushCheckUrl() {
        return pushCheckUrl == null ? "" : pushCheckUrl;
    }

    public String getPushType() {
        return pushType == null ? "" : pushType;
    }

    public int getTimeInternal() {
        return timeInternal;
    }

    public String getVfmId() {
        return vfmId == null ? "" : vfmId;
    }

    /**
     * Case-sensitive and null-safe: "bubble" matches, but "Bubble" or null do not. A pushType that
     * is neither "bubble" nor "push" makes both isBubble and isPush false.
     */
    public boolean isBubble(){
        return "bubble".equals(pushType);
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isShowDirectly() {
        return showDirectly;
    }

    /**
     * Uses the same exact-match rule as isBubble, against "push".
     */
    public boolean isPush() {
        return "push".equals(pushType);
    }

    /**
     * activeRange is left out of this output, and timeInternal is printed under the label
     * time_internal.
     */
    @Override
    public String toString() {
        return "AppPushNotificationInfo{" +
                "showDirectly=" + showDirectly +
                ", pushCheckType='" + pushCheckType + '\'' +
                ", pushType='" + pushType + '\'' +
                ", vfmId='" + vfmId + '\'' +
                ", actId='" + actId + '\'' +
                ", launchTimeQuantum=" + launchTimeQuantum +
                ", playhistoryType='" + playhistoryType + '\'' +
                ", id='" + id + '\'' +
                ", playDuration=" + playDuration +
                ", pushCheckUrl='" + pushCheckUrl + '\'' +
                ", checkInfo=" + checkInfo +
                ", isDebug=" + debug +
                ", playingId='" + playingId + '\'' +
                ", time_internal=" + timeInternal +
                ", ignoreMsgFrqs=" + ignoreMsgFrqs +
                ", offlineMsgData=" + offlineMsgData + '}';
    }

    public void setCheckInfo(PushCheckInfo checkInfo) {
        this.checkInfo = checkInfo;
    }

    public void setActiveRange(TimeRange activeRange) {
        this.activeRange = activeRange;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOfflineMsgData(String offlineMsgData) {
        this.offlineMsgData = offlineMsgData;
    }

    public void setPlayhistoryType(String playhistoryType) {
        this.playhistoryType = playhistoryType;
    }

    public void setPlayingId(String playingId) {
        this.playingId = playingId;
    }

    public static PushNotificationInfoBuilder newBuilder(){
        return new PushNotificationInfoBuilder();
    }

    /**
     * Fields that are never set keep Java defaults: null, false or 0. Each setter returns this
     * builder so calls can be chained.
     */
    public static final class PushNotificationInfoBuilder {
        boolean showDirectly; // 是否立即展示
        String pushCheckType;
        String pushType; //消息类型 bubble 气泡 push 通知
        String vfmId;
        String actId;
        /**
         * Created with the builder and handed to every built object by reference. Two build()
         * calls therefore share one list, and later additions show up in both.
         */
        ArrayList<TimeRange> launchTimeQuantum = new ArrayList<>();
        String playhistoryType;
        PushCheckInfo checkInfo;

        String id;
        long playDuration;
        String pushCheckUrl;
        boolean debug;
        int timeInternal;
        int ignoreMsgFrqs;
        String offlineMsgData;

        /**
         * Copies each scalar into a new instance, while checkInfo and the launch list are passed
         * as references, not copies.
         */
        public PushNotificationInfo build(){
            PushNotificationInfo info = new PushNotificationInfo();
            info.setCheckInfo(checkInfo);
            info.showDirectly = showDirectly;
            info.pushType = pushType;
            info.launchTimeQuantum = launchTimeQuantum;
            info.id = id;
            info.vfmId = vfmId;
            info.pushCheckUrl = pushCheckUrl;
            info.playDuration = playDuration;
            info.pushCheckType = pushCheckType;
            info.playhistoryType = playhistoryType;
            info.actId = actId;
            info.debug = debug;
            info.timeInternal = timeInternal;
            info.ignoreMsgFrqs = ignoreMsgFrqs;
            info.offlineMsgData = offlineMsgData;
            return info;
        }
        private PushNotificationInfoBuilder() {
        }

        public PushNotificationInfoBuilder actId(String actId) {
            this.actId = actId;
            return this;
        }

        public PushNotificationInfoBuilder checkInfo(PushCheckInfo checkInfo) {
            this.checkInfo = checkInfo;
            return this;
        }


        public PushNotificationInfoBuilder id(String id) {
            this.id = id;
            return this;
        }

        /**
         * Stored as given, with no range check.
         */
        public PushNotificationInfoBuilder ignoreMsgFrqs(int ignoreMsgFrqs) {
            this.ignoreMsgFrqs = ignoreMsgFrqs;
            return this;
        }

        public PushNotificationInfoBuilder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        /**
         * Replaces the builder's entries with the given list's elements rather than keeping the
         * caller's list. A null argument makes addAll throw NullPointerException.
         */
        public PushNotificationInfoBuilder launchTimeQuantum(ArrayList<TimeRange> launchTimeQuantum) {
            this.launchTimeQuantum.clear();
            this.launchTimeQuantum.addAll(launchTimeQuantum);
            return this;
        }

        /**
         * Appends one range; ArrayList also accepts and stores null.
         */
        public PushNotificationInfoBuilder addLaunchTimeQuantum(TimeRange launchTimeQuantum) {
            this.launchTimeQuantum.add(launchTimeQuantum);
            return this;
        }

        public PushNotificationInfoBuilder offlineMsgData(String offlineMsgData) {
            this.offlineMsgData = offlineMsgData;
            return this;
        }

       /**
        * Any long is stored, including negative values.
        */
       public PushNotificationInfoBuilder playDuration(long playDuration) {
           this.playDuration = playDuration;
           return this;
       }

        public PushNotificationInfoBuilder playhistoryType(String playhistoryType) {
            this.playhistoryType = playhistoryType;
            return this;
        }

        public PushNotificationInfoBuilder pushCheckType(String pushCheckType) {
            this.pushCheckType = pushCheckType;
            return this;

        }

        public PushNotificationInfoBuilder pushCheckUrl(String pushCheckUrl) {
            this.pushCheckUrl = pushCheckUrl;
            return this;
        }

        public PushNotificationInfoBuilder pushType(String pushType) {
            this.pushType = pushType;
            return this;
        }

        public PushNotificationInfoBuilder showDirectly(boolean showDirectly) {
            this.showDirectly = showDirectly;
            return this;
        }

        public PushNotificationInfoBuilder timeInternal(int timeInternal) {
            this.timeInternal = timeInternal;
            return this;
        }

        public PushNotificationInfoBuilder vfmId(String vfmId) {
            this.vfmId = vfmId;
            return this;
        }


    }

    /**
     * A window from beginTime to endTime plus an active flag that starts false. The constructor
     * stores both bounds as given without comparing them.
     */
    public static class TimeRange {
        long beginTime;
        long endTime;
        boolean active = false;

        public TimeRange(long beginTime, long endTime) {
            this.beginTime = beginTime;
            this.endTime = endTime;
        }

        public long getBeginTime() {
            return beginTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public boolean isActive() {
            return active;
        }

        /**
         * The flag is independent of the stored times, and nothing here derives it from them.
         */
        public void setActive(boolean active) {
            this.active = active;
        }
        /**
         * Prints only the two bounds; for example, beginTime 10 and endTime 20 give " [beginTime:
         * 10; endTime: 20]".
         */
        @NonNull
        @Override
        public String toString() {
            return " [" + "beginTime: " + beginTime +
                    "; endTime: " + endTime+
                    "]";
        }
    }

}

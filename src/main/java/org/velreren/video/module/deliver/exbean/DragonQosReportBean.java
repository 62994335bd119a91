/*
 * Collects one qos report whose kind is chosen by typeValue: setPlaybackInfo, setStepInfo and
 * setDurationInfo each stamp their own type and fill the fields that kind uses, while plain
 * setters and getters reach single fields. No method clears fields, so filling a reused instance
 * for a second kind keeps the first kind's values next to the new ones, and the last fill call
 * decides typeValue. Only setDurationInfo reads outside state: the mode name, the device info and
 * a stored preference, the last two through the application context.
 */
package org.velreren.video.module.deliver.exbean;

import android.text.TextUtils;

import com.velreren.baselib.utils.device.DeviceUtils;

import org.velreren.android.corejar.deliver.anno.MessageAnnotation;
import org.velreren.basecore.utils.PreferenceUtils;
import org.velreren.context.QyContext;
import org.velreren.context.mode.ModeContext;

/**
 * qos statistics data collect
 */
@MessageAnnotation(name = "dragon_qos", requestUrl = "http://stats.example/qos", isEncode = true)
@SuppressWarnings({
        "SpellCheckingInspection",
        "HardCodedStringLiteral",
        "unused"
})
public class DragonQosReportBean {
    // Defaults to the empty string and changes only in setDurationInfo; it has no setter or
    // getter.
    private String antmanOpId = "";
    private String deviceInfo = "";
    private String opId;                // type=50318_1
    private String sessionId;           // type=50318_2/4
    private String playId;              // type=50318_2
    private String tvId;                // type=50318_2
    private String albumId;             // type=50318_2
    private String errorCode;           // type=50318_2
    private String statusMsg;           // type=50318_2
    private String duration;            // type=50318_2
    private String stepName;            // type=50318_4
    private String stepValue;           // type=50318_4
    private String durationEnd;         // type=50318_1/4
    private String typeValue;           // report type: 50318_1, 50318_2 or 50318_4
    private String durationBegin;       // type=50318_4
    private String durationMid;         // type=50318_4
    private String durationTotal;       // type=50318_1
    // extraV and extraU have setters but no getters, while extraQ_ below is reached through
    // setExtraQ and getExtraQ.
    private String extraV;

    private String extraU;

    // Has no setter of its own; setStatusMsg replaces statusMsg without recomputing this flag.
    private String hasMsg;              // type=50318_2, "1" when statusMsg is not empty
    private String extraQ_ = "";
    private String modeName = "";

    // Static pass-through to ModeContext, called by setDurationInfo to fill modeName.
    public static String getModeName() {
        return ModeContext.getModeName();
    }

    /**
     * Fills a 50318_2 report.
     */
    public void setPlaybackInfo(String sessionId, String playId, String tvId, String albumId, String errorCode, String statusMsg, String duration) {
        this.typeValue = "50318_2";
        this.sessionId = sessionId;
        this.playId = playId;
        this.tvId = tvId;
        this.albumId = albumId;
        this.errorCode = errorCode;
        this.statusMsg = statusMsg;
        this.duration = duration;

        // TextUtils.isEmpty counts both null and "" as empty, so both give "0"; any other text,
        // even a single space, gives "1".
        if (TextUtils.isEmpty(statusMsg)) {
            hasMsg = "0";
        } else {
            hasMsg = "1";
        }

    }

    /**
     * Fills a 50318_4 report.
     */
    public void setStepInfo(String sessionId, long durationBegin, long durationMid, long durationEnd, String stepName, String stepValue) {
        this.typeValue = "50318_4";
        this.sessionId = sessionId;
        // String.valueOf gives decimal text, so 1500L becomes "1500" and -1L becomes "-1"; the
        // String setters further down store text as given.
        this.durationBegin = String.valueOf(durationBegin);
        this.durationMid = String.valueOf(durationMid);
        // durationEnd is shared with the 50318_1 report, so calling setDurationInfo on the same
        // instance overwrites this value.
        this.durationEnd = String.valueOf(durationEnd);
        this.stepName = stepName;
        this.stepValue = stepValue;
    }

    /**
     * Fills a 50318_1 report.
     */
    public void setDurationInfo(long durationEnd, long durationTotal, String opId) {
        this.typeValue = "50318_1";
        this.durationEnd = String.valueOf(durationEnd);
        this.durationTotal = String.valueOf(durationTotal);
        this.opId = opId;
        // modeName, deviceInfo and antmanOpId are fetched fresh on each call, so they reflect the
        // state at the moment of this call.
        this.modeName = getModeName();
        this.deviceInfo = DeviceUtils.getDeviceInfo(QyContext.getAppContext());
        // Passes "" as the fallback for when the preference holds no value under last_antman_opid.
        this.antmanOpId = PreferenceUtils.getString(QyContext.getAppContext(), "last_antman_opid", "");
    }

    public void setExtraU(String extraU) {
        this.extraU = extraU;
    }

    public void setOpId(String opId) {
        this.opId = opId;
    }

    public void setExtraQ(String extraQ) {
        this.extraQ_ = extraQ;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setStepValue(String stepValue) {
        this.stepValue = stepValue;
    }

    public void setStepName(String stepName) {
        this.stepName = stepName;
    }

    // Sets the report kind alone; unlike the fill methods, it leaves every other field and hasMsg
    // as they are.
    public void setTypeValue(String typeValue) {
        this.typeValue = typeValue;
    }

    // The duration setters take text, whereas setStepInfo and setDurationInfo take longs and
    // convert them.
    public void setDurationBegin(String durationBegin) {
        this.durationBegin = durationBegin;
    }

    public void setDurationMid(String durationMid) {
        this.durationMid = durationMid;
    }

    public void setDurationEnd(String durationEnd) {
        this.durationEnd = durationEnd;
    }

    public void setDurationTotal(String durationTotal) {
        this.durationTotal = durationTotal;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    public String getDuration() {
        return duration;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getTvId() {
        return tvId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getPlayId() {
        return playId;
    }

    public String getOpId() {
        return opId;
    }

    public String getExtraQ() {
        return extraQ_;
    }

    public String getAlbumId() {
        return albumId;
    }

    public String getStepValue() {
        return stepValue;
    }

    public String getStepName() {
        return stepName;
    }

    public String getTypeValue() {
        return typeValue;
    }

    public String getDurationBegin() {
        return durationBegin;
    }

    public String getDurationMid() {
        return durationMid;
    }

    public String getDurationEnd() {
        return durationEnd;
    }

    public String getDurationTotal() {
        return durationTotal;
    }

    // Overwrites what setDurationInfo fetched; a later setDurationInfo call replaces it again.
    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setExtraV(String extraV) {
        this.extraV = extraV;
    }

    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setTvId(String tvId) {
        this.tvId = tvId;
    }

    public void setPlayId(String playId) {
        this.playId = playId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}

package org.iqiyi.video.qimo.eventdata;

/**
 * The cast module's answer about the cast icon: state 0 hides it, 1 and 2 show it; the caller
 * package and an extra text (the title to show) come with it.
 */
public class CastIconResultEvent {
    private final int iconState;
    private final String callerPackageName;
    private final String extraInfo;

    public CastIconResultEvent(int iconState, String callerPackageName, String extraInfo) {
        this.iconState = iconState;
        this.callerPackageName = callerPackageName;
        this.extraInfo = extraInfo;
    }

    public int getIconState() {
        return iconState;
    }

    public String getCallerPackageName() {
        return callerPackageName;
    }

    public String getExtraInfo() {
        return extraInfo;
    }
}

/*
 * Holds a hotspot text with an optional count or ratio, along with three constant action strings.
 */
package org.velreren.video.module.qypage.exbean.hotspot;

public class HotspotInfo {
    public static final String SHOW_TITLE_BAR_ACTION = "ACTION_SHOW_TITLE_BAR";
    public static final String HIDE_TITLE_BAR_ACTION = "ACTION_HIDE_TITLE_BAR";
    public static final String CHANGE_NAV_LAYOUT_ACTION = "ACTION_CHANGE_NAV_LAYOUT";

    public String text;
    public int count = 0;
    public float ratio;

    /**
     * Each constructor sets text plus at most one of ratio or count, and the other stays at 0.
     */
    public HotspotInfo(String text) {
        this.text = text;

    }
    public HotspotInfo(String text, float ratio) {
        this.text = text;
        this.ratio = ratio;
    }

    public HotspotInfo(String text, int count) {
        this.text = text;
        this.count = count;
    }

    /**
     * Turns null into an empty string, but because text is public, reading the field directly can
     * still give null.
     */
    public String getText() {
        return text == null ? "" : text;
    }

    public void setText(String text) {
        this.text = text;
    }
}

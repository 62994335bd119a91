/*
 * Mutable holder of share fields, plus two action-name constants.
 */
package app.calendar;

public class ShareAction {
    public static final String ACTION_SHARE = "ACTION_SHARE";
    public static final String ACTION_LINK = "ACTION_LINK";
    public String channel;
    public String content;
    public String title;
    public String imageUrl;
    public String url;
}

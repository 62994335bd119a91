package com.iqiyi.webview.webcore.pemission;

/**
 * Title and text of the note shown when a permission is asked for.
 */
public class PermissionNotification {

    private final String title;
    private final String message;

    public PermissionNotification(String title, String message) {
        this.title = title;
        this.message = message;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}

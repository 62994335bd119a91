/*
 * Payload for an export listing: a list of ExportFile entries and an unread count, each set and
 * read directly.
 */
package com.velreren.youxi.common.business.export.bean;

import com.velreren.youxi.common.bean.NotConfuseBean;

import java.util.List;

public class ExportDataBean implements NotConfuseBean{
    private List<ExportFile> exports;

    private int unreadCount;

    public void setExports(List<ExportFile> exports) {
        this.exports = exports;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    /**
     * Returns the held list itself, which is null if it was never set.
     */
    public List<ExportFile> getExports() {
        return exports;
    }

    public int getUnreadCount() {
        return unreadCount;
    }
}

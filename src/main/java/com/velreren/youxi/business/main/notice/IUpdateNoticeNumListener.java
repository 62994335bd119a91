/*
 * Callback interface with one no-argument method, loadNoticeNum, for implementers.
 */
package com.velreren.youxi.business.main.notice;

public interface IUpdateNoticeNumListener {
    public void loadNoticeNum();
}

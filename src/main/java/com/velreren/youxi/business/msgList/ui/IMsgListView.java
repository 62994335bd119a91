/*
 * Empty view contract that MsgListActivity implements for MsgListPresenter.
 */
package com.velreren.youxi.business.msgList.ui;

public interface IMsgListView {
}

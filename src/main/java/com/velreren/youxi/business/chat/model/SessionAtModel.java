/*
 * Defines what the chat session screen needs from its data layer: whether another page exists,
 * loading a page locally or from the server, and finishing an image upload for a message. It also
 * covers moving to the log info screen or other activities, and per-message display choices such
 * as type, timestamps and whether to offer export.
 */
package com.velreren.youxi.business.chat.model;

import android.app.Activity;
import android.content.Intent;

import com.velreren.youxi.business.chat.ui.bean.Message;

public interface SessionAtModel {
	boolean isHadNextPage(int curPage);

	void getDataFromServer(long time, boolean isFirstLoad, int pageNum);

	void loadData(int pageNum);

	void responsePicUploadComplete(String filePathAndName, Message message);

	void jumpToLogInfo(Activity activity, String groupId, String groupTitle, String createUserId);

	int getMsgType(Message m);

	void jump(Class<?> toActivity, Activity source);

	void jump(Intent data, Activity source);

	boolean isDisplayExport(String logTag);

	boolean needShowTime(Message m);

}

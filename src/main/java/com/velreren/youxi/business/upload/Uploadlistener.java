/*
 * Callback for an upload's reply text, with the Message passed in.
 */
package com.velreren.youxi.business.upload;

import com.velreren.youxi.business.chat.ui.bean.Message;

public interface Uploadlistener {
    void onUploadComplete(final String shareUrl, Message msg);

}

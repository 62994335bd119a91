/*
 * Callback for fetched share data; ShareInviteRequester passes null on failure.
 */
package com.velreren.youxi.common.share;

import com.velreren.youxi.common.invite.bean.AppletsBean;

public interface GotShareDataListener {
    void onGotShareData(final AppletsBean shareBean);
}

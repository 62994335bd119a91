/*
 * Callback that receives the share data from an invite-code request, or null when fetching fails.
 */
package com.velreren.youxi.business.share;

import com.velreren.youxi.common.invite.bean.AppletsBean;

public interface GotShareDataListener {
	/**
	 * 分享数据获取结果回调，获取失败时为null
	 * @param appletsBean
	 */
	void onGotShareData(final AppletsBean appletsBean);
}

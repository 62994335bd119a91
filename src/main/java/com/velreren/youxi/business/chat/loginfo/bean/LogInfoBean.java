/*
 * Typed response wrapper whose payload, through BaseBean, is a LogInfoData.
 */
package com.velreren.youxi.business.chat.loginfo.bean;

import com.velreren.youxi.common.bean.BaseBean;

public class LogInfoBean extends BaseBean<LogInfoData> {

}

/*
 * Binds the shared BaseBean wrapper to ParticipateDataBean as its payload type.
 */
package com.velreren.youxi.business.project.participate.bean;

import com.velreren.youxi.common.bean.BaseBean;

public class ParticipateBean extends BaseBean<ParticipateDataBean> {

}

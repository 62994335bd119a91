/*
 * Response wrapper whose BaseBean payload type is GuideDataBean.
 */
package com.velreren.youxi.bean;

import com.velreren.youxi.common.bean.BaseBean;

public class UserGuideBean extends BaseBean<GuideDataBean> {
}

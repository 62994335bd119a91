package com.velreren.youxi.business.main.notice.detail.bean;

import com.velreren.youxi.common.bean.BaseBean;

public class NoticeDetailBean extends BaseBean<NoticeDetailDataBean> {

}

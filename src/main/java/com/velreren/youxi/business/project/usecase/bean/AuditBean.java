/*
 * Binds BaseBean's type parameter to AuditDataBean, giving an audit response type.
 */
package com.velreren.youxi.business.project.usecase.bean;

import com.velreren.youxi.common.bean.BaseBean;

public class AuditBean extends BaseBean<AuditDataBean> {
}

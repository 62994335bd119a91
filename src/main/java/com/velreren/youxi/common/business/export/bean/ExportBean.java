/*
 * Response envelope whose payload is an ExportDataBean; it adds no members.
 */
package com.velreren.youxi.common.business.export.bean;

import com.velreren.youxi.common.bean.BaseBean;

public class ExportBean extends BaseBean<ExportDataBean>{
}

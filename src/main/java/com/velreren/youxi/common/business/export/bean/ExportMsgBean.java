package com.velreren.youxi.common.business.export.bean;

import com.velreren.youxi.common.bean.BaseBean;

/**
 * Envelope whose data is a single ExportFile rather than an ExportDataBean.
 */
public class ExportMsgBean extends BaseBean<ExportFile> {
}

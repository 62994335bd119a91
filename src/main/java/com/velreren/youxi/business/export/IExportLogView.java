/*
 * Screen callbacks ExportLogActivity implements: one shows a loaded export list, the other reacts
 * to a finished delete.
 */
package com.velreren.youxi.business.export;

import com.velreren.youxi.common.business.export.bean.ExportDataBean;

public interface IExportLogView {

    void displayExportList(final ExportDataBean exportDataBean, final boolean refreshFlash);

    void callBackDeleteExport();

}

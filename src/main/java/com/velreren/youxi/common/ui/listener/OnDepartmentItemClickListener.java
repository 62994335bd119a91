package com.velreren.youxi.common.ui.listener;

/**
 * Parent and child positions together locate the clicked item.
 */
public interface OnDepartmentItemClickListener {

    /**
     * 当列表项被单击或触摸时调用。
     *
     * @param parentPos 父窗口的位置。
     * @param obj       单击当前项名称。
     * @param childPos  子窗口的位置。
     */
    void onItemClick(final int parentPos, final Object obj, int childPos);
}

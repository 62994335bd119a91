package com.velreren.dit.main.memory;

import com.velreren.dit.main.memory.bean.MemoryCardDetailDataBean;
import com.velreren.dit.main.memory.bean.MemoryCardItemBean;

import java.util.List;

/**
 * 顶层IMemoryView
 */
public interface IMemoryView {

    /**
     * 展示记忆卡列表
     */
    void displayMemory(final List<MemoryCardItemBean> list);

    /**
     * 展示记忆卡详情
     */
    void displayMemoryDetail(final MemoryCardDetailDataBean dataBean, final boolean refreshFlag, final String cardId);


}

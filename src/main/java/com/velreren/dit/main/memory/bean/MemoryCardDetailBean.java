package com.velreren.dit.main.memory.bean;

import com.velreren.youxi.common.bean.BaseBean;

/**
 * 卡片详情实体
 */
public class MemoryCardDetailBean extends BaseBean<MemoryCardDetailDataBean> {
}

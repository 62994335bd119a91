package com.velreren.dit.main.memory.bean;

import com.velreren.youxi.common.bean.BaseBean;

import java.util.List;

/**
 * 记忆卡片实体类
 */
public class MemoryCardsBean extends BaseBean<List<MemoryCardItemBean>> {
}

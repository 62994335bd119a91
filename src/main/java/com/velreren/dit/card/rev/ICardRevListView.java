package com.velreren.dit.card.rev;

/**
 * 类描述：回收收卡单列表
 */
public interface ICardRevListView {
}

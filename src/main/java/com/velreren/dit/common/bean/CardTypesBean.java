/*
 * Typed response wrapper whose data payload is a CardTypeBean list.
 */
package com.velreren.dit.common.bean;

import com.velreren.youxi.common.bean.BaseBean;

import java.util.List;

public class CardTypesBean extends BaseBean<List<CardTypeBean>>{
}

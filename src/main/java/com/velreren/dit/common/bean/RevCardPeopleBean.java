/*
 * Typed response wrapper whose data payload is a RevCardPeopleItem list.
 */
package com.velreren.dit.common.bean;

import com.velreren.youxi.common.bean.BaseBean;

import java.util.List;

public class RevCardPeopleBean extends BaseBean<List<RevCardPeopleItem>> {
}

/*
 * Holds a PushProgressBean via inherited accessors; with no constructor, value starts null.
 */
package com.velreren.youxi.holder;

import com.velreren.youxi.business.plan.task.detail.bean.PushProgressBean;

public class PushProgressHolder extends ValueHolder<PushProgressBean> {
}

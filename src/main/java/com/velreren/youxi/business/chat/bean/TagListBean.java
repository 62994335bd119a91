/*
 * Response wrapper that types the shared BaseBean with TagsBean as its payload.
 */
package com.velreren.youxi.business.chat.bean;

import com.velreren.youxi.common.bean.BaseBean;

public class TagListBean extends BaseBean<TagsBean> {

    public TagListBean() {

    }
}

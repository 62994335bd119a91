package com.velreren.youxi.business.tag.person.newmanage;

/**
 * 标签管理视图接口
 */
public interface ITagManageAtView {

}

/*
 * Response envelope whose payload is a GuideDataBean; it adds no members.
 */
package com.velreren.youxi.common.bean;

public class UserGuideBean extends BaseBean<GuideDataBean>{
}

/*
 * Response envelope carrying a VerifyInviteCodeDataBean payload; it adds no members of its own.
 */
package com.velreren.youxi.common.bean;

public class VerifyInviteCodeBean extends BaseBean<VerifyInviteCodeDataBean> {
}

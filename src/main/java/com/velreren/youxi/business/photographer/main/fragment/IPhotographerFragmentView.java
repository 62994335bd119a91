/*
 * Callback the presenter uses to hand loaded share data to its view.
 */
package com.velreren.youxi.business.photographer.main.fragment;

import com.velreren.youxi.common.invite.bean.AppletsBean;

public interface IPhotographerFragmentView {

    void onGotShareData(final AppletsBean appletsBean);
}

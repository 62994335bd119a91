/*
 * Presenter for the photographer main screen that adds nothing to BasePresenter; its constructor
 * only passes the activity up.
 */
package com.velreren.youxi.business.photographer.main;

import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BasePresenter;

/**
 * 摄影师主页面表示层
 */

public class PhotographerMainPresenter extends BasePresenter<IPhotographerMainView> {
    public PhotographerMainPresenter(BaseActivity context) {
        super(context);
    }
}

/*
 * Presenter for PostProductionMainActivity that only passes the activity to BasePresenter.
 */
package com.velreren.youxi.business.post.production;

import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BasePresenter;

public class PostProductionMainPresenter extends BasePresenter<IPostProductionMainView> {
  
  public PostProductionMainPresenter(BaseActivity context) {
    super(context);
  }
}

package com.velreren.youxi.module.photo.presenter;

import com.velreren.youxi.business.photo.view.IShowBigImageView;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BasePresenter;

/**
 * The big-image screen's presenter: the base presenter's loading dialog while an image is saved.
 */
public class ShowBigImagePresenter extends BasePresenter<IShowBigImageView> {
    public ShowBigImagePresenter(BaseActivity context) {
        super(context);
    }
}

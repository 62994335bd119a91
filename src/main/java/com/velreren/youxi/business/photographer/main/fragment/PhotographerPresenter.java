/*
 * Presenter behind the photographer home fragment. It requests share data through
 * InviteShareHelper and forwards the result to the attached view. It builds the add-menu popup
 * once and then toggles it, and it opens the project's left drawer.
 */
package com.velreren.youxi.business.photographer.main.fragment;

import android.view.View;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.enums.PopupPosition;
import com.velreren.youxi.business.photographer.main.fragment.ui.PhotographAddMenuPopup;
import com.velreren.youxi.business.share.GotShareDataListener;
import com.velreren.youxi.business.share.InviteShareHelper;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BasePresenter;
import com.velreren.youxi.common.guide.ProjectRouter;
import com.velreren.youxi.common.invite.bean.AppletsBean;

/**
 * 摄影摄像项目的首页
 */
public class PhotographerPresenter extends BasePresenter<IPhotographerFragmentView> {

    /**
     * Built lazily on the first showAddMenu call and reused afterwards.
     */
    private PhotographAddMenuPopup addMenuPopup;
    private InviteShareHelper shareDataHelper = new InviteShareHelper(new GotShareDataListener() {
        @Override
        public void onGotShareData(final AppletsBean appletsBean) {
            // If no view is attached when the result arrives, the share data is dropped.
            if (getView() != null) getView().onGotShareData(appletsBean);
        }
    });

    public PhotographerPresenter(BaseActivity context) {
        super(context);
    }

    public void loadShareData(){
        shareDataHelper.shareFromProject(mContext);
    }

    public void showAddMenu(View atView) {
        // The popup is anchored to the view given on the first call; later calls reuse it with
        // that original anchor.
        if(addMenuPopup == null){
            addMenuPopup = (PhotographAddMenuPopup)new XPopup.Builder(mContext)
                    .atView(atView)
                    .popupAnimation(PopupAnimation.NoAnimation)
                    .hasShadowBg(false)
                    .popupPosition(PopupPosition.Right)
                    .asCustom(new PhotographAddMenuPopup(mContext));
        }
        // Each call flips the popup between shown and hidden.
        addMenuPopup.toggle();
    }

    public void releaseShareData() {
        // Opens the left drawer only; no share data is touched here.
        ProjectRouter.showLeftDrawer(mContext);
    }
}

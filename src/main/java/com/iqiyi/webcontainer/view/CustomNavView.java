package com.iqiyi.webcontainer.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.iqiyi.webcontainer.interactive.QYWebContainer;
import com.iqiyi.webcontainer.interactive.QYWebContainerConf;
import com.iqiyi.webcontainer.interactive.QYWebCustomNav;
import com.iqiyi.webcontainer.interactive.WebContainerPlugin;
import com.iqiyi.webcontainer.webview.CallbackRegistry;

/**
 * The window plugin of the common web view: the navigation bar's back button, title and a "more"
 * button that opens the menu a page sets up.
 */
public class CustomNavView extends WebContainerPlugin {

    private ImageView moreButton;
    private PopupWindow moreMenu;
    private boolean menuSetByJs = false;

    @Override
    public void init(QYWebContainer container, QYWebContainerConf conf, CallbackRegistry registry) {
        QYWebCustomNav nav = container.getNavigation();
        if (nav == null) {
            return;
        }
        moreMenu = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        moreMenu.setOutsideTouchable(true);
        moreMenu.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        nav.setMoreItemPopWindow(moreMenu);
        moreButton = new ImageView(container);
        moreButton.setImageResource(com.iqiyi.webview.container.R.drawable.drawable_widget_navigation_more);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreMenu.showAsDropDown(v);
            }
        });
        nav.initRightMenuLayout();
    }

    public ImageView getBackButton() {
        return container == null || container.getNavigation() == null ? null : container.getNavigation().getFinishButton();
    }

    public ImageView getMoreButton() {
        return moreButton;
    }

    /**
     * The button that opens the menu of several items.
     */
    public ImageView getMoreMenuOptions() {
        return moreButton;
    }

    public ViewGroup getTitleLayout() {
        return container == null ? null : container.getNavigation();
    }

    /**
     * A navigation bar that native code built (a custom header) is not changed by pages.
     */
    public boolean isLocalCustomized() {
        return container != null && container.getCustomNavigationBar() != null;
    }

    public void setMenuSetByJs(boolean menuSetByJs) {
        this.menuSetByJs = menuSetByJs;
    }

    /**
     * Built-in menu icons by title; there are none, so -1.
     */
    public int getMenuIconRes(String title) {
        return -1;
    }

    public void dismissMoreMenu() {
        if (moreMenu != null && moreMenu.isShowing()) {
            moreMenu.dismiss();
        }
    }
}

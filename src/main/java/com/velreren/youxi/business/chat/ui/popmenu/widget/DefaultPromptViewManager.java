/*
 * Supplies a PromptView as the popup content and forwards its taps to the manager's
 * itemClickListener, placing the popup at TOP_LEFT unless a location is given.
 */
package com.velreren.youxi.business.chat.ui.popmenu.widget;

import android.app.Activity;
import android.view.View;

public class DefaultPromptViewManager extends PromptViewHelper.PromptViewManager {


    public DefaultPromptViewManager(final Activity activity, final String[] menus) {
        this(activity, menus, Location.TOP_LEFT);
    }

    public DefaultPromptViewManager(final Activity activity, final String[] menus, final Location location) {
        super(activity, menus, location);
    }


    /**
     * The base constructor calls this before any listener can be set. The forwarding listener
     * therefore reads itemClickListener at click time instead of capturing it. A view that is not
     * a PromptView is left unbound.
     */
    @Override
    public void bindData(View view, String[] optionArray) {
        if (view instanceof PromptView) {
            PromptView response = (PromptView) view;
            response.setContentArray(optionArray);
            response.setOnItemClickListener(new PromptView.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    //将这个点击事件传递出去
                    if (DefaultPromptViewManager.this.itemClickListener != null) {
                        DefaultPromptViewManager.this.itemClickListener.onItemClick(position);
                    }
                }
            });
        }

    }

    @Override
    public View createView() {
        return new PromptView(activity);
    }
}

/*
 * Connects CardRevListActivity to its layout. It looks up each required view by id, casts it into
 * the matching activity field, and sends taps on both export buttons to the activity's onClick.
 * unbind clears those fields and detaches the click listeners.
 */
package com.velreren.dit.card.rev;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.velreren.dit.R;
import com.velreren.youxi.common.ui.custom.CustomViewPager;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

public class CardRevListActivity_ViewBinding implements Unbinder {
    private CardRevListActivity target;

    private View viewExportSend;
    private View viewExportRev;

    @UiThread
    public CardRevListActivity_ViewBinding(CardRevListActivity target) {
        // Searches the whole window through its decor view, so the content view must already be
        // set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CardRevListActivity_ViewBinding(final CardRevListActivity target, View source) {
        this.target = target;

        target.mTb = Utils.findRequiredViewAsType(source, R.id.tb_card_rev_list, "field 'mTb'", CommonTitleBar.class);
        View view;
        view = Utils.findRequiredView(source, R.id.rl_card_rev_export_send, "field 'mRlExportSend' and method 'onClick'");
        target.mRlExportSend = Utils.castView(view, R.id.rl_card_rev_export_send, "field 'mRlExportSend'", RelativeLayout.class);
        viewExportSend = view;
        // The debouncing listener drops taps that follow one another too closely, on top of the
        // activity's own isFastDoubleClick check.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_card_rev_export_rev, "field 'mRlExportRev' and method 'onClick'");
        target.mRlExportRev = Utils.castView(view, R.id.rl_card_rev_export_rev, "field 'mRlExportRev'", RelativeLayout.class);
        viewExportRev = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tl_handle_state, "field 'mTabLayout'", TabLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_card_rev, "field 'mViewPager'", CustomViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CardRevListActivity target = this.target;
        // A second unbind throws because target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTb = null;
        target.mRlExportSend = null;
        target.mRlExportRev = null;
        target.mTabLayout = null;
        target.mViewPager = null;

        // The listeners are removed so the views no longer hold the anonymous listeners, which
        // reference the activity.
        viewExportSend.setOnClickListener(null);
        viewExportSend = null;
        viewExportRev.setOnClickListener(null);
        viewExportRev = null;
    }
}

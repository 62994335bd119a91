/*
 * Wires the detail activity's views and click handlers in ButterKnife's binding style. The
 * constructor looks up each bound view under a root, assigns it to the activity's field and gives
 * the modify and delete views listeners that forward to the activity's onClick. unbind reverses
 * this exactly once, nulling the fields and removing both listeners.
 */
package com.velreren.dit.card.rev.detail;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velreren.dit.R;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

public class CardRevDetailActivity_ViewBinding implements Unbinder {
    private CardRevDetailActivity activity;

    private View modifyView;
    private View deleteView;

    @UiThread
    public CardRevDetailActivity_ViewBinding(CardRevDetailActivity target) {
        // With no root given, the window's decor view is searched, so the content view must
        // already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CardRevDetailActivity_ViewBinding(final CardRevDetailActivity activity, View source) {
        this.activity = activity;

        // A required lookup throws, naming the field from the quoted description, when the id is
        // absent or the view has another type.
        activity.mTb = Utils.findRequiredViewAsType(source, R.id.tb_card_rev_detail, "field 'mTb'", CommonTitleBar.class);
        activity.mTvDate = Utils.findRequiredViewAsType(source, R.id.tv_card_rev_detail_date, "field 'mTvDate'", TextView.class);
        activity.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_card_rev_detail_content, "field 'mTvContent'", TextView.class);
        activity.mTvPlace = Utils.findRequiredViewAsType(source, R.id.tv_card_rev_detail_place, "field 'mTvPlace'", TextView.class);
        int tv_card_rev_detail_modify = R.id.tv_card_rev_detail_modify;
        View view = Utils.findRequiredView(source, tv_card_rev_detail_modify, "field 'mTvModify' and method 'onClick'");
        activity.mTvModify = Utils.castView(view, tv_card_rev_detail_modify, "field 'mTvModify'", TextView.class);
        // The raw view is kept so unbind can detach its listener later.
        modifyView = view;
        // The debouncing listener drops further clicks until its pending one has been handled,
        // before onClick's own double-click check runs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onClick(view);
            }
        });
        int tv_card_rev_detail_delete = R.id.tv_card_rev_detail_delete;
        View view1 = Utils.findRequiredView(source, tv_card_rev_detail_delete, "field 'mTvDelete' and method 'onClick'");
        activity.mTvDelete = Utils.castView(view1, tv_card_rev_detail_delete, "field 'mTvDelete'", TextView.class);
        deleteView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onClick(view);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        CardRevDetailActivity target = activity;
        // activity is cleared first, so a second unbind throws instead of running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        activity = null;

        target.mTb = null;
        target.mTvDate = null;
        target.mTvContent = null;
        target.mTvPlace = null;
        target.mTvModify = null;
        target.mTvDelete = null;

        // Removing the listeners drops the anonymous classes' references to the activity.
        modifyView.setOnClickListener(null);
        modifyView = null;
        deleteView.setOnClickListener(null);
        deleteView = null;
    }
}

/*
 * Connects a BaseCardRevFragment to its inflated views. The constructor looks up each required
 * view in source, casts it, stores it in the fragment's field and routes taps on the three filter
 * bars to the fragment's onClick. unbind reverses this by clearing every field and detaching the
 * listeners, and it may run only once, because a second call throws. The fields are written
 * directly, so they must stay non-private in the fragment.
 */
package com.velreren.dit.card.rev.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velreren.dit.R;

public class BaseCardRevFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null here marks the bindings as already cleared.
     */
    private BaseCardRevFragment target;
    /**
     * The clickable bar views are kept so unbind can remove their listeners, which hold the
     * fragment through the captured target.
     */
    private View takeUserView;
    private View machineView;
    private View memoryCardTypeView;

    @UiThread
    public BaseCardRevFragment_ViewBinding(final BaseCardRevFragment target, View source) {
        this.target = target;

        View view;
        // A missing view fails here, and the description string names the field and method in that
        // error.
        view = Utils.findRequiredView(source, R.id.rl_tv_card_rev_classify_take_user, "field 'mRlClassifyTaker' and method 'onClick'");
        target.mRlClassifyTaker = Utils.castView(view, R.id.rl_tv_card_rev_classify_take_user, "field 'mRlClassifyTaker'", RelativeLayout.class);
        takeUserView = view;
        // Forwards to the fragment's onClick, where isFastClick then applies a second time-based
        // check.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_tv_card_rev_classify_machine, "field 'mRlClassifyCamera' and method 'onClick'");
        target.mRlClassifyCamera = Utils.castView(view, R.id.rl_tv_card_rev_classify_machine, "field 'mRlClassifyCamera'", RelativeLayout.class);
        machineView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_card_rev_classify_memory_card_type, "field 'mRlClassifyCardType' and method 'onClick'");
        target.mRlClassifyCardType = Utils.castView(view, R.id.rl_card_rev_classify_memory_card_type, "field 'mRlClassifyCardType'", RelativeLayout.class);
        memoryCardTypeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        // Stored as a plain View because popups use it only as the anchor they open at.
        target.mVClassifyBottomDividerLine = Utils.findRequiredView(source, R.id.v_fragment_card_view_divider_line, "field 'mVClassifyBottomDividerLine'");
        // The remaining label and arrow views are not clickable, so each needs only a typed
        // lookup.
        target.mTvTaker = Utils.findRequiredViewAsType(source, R.id.tv_card_rev_classify_take_user, "field 'mTvTaker'", TextView.class);
        target.mIvTaker = Utils.findRequiredViewAsType(source, R.id.iv_card_rev_classify_take_user, "field 'mIvTaker'", ImageView.class);
        target.mIvTakerUp = Utils.findRequiredViewAsType(source, R.id.iv_card_rev_classify_take_user_up, "field 'mIvTakerUp'", ImageView.class);
        target.mTvCard = Utils.findRequiredViewAsType(source, R.id.tv_card_rev_classify_memory_card_type, "field 'mTvCard'", TextView.class);
        target.mIvCard = Utils.findRequiredViewAsType(source, R.id.iv_card_rev_classify_memory_card_type, "field 'mIvCard'", ImageView.class);
        target.mIvCardUp = Utils.findRequiredViewAsType(source, R.id.iv_card_rev_classify_memory_card_type_up, "field 'mIvCardUp'", ImageView.class);
        target.mTvCamera = Utils.findRequiredViewAsType(source, R.id.tv_card_rev_classify_machine, "field 'mTvCamera'", TextView.class);
        target.mIvCamera = Utils.findRequiredViewAsType(source, R.id.iv_card_rev_classify_machine, "field 'mIvCamera'", ImageView.class);
        target.mIvCameraUp = Utils.findRequiredViewAsType(source, R.id.iv_card_rev_classify_machine_up, "field 'mIvCameraUp'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copied to a local so the field can be cleared before the fragment's fields are nulled.
        BaseCardRevFragment bound = this.target;
        if (null == bound) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared first so that a repeated unbind reaches the guard above.
        this.target = null;
        bound.mRlClassifyTaker = null;
        bound.mRlClassifyCamera = null;
        bound.mRlClassifyCardType = null;
        bound.mVClassifyBottomDividerLine = null;
        bound.mTvTaker = null;
        bound.mIvTaker = null;
        bound.mIvTakerUp = null;
        bound.mTvCard = null;
        bound.mIvCard = null;
        bound.mIvCardUp = null;
        bound.mTvCamera = null;
        bound.mIvCamera = null;
        bound.mIvCameraUp = null;

        // Removing the listeners drops their reference to the fragment before the views themselves
        // are released.
        this.takeUserView.setOnClickListener(null);
        this.takeUserView = null;
        this.machineView.setOnClickListener(null);
        this.machineView = null;
        this.memoryCardTypeView.setOnClickListener(null);
        this.memoryCardTypeView = null;
    }
}

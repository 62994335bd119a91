/*
 * Wires the three views of the participants layout into ParticipatesFragment's fields through
 * ButterKnife, and clears them again on unbind.
 */
package com.velreren.youxi.business.project.participate.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velreren.youxi.R;
import com.velreren.youxi.common.ui.custom.CustomViewPager;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class ParticipatesFragment_ViewBinding implements Unbinder {
    private ParticipatesFragment target;

    @UiThread
    public ParticipatesFragment_ViewBinding(ParticipatesFragment target, View source) {
        this.target = target;
        // Each lookup requires a view with this id and type; the quoted field name appears in the
        // error raised when the view is missing.
        target.mTb = Utils.findRequiredViewAsType(source, R.id.tb_project_participate, "field 'mTb'", CommonTitleBar.class);
        target.mMagicIndicator = Utils.findRequiredViewAsType(source, R.id.mi_project_participate, "field 'mMagicIndicator'", MagicIndicator.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_fragment_participates, "field 'mViewPager'", CustomViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ParticipatesFragment target = this.target;
        // Clearing target first makes a second unbind call fail with IllegalStateException instead
        // of running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the fragment's references to the view hierarchy.
        target.mTb = null;
        target.mMagicIndicator = null;
        target.mViewPager = null;
    }
}

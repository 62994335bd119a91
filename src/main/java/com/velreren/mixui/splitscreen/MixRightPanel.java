package com.velreren.mixui.splitscreen;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.velreren.mixui.util.MixUIUtils;
import com.velreren.mixui.util.SplitScreenHelper;
import com.velreren.mixui.wrap.IMixWrappedActivity;
import com.velreren.mixui.wrap.MixWrappedActivityFragment;

import java.util.Stack;

/**
 * A panel floating at the right edge of an activity's window that shows wrapped activities on a
 * stack; it is hidden while the stack is empty and back closes the top page.
 */
public class MixRightPanel extends FrameLayout implements IMixWrappedContainer {
    private final FragmentActivity activity;
    private final Stack<MixWrappedActivityFragment> pages = new Stack<>();

    public MixRightPanel(FragmentActivity activity) {
        super(activity);
        this.activity = activity;
        setId(View.generateViewId());
        setVisibility(GONE);
        setLayoutParams(new LayoutParams(getWrappedContainerWidth(), LayoutParams.MATCH_PARENT, Gravity.END));
    }

    @Override
    public void addRightView(Class<? extends IMixWrappedActivity> cls, Bundle bundle) {
        MixWrappedActivityFragment fragment = new MixWrappedActivityFragment(activity, cls);
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        fragment.setIntent(intent);
        fragment.setWrappedContainer(this);
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.add(getId(), fragment);
        transaction.commitAllowingStateLoss();
        pages.push(fragment);
        setVisibility(VISIBLE);
    }

    @Override
    public void replaceRightView(Class<? extends IMixWrappedActivity> cls, Bundle bundle) {
        while (!pages.isEmpty()) {
            removeRightView(pages.peek());
        }
        addRightView(cls, bundle);
    }

    @Override
    public void removeRightView(MixWrappedActivityFragment fragment) {
        if (fragment == null || !pages.remove(fragment)) {
            return;
        }
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.remove(fragment);
        transaction.commitAllowingStateLoss();
        if (pages.isEmpty()) {
            setVisibility(GONE);
        }
    }

    @Override
    public boolean isSplitMode() {
        return true;
    }

    @Override
    public boolean isFloatMode() {
        return true;
    }

    /**
     * The default pane width, but never more than half of the window.
     */
    @Override
    public int getWrappedContainerWidth() {
        int window = SplitScreenHelper.getScreenWidth(activity);
        int preferred = (int) (MixUIUtils.DEFAULT_WIDTH * activity.getResources().getDisplayMetrics().density);
        return Math.min(preferred, window / 2);
    }

    /**
     * Sizes the panel again for the current window.
     */
    public void refresh() {
        LayoutParams params = (LayoutParams) getLayoutParams();
        params.width = getWrappedContainerWidth();
        setLayoutParams(params);
    }

    /**
     * Closes the top page; false when there is none.
     */
    public boolean handleBackPressed() {
        if (pages.isEmpty()) {
            return false;
        }
        removeRightView(pages.peek());
        return true;
    }
}

/*
 * Hosts a two-pane layout inside a fragment. A content fragment fills the left container, and
 * wrapped-activity fragments stack up in the right container while the aspect ratio is above 1.
 * Pane widths come from the longer side of the decor view, split by splitRatio. They are computed
 * in onAttach and later only while leftWidth is still 0, so setSplitRatio and setTarget normally
 * take effect only if called before attach. Outside split mode, requests for a right view start a
 * real activity instead. Lifecycle callbacks are forwarded by hand to the content fragment.
 */
package com.velreren.mixui.splitscreen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.velreren.baselib.utils.ui.ScreenUtils;
import com.velreren.animation.MarginAnimator;
import com.velreren.mixui.util.SplitScreenHelper;
import com.velreren.mixui.util.MixUIUtils;
import com.velreren.mixui.api.R;
import com.velreren.mixui.transform.IMixRotateView;
import com.velreren.mixui.wrap.IMixWrappedActivity;
import com.velreren.mixui.wrap.MixWrappedActivityFragment;

import java.util.Stack;

public class MixSplitScreenFragment1 extends Fragment implements IMixRotateView, IMixWrappedContainer {
    private View rootView;
    private RelativeLayout leftContainer;
    private RelativeLayout rightContainer;
    private Fragment contentFragment;
    protected FragmentActivity activity;
    private View divider;
    private View backgroundView;
    private MarginAnimator dividerController;
    /**
     * Pixel widths of the two panes; both stay 0 until computeWidths runs on a measured decor
     * view.
     */
    private int leftWidth, rightWidth;
    private float splitRatio = 0.5f;
    private Class<? extends IMixWrappedActivity> wrappedActivityClass;
    /**
     * Right-pane fragments in push order, each paired with a transaction that added it to
     * rightContainer; the top entry is what removeTopRightView removes.
     */
    private Stack<MixWrappedActivityFragment> rightFragments = new Stack<>();
    /**
     * Last ratio given to onAspectRatioChange. It is 0 until the first call, so addRightView and
     * replaceRightView start an activity until then.
     */
    private float aspectRatio;
    private Intent startIntent;

    /**
     * Removes every stacked right-pane fragment, each in its own state-loss-tolerant transaction,
     * then empties the stack.
     */
    private void clearRightStack() {
        for (Fragment fragment : rightFragments) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.remove(fragment);
            transaction.commitAllowingStateLoss();
        }
        rightFragments.clear();
    }

    /**
     * A null bundle yields an intent with no extras.
     */
    private MixWrappedActivityFragment createWrappedFragment(Class<? extends IMixWrappedActivity> cls, Bundle bundle) {
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        MixWrappedActivityFragment fragment = new MixWrappedActivityFragment(activity, cls);
        fragment.setWrappedContainer(this);
        fragment.setIntent(intent);
        return fragment;
    }

    /**
     * Uses the longer side so the widths describe the landscape layout in either orientation.
     * Example: a 1080x1920 decor view with splitRatio 0.4 gives leftWidth 768 and rightWidth 1152.
     * An unmeasured decor view gives 0 for both.
     */
    private void computeWidths() {
        int width = activity.getWindow().getDecorView().getMeasuredWidth();
        int height = activity.getWindow().getDecorView().getMeasuredHeight();
        leftWidth = (int) (Math.max(width, height) * splitRatio);
        rightWidth = Math.max(width, height) - leftWidth;
    }

    /**
     * Single-pane fallback: starts the class as a normal activity, then drops the stack entries
     * and the right container's views.
     */
    private void startWrappedActivity(Class<? extends IMixWrappedActivity> cls, Bundle bundle) {
        Intent intent = new Intent(activity, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        rightFragments.clear();
        rightContainer.removeAllViews();
    }

    @Override
    public void addRightView(Class<? extends IMixWrappedActivity> cls, Bundle bundle) {
        // Only a ratio above 1 uses the split pane; a square window (ratio exactly 1) starts an
        // activity.
        if (aspectRatio > 1) {
            // slideIn runs only when the divider is gone, so adding on top of an open pane does
            // not animate again.
            if (divider.getVisibility() == View.GONE) {
                dividerController.slideIn();
            }
            MixWrappedActivityFragment fragment = createWrappedFragment(cls, bundle);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(rightContainer.getId(), fragment);
            transaction.commitAllowingStateLoss();
            rightFragments.push(fragment);
        } else {
            startWrappedActivity(cls, bundle);
        }
    }

    @Override
    public boolean isFloatMode() {
        return false;
    }

    /**
     * Returns false on an empty stack, otherwise removes the most recently pushed fragment through
     * removeRightView.
     */
    public boolean removeTopRightView() {
        if (rightFragments.size() == 0) {
            return false;
        } else {
            MixWrappedActivityFragment fragment = rightFragments.peek();
            removeRightView(fragment);
            return true;
        }
    }

    public void setBackgroundColor(int color) {
        if (backgroundView != null) {
            backgroundView.setBackgroundColor(color);
        }
    }

    public void setContentFragment(Fragment fragment) {
        contentFragment = fragment;
    }

    @Override
    public int getWrappedContainerWidth() {
        return rightWidth;
    }

    public void setTarget(Class<? extends IMixWrappedActivity> cls, Intent intent) {
        wrappedActivityClass = cls;
        this.startIntent = intent;
    }

    public void setSplitRatio(float ratio) {
        // Values outside the open range 0 to 1 fall back to an even split; for example 1.2 or 0
        // both give 0.5.
        if (ratio <= 0 || ratio >= 1) {
            splitRatio = 0.5f;
        } else {
            splitRatio = ratio;
        }
    }

    @Override
    public boolean isSplitMode() {
        // Judged from the laid-out root view rather than from aspectRatio, so it is false before
        // the view exists.
        return rootView != null && rootView.getWidth() > rootView.getHeight();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded only while the content fragment is attached; each lifecycle forwarder below
        // uses the same guard.
        if (contentFragment != null && contentFragment.getActivity() != null) {
            contentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAspectRatioChange(float ratio) {
        aspectRatio = ratio;
        if (ratio > 1) {
            // Recomputes when onAttach ran before the decor view was measured.
            if (leftWidth == 0) {
                computeWidths();
            }
            // While the right pane is visible, its widths are left untouched.
            if (rightContainer.getVisibility() == View.VISIBLE) {
                return;
            }
            SplitScreenHelper.setWidth(leftContainer, leftWidth);
            SplitScreenHelper.setWidth(rightContainer, rightWidth);
        } else {
            // Single-pane mode: the left pane takes the full screen width, and the right stack,
            // its views and the divider are discarded.
            SplitScreenHelper.setWidth(leftContainer, ScreenUtils.getScreenWidth(activity));
            clearRightStack();
            rightContainer.removeAllViews();
            rightContainer.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.activity = (FragmentActivity) context;
        computeWidths();
        // A fragment given through setContentFragment wins. Otherwise one is built from
        // setTarget's class, using the start intent's extras, which may be null.
        if (contentFragment == null && wrappedActivityClass != null) {
            Bundle bundle = new Bundle();
            if (startIntent != null) {
                bundle = startIntent.getExtras();
            }
            contentFragment = createWrappedFragment(wrappedActivityClass, bundle);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is inflated once and reused, so the content fragment is placed into the
        // left container only on the first call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.layout_split_fragment_1, null);
            leftContainer = rootView.findViewById(R.id.left_container);
            rightContainer = rootView.findViewById(R.id.right_container);
            // Uses the width from onAttach, which is 0 if the decor view was not yet measured
            // then.
            rightContainer.getLayoutParams().width = rightWidth;
            rightContainer.requestLayout();
            divider = rootView.findViewById(R.id.divide);
            backgroundView = rootView.findViewById(R.id.view_bg);

            dividerController = new MarginAnimator(rightWidth, divider, rightContainer);

            if (contentFragment != null) {
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.replace(leftContainer.getId(), contentFragment);
                transaction.commitAllowingStateLoss();
            }

        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (contentFragment != null && contentFragment.getActivity() != null) {
            contentFragment.onDestroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (contentFragment != null && contentFragment.getActivity() != null) {
            contentFragment.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (contentFragment != null && contentFragment.getActivity() != null) {
            contentFragment.onResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // When the MixUIUtils app check passes, the layout is re-evaluated from the window size on
        // each start. For example, a 1920x1080 window gives about 1.78, which selects the split
        // layout.
        if (MixUIUtils.isQiyiHdApp(activity)) {
            onAspectRatioChange(ScreenUtils.getWindowWidth(activity) * 1f / ScreenUtils.getWindowHeight(activity));
        }

        if (contentFragment != null && contentFragment.getActivity() != null) {
            contentFragment.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (contentFragment != null && contentFragment.getActivity() != null) {
            contentFragment.onStop();
        }
    }

    @Override
    public void removeRightView(MixWrappedActivityFragment fragment) {
        // Removes the given fragment wherever it sits in the stack, not only from the top.
        if (rightFragments != null && rightFragments.size() != 0 && fragment != null) {
            rightFragments.remove(fragment);
            // The transaction is skipped when this fragment is not added, and its exceptions are
            // ignored, so the stack entry is gone in every case.
            if (isAdded()) {
                try {
                    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                    transaction.remove(fragment);
                    transaction.commitAllowingStateLoss();
                } catch (Exception e) {
                }
            }
            // The divider slides out only when the last right-pane fragment is gone.
            if (rightFragments.size() == 0) {
                dividerController.slideOut();
            }
        }
    }

    @Override
    public void replaceRightView(Class<? extends IMixWrappedActivity> cls, Bundle bundle) {
        // Unlike addRightView, this calls slideIn every time and clears the stack, leaving the new
        // fragment as its only entry.
        if (aspectRatio > 1) {
            dividerController.slideIn();
            clearRightStack();
            MixWrappedActivityFragment fragment = createWrappedFragment(cls, bundle);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(rightContainer.getId(), fragment);
            transaction.commitAllowingStateLoss();
            rightFragments.push(fragment);
        } else {
            startWrappedActivity(cls, bundle);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (contentFragment != null && contentFragment.getActivity() != null) {
            contentFragment.setUserVisibleHint(isVisibleToUser);
        }
    }
}

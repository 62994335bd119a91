package com.velreren.youxi.common.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.velreren.youxi.common.pingback.annotation.DefaultEventIdGenerator;
import com.velreren.youxi.common.pingback.annotation.PingbackEventIdCallBack;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the app's fragments: runs initIntentData, initParams, initProjectState and initStatus,
 * attaches the presenter made by createPresenter, inflates getLayoutId, binds the views, then
 * runs the title bar, view, data and listener hooks and onLoadComplete; isLoading is true until
 * then. registerEventBus runs once, in onCreate. The
 * screens name the same hook in several ways, and each name is called at its step: initTitleBar
 * and setupTitleBar; initView, setupView and initViews; initListener, initListeners,
 * bindListeners and bindEvents; getLayoutId and provideContentViewId.
 * The presenter is read under both names, mPresenter and presenter; context and mContext are the
 * activity it is attached to, mActivity the same as an Activity. getEventId is the page's
 * pingback event id ("ce").
 * Visibility: onVisible on being unhidden, onHidden, onInvisible and onFragmentHidden on being
 * hidden. Shown (resumed, not hidden and the visible page of its pager): onFragmentShow and
 * onPageShow, the first time also onFirstVisible and onLazyLoad; no longer shown: onFragmentHide
 * and onPageHide, with onFragmentPause first when the fragment pauses while shown.
 */
public abstract class BaseFragment<V, T extends BasePresenter<V>> extends Fragment
        implements PingbackEventIdCallBack {
    protected T mPresenter;
    protected T presenter;
    protected Context context;
    protected Context mContext;
    protected Activity mActivity;
    protected View mRootView;
    private Unbinder mUnbinder;
    protected long mLastClickTime;
    private String mEventId;
    private boolean mLoading;
    private boolean mShown;
    private boolean mShownOnce;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEventBus();
    }

    @SuppressWarnings("unchecked")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mLoading = true;
        onCreateView();
        initIntentData();
        initParams();
        initProjectState();
        initStatus();
        mPresenter = createPresenter();
        presenter = mPresenter;
        if (mPresenter != null) {
            mPresenter.attachView((V) this);
        }
        mRootView = inflater.inflate(getLayoutId(), container, false);
        mUnbinder = ButterKnife.bind(this, mRootView);
        onViewCreated(mRootView);
        initTitleBar();
        setupTitleBar();
        initView(mRootView);
        setupView(mRootView);
        initViews(mRootView);
        initData();
        initListener();
        initListeners();
        bindListeners();
        bindEvents();
        mLoading = false;
        onLoadComplete();
        return mRootView;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        mContext = context;
        mActivity = getActivity();
    }

    /**
     * True while onCreateView runs the screen's set-up and first load, until onLoadComplete.
     */
    public boolean isLoading() {
        return mLoading;
    }

    /**
     * True while the presenter's loading dialog shows, which its requests show until they answer.
     */
    public boolean isRequesting() {
        return mPresenter != null && mPresenter.mAlertDialog != null && mPresenter.mAlertDialog.isShowing();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateShown();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mShown) {
            onFragmentPause();
        }
        updateShown();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateShown();
    }

    private void updateShown() {
        boolean shown = isResumed() && !isHidden() && getUserVisibleHint();
        if (shown == mShown) {
            return;
        }
        mShown = shown;
        if (!shown) {
            onFragmentHide();
            onPageHide();
            return;
        }
        if (!mShownOnce) {
            mShownOnce = true;
            onFirstVisible();
            onLazyLoad();
        }
        onFragmentShow();
        onPageShow();
    }

    /**
     * True once the fragment is no longer on a live screen (not added, or its activity is gone or
     * finishing), when its views must not be touched.
     */
    public boolean isFragmentUnavailable() {
        Activity activity = getActivity();
        return !isAdded() || activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * True for a second call within 500 ms of the last one that returned false.
     */
    protected boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - mLastClickTime < 500) {
            return true;
        }
        mLastClickTime = now;
        return false;
    }

    @Override
    public String getEventId() {
        if (mEventId == null) {
            mEventId = new DefaultEventIdGenerator().generate();
        }
        return mEventId;
    }

    @Override
    public void setEventId(String eventId) {
        mEventId = eventId;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        onReleaseResources();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        onDetachView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            onHidden();
            onInvisible();
            onFragmentHidden();
        } else {
            onVisible();
        }
        updateShown();
    }

    protected int getLayoutId() {
        return provideContentViewId();
    }

    protected int provideContentViewId() {
        return 0;
    }

    protected abstract T createPresenter();

    public void onCreateView() {
    }

    public void registerEventBus() {
    }

    public void initIntentData() {
    }

    public void initParams() {
    }

    public void initProjectState() {
    }

    public void initStatus() {
    }

    public void onViewCreated(View rootView) {
    }

    public void initTitleBar() {
    }

    public void setupTitleBar() {
    }

    public void initView(View rootView) {
    }

    public void setupView(View rootView) {
    }

    public void initViews(View rootView) {
    }

    public void initData() {
    }

    public void initListener() {
    }

    public void initListeners() {
    }

    public void bindListeners() {
    }

    public void bindEvents() {
    }

    public void onLoadComplete() {
    }

    public void onVisible() {
    }

    public void onHidden() {
    }

    public void onInvisible() {
    }

    public void onFragmentHidden() {
    }

    public void onFirstVisible() {
    }

    public void onLazyLoad() {
    }

    public void onFragmentShow() {
    }

    public void onFragmentHide() {
    }

    public void onFragmentPause() {
    }

    public void onPageShow() {
    }

    public void onPageHide() {
    }

    public void onPageRefresh() {
    }

    public void onDetachView() {
    }

    public void onReleaseResources() {
    }
}

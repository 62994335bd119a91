package com.velreren.dit.card.apply.will;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.velreren.dit.R;
import com.velreren.dit.card.apply.CardApplyListActivity;
import com.velreren.dit.card.apply.bean.ApplyCardItemBean;
import com.velreren.dit.card.apply.will.adapter.CardApplyWillAdapter;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BaseFragment;
import com.velreren.youxi.common.ui.custom.RefreshHeaderView;
import com.velreren.youxi.common.ui.listener.OnItemClickListener;
import com.velreren.youxi.common.utils.AppUtils2;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.RecyclerViewUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class CardApplyWillDoFragment extends BaseFragment<ICardApplyWillDoView, CardApplyWillDoPresenter>
        implements ICardApplyWillDoView, OnItemClickListener {


    @BindView(R.id.rv_card_apply)
    RecyclerView mRv;

    @BindView(R.id.rl_refresh_card_apply)
    protected SmartRefreshLayout mRefreshLayout;

    @BindView(R.id.rl_no_card_apply_will_tips)
    RelativeLayout mRlEmpty;
    private CardApplyWillAdapter adapter;
    private int page = 1;
    private List<ApplyCardItemBean> items = new ArrayList<>();

    protected long shootSheetId;

    public long getShootSheetId() {
        return shootSheetId;
    }

    public void setShootSheetId(long shootSheetId) {
        this.shootSheetId = shootSheetId;
    }

    @Override
    public void initView(View view) {
        adapter = new CardApplyWillAdapter(getActivity(), items, this, mPresenter);
        mRv.setAdapter(adapter);
        RecyclerViewUtils.setVerticalLayout(getActivity(),mRv);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadData(true);
                        refreshLayout.finishRefresh();
                    }
                }, 10);
            }
        });
        RefreshHeaderView headerView = new RefreshHeaderView(getActivity(), true);
        mRefreshLayout.setRefreshHeader(headerView);
        mRefreshLayout.setHeaderHeight(60);
        mRefreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                page++;
                loadData(false);
                refreshLayout.finishLoadMore(10);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_card_apply_will_do;
    }

    @Override
    public void initData() {
        loadData(true);
    }

    @Override
    protected CardApplyWillDoPresenter createPresenter() {
        return new CardApplyWillDoPresenter((BaseActivity) getActivity());
    }


    @Override
    public RecyclerView getRecyclerView() {
        return null;
    }

    @Override
    public void onLoadComplete() {

    }

    @Override
    public void onItemClick(final int position, final Object item) {

    }

    public void loadData(final boolean refresh) {
        if (mPresenter == null) {
            return;
        }
        if (refresh) {
            page = 1;
        }
        mPresenter.loadCards((int)shootSheetId, 1, page, 15, refresh);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void notifyAdapter() {
        adapter.notifyDataSetChanged();
    }

    private void updateActivityNum(final int total) {
        CardApplyListActivity activity = (CardApplyListActivity) getActivity();
        if (activity != null) {
            activity.updateNum(total);
        }
    }


    @Override
    public void displayData(final List<ApplyCardItemBean> list, final int total, final boolean refresh) {
        updateActivityNum(total);
        if (CollectionUtils.isCollectionNotEmpty(list)) {
            mRlEmpty.setVisibility(View.GONE);
            if (refresh) {
                adapter.clearData();
                adapter.addData(list);
            }else {
                adapter.addData(list);
            }
        }else  {
            if (refresh) {
                mRlEmpty.setVisibility(View.VISIBLE);
                adapter.clearData();
            } else if (page > 1) {
                page--;
            }
        }
        AppUtils2.postDelayed(new Runnable() {
            @Override
            public void run() {
                notifyAdapter();
            }
        }, 1);
    }
}

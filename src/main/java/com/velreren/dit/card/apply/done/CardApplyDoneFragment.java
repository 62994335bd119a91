/*
 * Shows the refused and sent card applications of one shoot sheet as a paged, pull-to-refresh
 * list. initData and a pull-down call loadData(true), which resets pageNum to 1; a pull-up
 * increments pageNum and calls loadData(false). The presenter fetches that page and calls back
 * displayData, which clears or appends rows in the shared cardList and toggles the empty tip.
 * setShootSheetId has to be called with a positive id before any load, because loadCards returns
 * without a request for ids of zero or less.
 */
package com.velreren.dit.card.apply.done;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.velreren.dit.R;
import com.velreren.dit.card.apply.bean.ApplyCardItemBean;
import com.velreren.dit.card.apply.constant.PageSize;
import com.velreren.dit.card.apply.done.adapter.CardApplyDoneAdapter;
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

/**
 *
 * 申请卡已处理Tab
 *
 */
public class CardApplyDoneFragment
        extends BaseFragment<ICardApplyDoneView, CardApplyDonePresenter>
        implements ICardApplyDoneView, OnItemClickListener {

    /**
     * Page number starting at 1. When a load-more page comes back empty it is stepped back by one,
     * so the next pull-up asks for the same page again.
     */
    private int pageNum = 1;
    protected @BindView(R.id.rl_refresh_card_apply) SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.rl_no_card_apply_will_tips)
    RelativeLayout  mRlEmpty;
    @BindView(R.id.rv_card_apply)
    RecyclerView mRv;

    /**
     * Backing list passed to the adapter constructor; the adapter's appendData adds to this same
     * list object.
     */
    private List<ApplyCardItemBean> cardList = new ArrayList<>();
    private CardApplyDoneAdapter adapter;

    /**
     * Comma-separated status codes sent as the "status" request parameter; assigned only in
     * initStatus.
     */
    private String statusFilter;

    private void refreshList() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public RecyclerView getRecyclerView() {
        return null;
    }

    @Override
    public void onItemClick(final int position, final Object bean) {
    }

    @Override
    public void initStatus() {
        // Codes 0 and 2 are CardApplyStatus.REFUSED and SENT, so pending applications are not
        // listed in this tab.
        statusFilter = "0,2";
    }

    @Override
    public void displayData(List<ApplyCardItemBean> result, int totalCount, final boolean refreshFlag) {
        // On refresh, adapter.clearData() runs before the new page is appended. On load-more, the page is
        // only appended.
        if (CollectionUtils.isCollectionNotEmpty(result)) {
            mRlEmpty.setVisibility(View.GONE);
            if (refreshFlag) {
                adapter.clearData();
                adapter.appendData(result);
            } else {
                adapter.appendData(result);
            }
        } else { // no data
            // An empty refresh shows the empty tip and empties the rows. An empty load-more keeps
            // the rows and undoes the page increment, e.g. pageNum 3 goes back to 2.
            if (refreshFlag) {
                mRlEmpty.setVisibility(View.VISIBLE);
                adapter.clearData();
            } else if (pageNum > 1) {
                pageNum--;
            }
        }

        // Both branches only change the backing list, so every displayData call ends by scheduling
        // one full adapter redraw 1 ms later.
        AppUtils2.postDelayed(() -> refreshList(), 1);
    }

    @Override
    public void initView(final View v) {
        // The adapter receives the presenter so its redo button can call recallCard directly.
        adapter = new CardApplyDoneAdapter(getActivity(), cardList, this, mPresenter);
        mRv.setAdapter(adapter);
        RecyclerViewUtils.setVerticalLayout(getActivity(), mRv);
        // A pull-down waits 10 ms, then reloads page 1 and closes the header right after the
        // request is issued rather than when the reply arrives.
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

        RefreshHeaderView refreshHeader = new RefreshHeaderView(getActivity(), true);
        mRefreshLayout.setRefreshHeader(refreshHeader);
        mRefreshLayout.setHeaderHeight(60f);

        mRefreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));
        // A pull-up advances pageNum first so that loadData(false) requests the next page;
        // finishLoadMore(10) closes the footer after 10 ms regardless of the reply.
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                pageNum++;
                loadData(false);
                refreshLayout.finishLoadMore(10);
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_card_apply_done;
    }

    @Override
    public void initData() {
        loadData(true);
    }

    @Override
    protected CardApplyDonePresenter createPresenter() {
        return new CardApplyDonePresenter((BaseActivity) getActivity());
    }

    public long getShootSheetId() {
        return shootSheetId;
    }

    public void loadData(boolean refreshFlag) {
        // Nothing is requested until the presenter exists.
        if (mPresenter == null) {
            return;
        }

        // A refresh always restarts at page 1; a load-more uses the pageNum already advanced by
        // the pull-up listener.
        if (refreshFlag) {
            pageNum = 1;
        }

        // The long id is narrowed to int for loadCards; statusFilter and pageNum are read at the
        // moment of the call.
        mPresenter.loadCards((int) shootSheetId, statusFilter, pageNum, PageSize.DEFAULT_PAGE_SIZE, refreshFlag);
    }

    /**
     * Shoot sheet whose applications are listed; it stays 0 until setShootSheetId runs.
     */
    private long shootSheetId;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void setShootSheetId(long shootSheetId) {
        this.shootSheetId = shootSheetId;
    }
}

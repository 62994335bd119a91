/*
 * Shows the paged list of cards awaiting recovery confirmation in a RecyclerView with
 * pull-to-refresh and load-more. initData sets the card type and calls loadCardList, which passes
 * the sheet id, page number and type to the presenter. The presenter answers through displayData,
 * which saves the has-next flag, sends the total count to the host activity and merges rows
 * through setData. The adapter is built over dataList and keeps that same list, so its append and
 * clear calls change this fragment's list. pageNum is the paging cursor: a refresh resets it to 1,
 * load-more raises it, and an empty load-more lowers it again.
 */
package com.velreren.dit.card.rev.ensure;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.velreren.dit.R;
import com.velreren.dit.card.rev.CardRevListActivity;
import com.velreren.dit.card.rev.bean.CardRevDetailDataBean;
import com.velreren.dit.card.rev.bean.CardRevDetailItemBean;
import com.velreren.dit.card.rev.ensure.adapter.CardRevEnsureAdapter;
import com.velreren.dit.card.rev.ui.BaseCardRevFragment;
import com.velreren.youxi.common.base.BaseActivity;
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

public class CardRevEnsureFragment extends BaseCardRevFragment<ICardRevEnsureView, CardRevEnsurePresenter> implements ICardRevEnsureView, OnItemClickListener {

    @BindView(R.id.rv_card_rev)
    RecyclerView mRv;

    @BindView(R.id.rl_no_card_rev_done_tips)
    RelativeLayout mRlEmpty;

    @BindView(R.id.rl_refresh_card_rev)
    protected SmartRefreshLayout mRefreshLayout;

    private int pageNum = 1;

    private CardRevEnsureAdapter adapter;
    private List<CardRevDetailItemBean> dataList = new ArrayList<>();

    /*
     * 刷新ui
     * */
    private void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Requires the host to be CardRevListActivity, or the cast throws; the null check covers a
     * fragment that is no longer attached.
     */
    private void updateEnsureNum(int totalCount) {
        CardRevListActivity activity = (CardRevListActivity) getActivity();
        if (activity != null) {
            activity.updateWillEnsureNum(totalCount);
        }
    }

    @Override
    protected CardRevEnsurePresenter createPresenter() {
        return new CardRevEnsurePresenter((BaseActivity) getActivity(), mShootSheetId);
    }

    @Override
    public void displayData(CardRevDetailDataBean dataBean, boolean bRefresh) {
        if (dataBean != null) {

            // Load-more only advances pageNum while this is true, so reaching the last page stops
            // further page requests.
            mIsLoading = dataBean.isHasNext();
            updateEnsureNum(dataBean.getTotalCount());
            setData(dataBean.getResult(), bRefresh);
        } else if (!bRefresh && pageNum > 1) {
            pageNum--;
        }
    }

    @Override
    public void onItemClick(int position, Object item) {
    }

    /**
     * A refresh replaces the rows, and shows the empty tips when nothing came back. A load-more
     * appends rows; an empty load-more page leaves both the list and the tips unchanged. The
     * notify below runs in every case.
     */
    public void setData(List<CardRevDetailItemBean> data, final boolean bRefresh) {
        if (CollectionUtils.isCollectionNotEmpty(data)) {
            mRlEmpty.setVisibility(View.GONE);
            if (bRefresh) {
                adapter.clearData();
                adapter.appendData(data);
            } else {
                adapter.appendData(data);
            }
        } else {
            if (bRefresh) {
                mRlEmpty.setVisibility(View.VISIBLE);
                adapter.clearData();
            }
        }
        // The notify goes through postDelayed with a 1 ms delay instead of running inline.
        AppUtils2.postDelayed(() -> refreshAdapter(), 1);

    }


    @Override
    public void initView(View view) {
        // The adapter must exist before setAdapter. It receives this fragment as its item listener
        // and the presenter for confirm taps.
        adapter = new CardRevEnsureAdapter(getActivity(), dataList, this, presenter);
        mRv.setAdapter(adapter);
        RecyclerViewUtils.setVerticalLayout(getActivity(), mRv);

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshLayout) {
                // The reload is deferred by 10 ms, and finishRefresh runs right after refreshData
                // returns, inside the same delayed task.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshData(true);
                        refreshLayout.finishRefresh();
                    }
                }, 10);
            }
        });

        RefreshHeaderView refreshHeader = new RefreshHeaderView(getActivity(), true);
        mRefreshLayout.setRefreshHeader(refreshHeader);
        mRefreshLayout.setHeaderHeight(60);
        ClassicsFooter footer = new ClassicsFooter(getActivity());
        mRefreshLayout.setRefreshFooter(footer);

        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (mIsLoading) {
                    pageNum++;
                    refreshData(false);
                }
                // Called on every pull, even when no further page exists, so the footer does not
                // stay in its loading state.
                refreshLayout.finishLoadMore(10);
            }

        });
    }

    @Override
    public void onVisible() {
        super.onVisible();
    }

    public void loadCardList(boolean bRefresh) {
        if (bRefresh) {
            // A refresh always restarts from the first page; a load-more uses the pageNum already
            // raised by onLoadMore.
            pageNum = 1;
        }
        presenter.loadCardList((int) mShootSheetId, pageNum, bRefresh, mCardType);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_card_rev_will_ensure;
    }

    @Override
    public void initData() {
        // Set before the first load, because loadCardList sends mCardType with the request.
        mCardType = 2;
        loadCardList(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMemoryCardPopup = null;
        if (dataList != null) {
            dataList.clear();
        }
        dataList = null;
        adapter = null;
    }

    @Override
    public void refresh() {
        // The presenter calls this after a successful recovery, which triggers refreshData(true).
        refreshData(true);
    }
}

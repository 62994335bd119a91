/*
 * Lists the completed card records of one shoot sheet, with pull-to-refresh and paged load-more.
 * loadCardList asks the presenter for page pageNum. displayData then takes the response: it stores
 * hasNext in mIsLoading, passes the total count to the host activity and hands the records to
 * showCardList. showCardList replaces or appends the adapter data and toggles the empty-state
 * view. Load-more advances the page only while more pages exist, and a load-more that returns
 * nothing steps the page back. mShootSheetId, mCardType, mIsLoading, mMemoryCardPopup and
 * refreshData come from BaseCardRevFragment.
 */
package com.velreren.dit.card.rev.done;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.velreren.dit.R;
import com.velreren.dit.card.rev.CardRevListActivity;
import com.velreren.dit.card.rev.bean.CardRevDetailDataBean;
import com.velreren.dit.card.rev.bean.CardRevDetailItemBean;
import com.velreren.dit.card.rev.done.adapter.CardRevDoneAdapter;
import com.velreren.dit.card.rev.ui.BaseCardRevFragment;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.ui.custom.RefreshHeaderView;
import com.velreren.youxi.common.ui.listener.OnItemClickListener;
import com.velreren.youxi.common.utils.AppUtils2;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.RecyclerViewUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class CardRevDoneFragment extends BaseCardRevFragment<ICardRevDoneView, CardRevDonePresenter> implements ICardRevDoneView, OnItemClickListener {

  @BindView(R.id.rv_card_rev)
  RecyclerView mRv;
  @BindView(R.id.rl_no_card_rev_done_tips)
  RelativeLayout mRlEmpty;
  @BindView(R.id.rl_refresh_card_rev)
  protected SmartRefreshLayout mRefreshLayout;

  private CardRevDoneAdapter adapter;
  /**
   * Page to request: reset to 1 on refresh, raised by load-more, and lowered again when a
   * load-more returns no data.
   */
  private int pageNum = 1;
  private List<CardRevDetailItemBean> dataList = new ArrayList<>();

  private void notifyAdapter() {
    adapter.notifyDataSetChanged();
  }//end notifyAdapter

  private void updateRevedCount(final int amount) {
    // getActivity() is null once detached, so the null check then skips the count update; any
    // non-null host must be a CardRevListActivity for the cast to succeed.
    CardRevListActivity activity = (CardRevListActivity) getActivity();
    if (activity != null) {
      activity.updateRevedNum(amount);
    }//end if
  }//end updateRevedCount

  @Override
  protected CardRevDonePresenter createPresenter() {
    return new CardRevDonePresenter((BaseActivity) getActivity(), mShootSheetId);
  }

  public void loadCardList(boolean isRefresh) {
    if(isRefresh){
      pageNum = 1;
    }
    this.mPresenter.loadCardList((int) mShootSheetId, pageNum, isRefresh, mCardType);
  }

  @Override
  public void initListener() {
    super.initListener();
  }

  public void showCardList(List<CardRevDetailItemBean> list, boolean isRefresh) {
    // A non-empty refresh clears and then appends, and a non-empty load-more only appends; an
    // empty load-more leaves the adapter and the empty view as they were. Example: page 1 brings
    // 10 records, which are shown; page 2 brings none, so the list still shows 10.
    if (CollectionUtils.isCollectionNotEmpty(list)) {
      mRlEmpty.setVisibility(View.GONE);
      if (isRefresh) {
        adapter.clearData();
        adapter.appendData(list);
      } else {
        adapter.appendData(list);
      }
    } else {
      if (isRefresh) {
        mRlEmpty.setVisibility(View.VISIBLE);
        adapter.clearData();
      }
    }

    // The adapter is notified 1 ms later through AppUtils2, not inside this call.
    AppUtils2.postDelayed(() -> notifyAdapter(), 1);
  }

  @Override
  public void displayData(CardRevDetailDataBean data, boolean isRefresh) {
    if (data != null) {
      // hasNext doubles as the load-more gate: when it is false, later load-more gestures do not
      // request another page.
      mIsLoading = data.isHasNext();
      updateRevedCount(data.getTotalCount());
      showCardList(data.getResult(), isRefresh);
    } else if (!isRefresh && pageNum > 1) {
      pageNum--;
    }
  }

  @Override
  public void initView(View view) {
    // The adapter gets this fragment as its item click listener and the presenter for its own
    // actions.
    adapter = new CardRevDoneAdapter(getActivity(), dataList, this, mPresenter);
    mRv.setAdapter(adapter);
    RecyclerViewUtils.setVerticalLayout(getActivity(), mRv);

    mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
      @Override
      public void onRefresh(RefreshLayout refreshLayout) {
        // The refresh runs 10 ms later, and the spinner is finished as soon as refreshData
        // returns, not when the data arrives.
        refreshLayout.getLayout().postDelayed(new Runnable() {
          @Override
          public void run() {
            refreshData(true);
            refreshLayout.finishRefresh();
          }
        }, 10);
      }
    });

    RefreshHeaderView refreshHeaderView = new RefreshHeaderView(getActivity(), true);
    mRefreshLayout.setRefreshHeader(refreshHeaderView);
    mRefreshLayout.setHeaderHeight(60);
    RefreshFooter footer = new ClassicsFooter(getActivity());
    mRefreshLayout.setRefreshFooter(footer);
    mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
      @Override
      public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // With no next page, only the footer animation is finished and pageNum is left as it is.
        if (mIsLoading) {
          pageNum++;
          refreshData(false);
        }
        refreshLayout.finishLoadMore(10);
      }
    });

  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_card_rev_done;
  }

  @Override
  public void initData() {
    // Card type 1 is set before the first load, so the initial query uses it.
    mCardType = 1;

    loadCardList(true);
  }

  @Override
  public void onItemClick(int position, Object data) {

  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // After the base teardown, the popup, list and adapter references are dropped; the list is
    // emptied first.
    mMemoryCardPopup = null;
    if (dataList != null) {
      dataList.clear();
    }//end if
    dataList = null;
    adapter = null;
  }

  @Override
  public void refresh() {
    // Called by CardRevDonePresenter after a successful status change, so the list reloads from
    // page 1.
    refreshData(true);
  }
}

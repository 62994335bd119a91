/*
 * Fragment listing card-review items still to do, with pull-to-refresh and page-by-page load-more.
 * initData and EventBus refresh events call loadCardList, which resets mPageNum to 1 on refresh
 * and asks the presenter for a page. The result comes back through displayData, which stores the
 * has-next flag in mIsLoading, pushes the total to the host activity's counter and hands the items
 * to showData. The load-more listener only advances mPageNum while mIsLoading is true.
 */
package com.velreren.dit.card.rev.will;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.velreren.dit.R;
import com.velreren.dit.card.rev.CardRevListActivity;
import com.velreren.dit.card.rev.bean.CardRevDetailDataBean;
import com.velreren.dit.card.rev.bean.CardRevDetailItemBean;
import com.velreren.dit.card.rev.ui.BaseCardRevFragment;
import com.velreren.dit.card.rev.will.ui.CardRevWillAdapter;
import com.velreren.dit.event.TitleHolder;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.ui.custom.RefreshHeaderView;
import com.velreren.youxi.common.ui.listener.OnItemClickListener;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.AppUtils2;
import com.velreren.youxi.common.utils.RecyclerViewUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CardRevWillDoFragment extends BaseCardRevFragment<ICardRevWillDoView,CardRevWillDoPresenter>
                                     implements ICardRevWillDoView , OnItemClickListener
{
    @BindView(R.id.rv_card_rev)
    RecyclerView mRv;

    @BindView(R.id.tv_no_card_rev_will_tips)
    TextView mTvEmptyTips;

    @BindView(R.id.rl_no_card_rev_will_tips)
    RelativeLayout mRlEmpty;

    @BindView(R.id.rl_refresh_card_rev)
    protected  SmartRefreshLayout mRefreshLayout;

    private CardRevWillAdapter adapter;
    /**
     * Backing list handed to the adapter at creation; emptied in onDestroy.
     */
    private List<CardRevDetailItemBean> dataList = new ArrayList<>();

    /**
     * Four cases: items with refresh replace the list; items without refresh append a page; no
     * items on refresh clear the list and show the empty tips; no items on a load-more change
     * nothing. Example: page 2 arriving empty leaves page 1 on screen.
     */
    private  void showData(final List<CardRevDetailItemBean> itemList, final boolean refreshFlag)
    {
        if( CollectionUtils.isCollectionNotEmpty(itemList) )
        {
            mRlEmpty.setVisibility(View.GONE);
            if( refreshFlag ) {
                adapter.clearData();
                adapter.addData(itemList);
            }else{
                adapter.addData(itemList);
            }
        }else{
            if( refreshFlag ){
                mRlEmpty.setVisibility(View.VISIBLE);
                adapter.clearData();
            }
        }
        // The notify runs through a 1 ms delayed post instead of inline after the data change.
        AppUtils2.postDelayed(() -> refreshAdapter(),1);
    }

    private void refreshAdapter(){
        adapter.notifyDataSetChanged();
    }

    private void updateWillDoCount(final int count)
    {
        // The host must be CardRevListActivity or the cast throws. getActivity is null once the
        // fragment is detached, and the check below skips that case.
        CardRevListActivity activity = (CardRevListActivity) getActivity();
        if (activity != null )
        {
            activity.updateWillDoNum(count);
        }
    }

    @Override
    protected int getLayoutId(){
        return R.layout.fragment_card_rev_will_do;
    }

    @Override
    public void initView(View rootView)
    {
        adapter = new CardRevWillAdapter(getActivity(), dataList, this);
        mRv.setAdapter(adapter);
        RecyclerViewUtils.setVerticalLayout(getActivity(),mRv);

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener()
        {
            @Override
            public void onRefresh(RefreshLayout refreshLayout)
            {

                // Waits 10 ms, then calls refreshData in refresh mode and closes the refresh
                // header.
                refreshLayout.getLayout().postDelayed(
                new Runnable()
                {
                    @Override
                    public void run()
                    {
                        //下拉刷新
                        refreshData(true);
                        refreshLayout.finishRefresh(); // 刷新完成，可以收起了
                    }
                },10);
            }
        });

        // 设置下拉刷新头
        RefreshHeaderView refreshHeader = new RefreshHeaderView(getActivity(),true);
        mRefreshLayout.setRefreshHeader(refreshHeader);
        mRefreshLayout.setHeaderHeight(60);//设置高度为60dp
        // 设置上拉加载展示
        mRefreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener()
        {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout)
            {
                // mIsLoading holds the last response's has-next flag, so with no further page the
                // counter stays put and nothing is requested.
                if( mIsLoading ){
                    mPageNum++;
                    refreshData(false);
                }
                // Called in both branches so the footer always closes, 10 ms later.
                refreshLayout.finishLoadMore(10);
            }
        });
    }

    @Override
    public void displayData(CardRevDetailDataBean result, boolean refreshFlag)
    {
        // A null result changes nothing: mIsLoading, the counter and the list all keep their
        // values.
        if( result!=null)
        {
            mIsLoading = result.isHasNext();
            updateWillDoCount(result.getTotalCount());
            showData(result.getResult(),  refreshFlag);
        }
    }

    @Override
    protected  CardRevWillDoPresenter createPresenter(){
        return new CardRevWillDoPresenter((BaseActivity) getActivity(),mShootSheetId );
    }

    public void loadCardList(boolean refreshFlag)
    {
        mCardType = 0;
        // Refresh restarts at page 1; a load-more keeps the page already advanced by the listener.
        // Example: after two load-mores mPageNum is 3, and a refresh sets it back to 1.
        if (refreshFlag) {
            mPageNum = 1;
        }
        presenter.loadCardList((int) mShootSheetId,mPageNum, refreshFlag, 0);
    }

    @Override
    public void initData(){
        loadCardList(true);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        this.mMemoryCardPopup = null;
        dataList.clear();
        // Pairs with registerEventBus so the fragment stops receiving TitleHolder events after
        // destruction.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemClick(int position, Object bean)
    {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshRevCardWillDoEvent(TitleHolder event)
    {
        // Events with no data are ignored; any other event reloads the first page.
        if( event == null || CommonUtils.isNullOrEmpty( event.data) ){
            return;
        }
        CommonUtils.positiveLongToString(mShootSheetId);
        loadCardList(true);
    }

    @Override
    public void registerEventBus(){
        EventBus.getDefault().register(this);
    }

    @Override
    public void refresh(){
        refreshData(true);
    }
}

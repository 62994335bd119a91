/*
 * Shows a project's memory cards in a grid and, below it, the shoot-card details of the selected
 * card in a refreshable list, with MemoryPresenter doing the loading. initViews and onResume ask
 * for the card list, which returns through displayMemory. Tapping a card or pulling to refresh
 * asks for details from page 1, and load-more asks for the next page; all of these results arrive
 * in displayMemoryDetail. pageNum and cardId are shared across these paths. pageNum steps back
 * when a load-more page returns nothing, and each detail result writes the card's not-recycled
 * count back into the grid.
 */
package com.velreren.dit.main.memory;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.velreren.dit.R;
import com.velreren.dit.main.memory.bean.MemoryCardDetailDataBean;
import com.velreren.dit.main.memory.bean.MemoryCardDetailItemBean;
import com.velreren.dit.main.memory.bean.MemoryCardItemBean;
import com.velreren.dit.main.memory.ui.MemoryCardAdapter;
import com.velreren.dit.main.memory.ui.MemoryCardDetailAdapter;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BaseMainFragment;
import com.velreren.youxi.common.ui.custom.MyGridView;
import com.velreren.youxi.common.ui.custom.RefreshHeaderView;
import com.velreren.youxi.common.ui.listener.OnItemClickListener;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.ResourceUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 记忆卡
 */
public class MemoryFragment extends BaseMainFragment<IMemoryView, MemoryPresenter>
        implements IMemoryView {
    @BindView(R.id.gv_memory)
    MyGridView mGv;
    @BindView(R.id.rv_memory)
    RecyclerView mRv;
    @BindView(R.id.rl_refresh_memory)
    protected SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.tv_memory_card_num)
    TextView mTvCardNum;
    @BindView(R.id.rl_memory_card_empty_tips)
    RelativeLayout mRlEmpty;
    @BindView(R.id.tv_memory_card_empty)
    TextView mTvEmpty;
    @BindView(R.id.tb_memory)
    CommonTitleBar mTb;
    @BindView(R.id.tv_memory_card_name)
    TextView mTvCardName;
    @BindView(R.id.iv_project_icon)
    @Nullable
    CircleImageView ivProjectIcon;     // 项目头像
    /**
     * Backing list for the grid. displayMemory replaces its contents, and updateCardNoRecycleNum
     * edits its beans in place.
     */
    List<MemoryCardItemBean> cardList = new ArrayList<>();
    private MemoryCardAdapter cardAdapter;

    /**
     * Handed to detailAdapter at creation; clearDetailList empties it directly.
     */
    List<MemoryCardDetailItemBean> detailList = new ArrayList<>();
    private MemoryCardDetailAdapter detailAdapter;
    /**
     * Id of the last tapped card. It stays null until a card is tapped and is sent as it stands
     * with refresh and load-more requests.
     */
    private String cardId;
    /**
     * Used both for the header text and for the empty-list message.
     */
    private String cardName;
    /**
     * Page index starts at 1. It is reset by initViews, by pull-to-refresh and by a card tap,
     * and raised by load-more.
     */
    private int pageNum = 1;


    @Override
    public void initData() {
        loadProjectLogo();
    }

    @Override
    public void reloadData() {
    }

    @Override
    public void initViews() {
        pageNum = 1;
        presenter.loadMemoryCards(mProjectIdStr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_memory;
    }


    @Override
    protected MemoryPresenter createPresenter() {
        return new MemoryPresenter((BaseActivity) getActivity());
    }


    /**
     * 绑定Logo
     */
    @Override
    public void bindLogo(@Nullable CircleImageView logo) {
        // Stores the view in the inherited mLogoView field. It may be null because the icon view
        // is optional in the layout.
        mLogoView = logo;
    }

    /**
     * 刷新UI
     */
    @Override
    public void refreshUI() {
        loadProjectLogo();
    }


    @Override
    public void onVisible() {
        super.onVisible();
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
    }

    /**
     * 设置页面UI上的事件监听
     */
    @Override
    public void setupView(View rootView) {

        bindLogo(ivProjectIcon);


        initAdapters();

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshLayout) {
                // The reload runs 10 ms later on the layout's handler. finishRefresh is called
                // right after the request is made, not when the data arrives.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageNum = 1;
                        loadMemoryDetail(true, pageNum, cardId);
                        refreshLayout.finishRefresh();
                    }
                }, 10);
            }
        });

        RefreshHeaderView header = new RefreshHeaderView(getActivity(), true);
        mRefreshLayout.setRefreshHeader(header);
        mRefreshLayout.setHeaderHeight(60);

        mRefreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is raised before the request, and displayMemoryDetail lowers it again
                // if that page comes back null or empty. finishLoadMore(2) ends the footer after a
                // 2 ms delay rather than waiting for data.
                pageNum++;
                loadMemoryDetail(false, pageNum, cardId);
                refreshLayout.finishLoadMore(2);

            }
        });

    }


    private void initAdapters() {
        // A card tap stores its id and name, updates the header, clears the details and requests
        // them from page 1.
        cardAdapter = new MemoryCardAdapter(cardList, context, new OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object item) {
                if (item != null) {
                    MemoryCardItemBean bean = (MemoryCardItemBean) item;
                    if (bean != null) {
                        cardId = bean.getId();
                        cardName = bean.getName();
                        if (!CommonUtils.isNullOrEmpty(cardName)) {
                            // The name gets a card suffix; an empty name leaves the previous
                            // header text in place.
                            mTvCardName.setText(cardName + "卡");
                        }

                        //显示记忆卡数目
                        if (bean.getNoRecycleCardNum() > 0) {
                            // The count is formatted through the no_recovery_card_num string
                            // resource; a count of zero or less hides the view.
                            String cardNumText = String.format(ResourceUtils.getStringValue(getActivity(), R.string.no_recovery_card_num), bean.getNoRecycleCardNum());
                            mTvCardNum.setText(cardNumText);
                            mTvCardNum.setVisibility(View.VISIBLE);
                        } else {
                            mTvCardNum.setVisibility(View.GONE);
                        }

                        // The old card's rows are cleared before the request, so they do not stay
                        // on screen while the new card's details load.
                        clearDetailList();
                        pageNum = 1;
                        loadMemoryDetail(true, pageNum, cardId);
                    }

                }
            }
        });
        mGv.setAdapter(cardAdapter);


        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRv.setLayoutManager(layoutManager);
        // Taps on detail rows do nothing.
        detailAdapter = new MemoryCardDetailAdapter(getActivity(), detailList, new OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object item) {

            }
        });
        mRv.setAdapter(detailAdapter);

    }

    /**
     * 请求接口
     */
    private void loadMemoryDetail(boolean refresh, int pageNum, @NonNull String memoryCardId) {
        // The presenter takes the card id first, then the project id, the refresh flag and the
        // page.
        presenter.loadMemoryDetail(memoryCardId, mProjectIdStr, refresh, pageNum);
    }


    @Override
    public void displayMemory(final List<MemoryCardItemBean> list) {
        // A null or empty result leaves the grid as it was instead of clearing it.
        if (CollectionUtils.isCollectionEmpty(list)) {
            return;
        }
        cardList.clear();
        cardList.addAll(list);
        cardAdapter.setData(cardList);
        // The first card is marked selected after every reload of the grid.
        cardAdapter.selectPosition(0);
        cardAdapter.notifyDataSetChanged();
    }

    @Override
    public void displayMemoryDetail(MemoryCardDetailDataBean dataBean, final boolean refreshFlag, final String cardId) {
        if (dataBean == null) {
            // A null result undoes a load-more step. For example, pageNum 3 becomes 2, so the next
            // load-more asks for page 3 again. Refresh results leave pageNum alone.
            if (!refreshFlag && pageNum > 1) {
                pageNum--;
            }
            return;
        }
        List<MemoryCardDetailItemBean> beans = dataBean.getShootCardDetails();
        // The grid count is updated even when the detail list comes back empty.
        refreshCardNumView(cardId, dataBean.getNoRecycleCardNum());
        if (CollectionUtils.isCollectionNotEmpty(beans)) {
            mRlEmpty.setVisibility(View.GONE);
            if (refreshFlag) {
                // A refresh replaces the rows, while load-more appends them.
                detailAdapter.replaceData(beans);
            } else {
                detailAdapter.appendData(beans);
            }

        } else {
            if (refreshFlag) {
                // An empty refresh shows the empty tip with the card name and clears the list; an
                // empty load-more only steps pageNum back.
                mRlEmpty.setVisibility(View.VISIBLE);
                String format = ResourceUtils.getStringValue(getActivity(), R.string.no_recovery_card_format);
                String text = String.format(format, cardName);
                mTvEmpty.setText(text);
                detailAdapter.clearData();
            } else if (pageNum > 1) {
                pageNum--;
            }
        }
        detailAdapter.notifyDataSetChanged();
    }

    /**
     * 设置未回收卡片数量
     * @param cardIdParam 卡Id
     * @param noReviceNumParam 未回收数量
     */
    private void refreshCardNumView(@NonNull String cardIdParam, int noReviceNumParam) {
        int index = updateCardNoRecycleNum(cardIdParam, noReviceNumParam);
        // The grid is redrawn only when the card was found in cardList.
        if (index > -1 && cardAdapter != null) {
            cardAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 更新记忆卡列表中的未回收卡
     * @param cardId 卡Id
     * @param noReviceNum 未回收卡张数
     * @return 未回收卡片列表的下标
     */
    private int updateCardNoRecycleNum(@NonNull String cardId, int noReviceNum) {
        // Matches ids ignoring case and updates only the first match, returning its index. Returns
        // -1 for an empty id or when no card matches.
        if (CommonUtils.isNullOrEmpty(cardId)) {
            return -1;
        }

        if (CollectionUtils.isCollectionNotEmpty(cardList)) {
            int size = cardList.size();
            for (int i = 0; i < size; i++) {
                MemoryCardItemBean bean = cardList.get(i);
                if (bean != null && cardId.equalsIgnoreCase(bean.getId())) {
                    bean.setNoRecycleCardNum(noReviceNum);
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The card list is requested again on every resume, in addition to the request made in
        // initViews.
        presenter.loadMemoryCards(mProjectIdStr);
    }




    /**
     * 清空详情列表
     */
    private void clearDetailList() {
        // Notifies the adapter even when the list was already empty.
        if (CollectionUtils.isCollectionNotEmpty(detailList)) {
            detailList.clear();
        }
        detailAdapter.notifyDataSetChanged();
    }

}

/*
 * Shows approval and to-do notifications as a pull-to-refresh list of pages. ApproveMsgPresenter
 * loads each page and returns it through gotData. gotData then either replaces or appends the
 * adapter's rows. initData must run first: it builds the adapter and calls showList to request the
 * first page. After that, pull-to-refresh, load-more and three EventBus events drive further loads
 * or redraw single rows, and tapping a to-do item opens its detail screen.
 */
package com.velreren.youxi.business.approveLst;

import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.velreren.youxi.R;
import com.velreren.youxi.business.main.approve.ApproveAdapter;
import com.velreren.youxi.business.main.msg.IMsgView;
import com.velreren.youxi.business.main.msg.MsgPresenter;
import com.velreren.youxi.business.notification.NotificationActivity;
import com.velreren.youxi.business.notification.TodoDetailActivity;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BaseMainFragment;
import com.velreren.youxi.common.db.bean.NotificationEntity;
import com.velreren.youxi.common.event.TitleEvent;
import com.velreren.youxi.common.pingback.annotation.PageViewPingBack;
import com.velreren.youxi.common.pingback.annotation.StayingTimePingBack;
import com.velreren.youxi.common.ui.custom.RefreshHeaderView;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.UiUtils;
import com.velreren.youxi.holder.MessageHolder;
import com.velreren.youxi.holder.RemarkHolder;
import com.velreren.youxi.util.LayoutManagerUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@PageViewPingBack(rpage = "pc")
@StayingTimePingBack(rpage = "pc")
public class ApproveFragment extends BaseMainFragment<IMsgView, ApproveMsgPresenter>
        implements MsgPresenter.GotDataListener, ApproveAdapter.ClickListener {

    /**
     * This view is optional in the layout, so it may be null when bindLogo stores it in mLogoView.
     */
    @BindView(R.id.iv_project_icon) @Nullable CircleImageView ivProjectIcon;
    @BindView(R.id.rv_approve) RecyclerView mRvApprove;
    @BindView(R.id.rl_refresh_approve) protected SmartRefreshLayout mRefreshLayout;

    /**
     * Created in initData; setApproveData, refreshUI and the read-status handler dereference it,
     * so no data may arrive before initData.
     */
    private ApproveAdapter approveAdapter;
    /**
     * Passed to the adapter at construction and cleared in refreshUI.
     */
    private List<NotificationEntity> notifications = new ArrayList<>();

    /**
     * With refreshFlag true the page replaces the adapter contents (first page or refresh); with
     * false it is appended as the next page. An empty page returns early, so the rows already
     * shown stay as they are.
     */
    private void setApproveData(final List<NotificationEntity> data, boolean refreshFlag) {
        if (CollectionUtils.isCollectionEmpty(data)) {
            return;
        }
        if (refreshFlag) {
            approveAdapter.setData(data);
        } else {
            approveAdapter.addData(data);
        }

        // Redraws the whole list after either a replace or an append.
        approveAdapter.notifyDataSetChanged();
    }

    /**
     * Makes the list visible and asks the presenter for the next page; nothing is loaded while
     * presenter is null.
     */
    public void showList() {
        mRvApprove.setVisibility(View.VISIBLE);
        if (presenter!=null){
            presenter.tryLoadNext();
        }
    }

    @Override
    public void onHidden() {

    }

    @Override
    public void onVisible() {
        super.onVisible();
    }

    @Override
    public void clickItem(NotificationEntity item) {
        if (item == null) {
            return;
        }
        if (NotificationActivity.TODO_TYPE.contains(item.getType())) {
            Intent intent = new Intent(context, TodoDetailActivity.class);
            // The whole entity is passed as a JSON string under the "data" extra.
            intent.putExtra("data", JSON.toJSONString(item));
            context.startActivity(intent);
            String messageId = CommonUtils.positiveLongToString(item.getId());
            //标记已读
            if (item.getReadStatus() == 0) {
                // Runs only when readStatus is 0, so items already read are not marked again.
                MsgPresenter.markMessagesRead(messageId, mProjectIdStr, false);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_approve;
    }

    @Override
    public void initView(View rootView) {
        bindLogo(ivProjectIcon);
        //刷新
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshLayout) {
                // The work runs 10 ms later on the layout's view. finishRefresh is called in the
                // same runnable right after presenter.refresh() returns, so the header does not
                // wait for gotData.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //刷新列表
                        presenter.refresh();
                        refreshLayout.finishRefresh();
                    }
                }, 10);
            }
        });

        //下拉刷新View
        RefreshHeaderView refreshHeader = new RefreshHeaderView(getActivity(), true);
        mRefreshLayout.setRefreshHeader(refreshHeader);
        mRefreshLayout.setHeaderHeight(60);
        //设置Footer
        ClassicsFooter footer = new ClassicsFooter(getActivity());
        mRefreshLayout.setRefreshFooter(footer);
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (presenter != null) {
                    presenter.tryLoadNext();
                }
                // Closes the footer after 10 ms whether or not a next page was requested.
                refreshLayout.finishLoadMore(10);
            }
        });
    }

    @Override
    public void gotData(final List<NotificationEntity> data, boolean refreshFlag) {
        // A page for which hasEmptyValue is true is dropped; any other page goes to
        // setApproveData.
        if (CommonUtils.hasEmptyValue(data)) {
        } else {
            setApproveData(data, refreshFlag);
        }
    }

    @Override
    public void reloadData() {
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {
        super.initData();
        // Reads presenter.mContext, so the presenter must already have been created by
        // createPresenter.
        approveAdapter = new ApproveAdapter(presenter.mContext, notifications, this,true);
        mRvApprove.setAdapter(approveAdapter);
        LayoutManagerUtils.setLayoutManager(getActivity(), mRvApprove);
        // Requests the first page once the adapter and layout manager are in place.
        showList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onArrivedPushEvent(TitleEvent event) {
        // Any non-null TitleEvent reloads through loadLocalPage(true) on the main thread.
        if (event != null) {
            presenter.loadLocalPage(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from EventBus so the handlers below are no longer called after destroy.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshApproveEvent(MessageHolder event) {
        presenter.loadLocalPage(true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateApproveReadStatusEvent(RemarkHolder event) {
        if (event == null || CommonUtils.isNullOrEmpty(event.value)) {
            return;
        }
        String messageId = event.value;
        if (!CommonUtils.isNullOrEmpty(messageId)) {
            int position = presenter.markReadInApprove(messageId, approveAdapter);
            if (position >= 0) {
                approveAdapter.notifyItemChanged(position);
            }
        }
    }

    @Override
    protected ApproveMsgPresenter createPresenter() {
        // Casts the host activity, so this fragment must live in a BaseActivity;
        // ApproveListActivity is one.
        return new ApproveMsgPresenter((BaseActivity) getActivity(), this);
    }

    @Override
    protected void bindLogo(CircleImageView projectIcon) {
        mLogoView = projectIcon;
    }

    @Override
    public void refreshUI() {
        try {
            // Empties the list, redraws it, resets the presenter's paging state and then loads
            // again from that reset state. Any exception is handed to UiUtils.handleException.
            notifications.clear();
            approveAdapter.notifyDataSetChanged();
            presenter.resetState();
            showList();
        } catch (Exception e) {
            UiUtils.handleException(e);
        }


    }
}

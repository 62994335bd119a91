/*
 * Shows a pull-to-refresh list of NotificationEntity messages and keeps their read state in step
 * with events from elsewhere in the app. gotData, the MsgPresenter.GotDataListener callback,
 * passes each batch to updateData. updateData fills MsgAdapter and switches between the list and
 * an empty-message tip. Pull-down calls the presenter's refresh, while setup and pull-up call
 * requestData. EventBus events reload the local page or mark one or all rows read. The adapter is
 * built in initData, so every handler that touches it relies on initData having run first.
 */
package com.velreren.youxi.business.msgList.base;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.velreren.youxi.R;
import com.velreren.youxi.business.main.msg.IMsgView;
import com.velreren.youxi.business.main.msg.MsgAdapter;
import com.velreren.youxi.business.main.msg.MsgPresenter;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BaseMainFragment;
import com.velreren.youxi.common.db.bean.NotificationEntity;
import com.velreren.youxi.common.json.JsonUtils;
import com.velreren.youxi.common.pingback.annotation.PageViewPingBack;
import com.velreren.youxi.common.pingback.annotation.StayingTimePingBack;
import com.velreren.youxi.common.ui.custom.RefreshHeaderView;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.RouterNavigator;
import com.velreren.youxi.holder.ImageHolder;
import com.velreren.youxi.holder.OwnerHolder;
import com.velreren.youxi.holder.SubjectHolder;
import com.velreren.youxi.util.LayoutManagerUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment is the view, the data listener and the item-click listener at once: createPresenter
 * and initData hand this same instance to MsgPresenter and MsgAdapter.
 */
@PageViewPingBack(rpage = "pc")
@StayingTimePingBack(rpage = "pc")
public class BaseMsgFragment extends BaseMainFragment<IMsgView,MsgPresenter> implements IMsgView, MsgPresenter.GotDataListener, MsgAdapter.ClickListener {

    /**
     * Null until initData builds it; updateData and the read-status handlers call it without a
     * check.
     */
    protected MsgAdapter msgAdapter;


    @Override
    public void reloadData() {

    }


    @Override
    public void refreshUI() {

    }




    /**
     * Bound as optional, so it is null when the layout lacks this view; initView passes it to
     * bindLogo either way.
     */
    @BindView(R.id.iv_project_icon)
    @Nullable
    CircleImageView ivProjectIcon;//app头像
    @BindView(R.id.rl_refresh_msg)
    protected SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.rv_msg)
    protected
    RecyclerView mRvMsg;
    @BindView(R.id.rl_empty_msg_tips)
    protected
    RelativeLayout mRlEmptyMsgTips;//暂无消息的提示    
    @BindView(R.id.rl_read_status)
    RelativeLayout mRlAllReadStatus;//全部已读+刷新

    /**
     * Given to the adapter at construction and checked in updateData to decide whether an empty
     * batch should show the empty tip.
     */
    private List<NotificationEntity> notificationList = new ArrayList<>();



    /**
     * Runs when the read-status bar is clicked: it collects the unread ids for the project parsed
     * from mProjectIdStr and asks the presenter to mark them read on the server.
     */
    private void openProjectDetail(View view) {
        //批量将消息标为已读
        String ids = mPresenter.getUnreadIdsJoined(CommonUtils.parseLongSafe(mProjectIdStr));

        // With nothing unread, no server call is made.
        if (CommonUtils.isNullOrEmpty(ids)) {
            return;
        }

        mPresenter.markReadOnServer(ids, CommonUtils.parseLongSafe(mProjectIdStr));

    }




    /**
     * A null batch counts as empty. An empty batch with an empty notificationList shows the tip
     * and stops. An empty batch while notificationList has items leaves the tips unchanged and
     * still reaches the adapter. refreshFlag true replaces the adapter data; false appends it.
     */
    private void updateData(List<NotificationEntity>  messageInfos, boolean refreshFlag) {

        messageInfos = messageInfos == null ? new ArrayList<>() : messageInfos;

        if (CollectionUtils.isCollectionEmpty(messageInfos)) {

            if (CollectionUtils.isCollectionEmpty(notificationList)) {
                showEmptyTips(true);
                return;
            } 
        }else {
            showEmptyTips(false);
        }

        if (refreshFlag) {
            msgAdapter.setData(messageInfos);

        } else {
            msgAdapter.addData(messageInfos);
        }


        // A full redraw follows both setData and addData, since either can shift every position.
        msgAdapter.notifyDataSetChanged();


    }

    /**
     * Keeps the two bars exclusive: true hides the read-all bar and shows the empty tip, and false
     * does the reverse.
     */
    private void showEmptyTips(boolean displayEmptyFlag) {

        if (displayEmptyFlag) {
            mRlAllReadStatus.setVisibility(View.GONE);
            mRlEmptyMsgTips.setVisibility(View.VISIBLE);
        } else {
            mRlAllReadStatus.setVisibility(View.VISIBLE);
            mRlEmptyMsgTips.setVisibility(View.GONE);
        }
    }


    /**
     * Shared by initData, initViews and pull-up load more; the null check skips the call when no
     * presenter exists yet.
     */
    public void requestData() {
        if (mPresenter != null) {
            mPresenter.tryLoadNext();
        }
    }


    @Override
    public void onViewCreated(View rootView) {
        super.onViewCreated(rootView);
    }


    @Override
    public void clickItem(NotificationEntity messageInfo) {
        // A null row is ignored rather than serialized and sent to the detail screen.
        if (messageInfo == null) {
            return;
        }
        RouterNavigator.navigateToMsgDetail(JsonUtils.toJsonString(messageInfo), false);
    }




    @Override
    public void initListener() {

        // A click on the read-all bar triggers the batch mark-as-read in openProjectDetail.
        mRlAllReadStatus.setOnClickListener(view -> openProjectDetail(view));
    }


    @Override
    public void initView(View rootView) {

        bindLogo(ivProjectIcon);//绑定头像


        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

                // Posts the reload 10 ms later on the layout's view queue, so it runs after this
                // callback returns; finishRefresh is called straight after refresh returns.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPresenter.refresh();
                        refreshLayout.finishRefresh();
                    }
                }, 10);
            }
        });

        //自定义刷新Header
        RefreshHeaderView refreshHeader = new RefreshHeaderView(getActivity(), true);
        mRefreshLayout.setRefreshHeader(refreshHeader);
        // SmartRefreshLayout takes this header height in dp.
        mRefreshLayout.setHeaderHeight(60);

        mRefreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                requestData();
                // Closes the footer after a 10 ms delay, without checking whether requestData
                // brought back a new page.
                refreshLayout.finishLoadMore(10);
            }
        });

    }

    @Override
    public RecyclerView getRecyclerView() {
        return mRvMsg;
    }


    /**
     * 得到列表的数据
     */
    @Override
    public void gotData(final List<NotificationEntity> data, boolean refreshFlag) {     

        // Presenter results arrive here and go through updateData, which decides between replacing
        // and appending.
        updateData(data, refreshFlag);
    }


    /**
     * 刷新列表
     */
    @Override
    public void initData() {
        super.initData();


        // The layout manager is set first, then the adapter is created around notificationList,
        // then the first request is made. The adapter reads mPresenter.mContext, so the presenter
        // must already exist.
        LayoutManagerUtils.setLayoutManager(getActivity(), mRvMsg);

        msgAdapter = new MsgAdapter(mPresenter.mContext, notificationList, this, false);
        mRvMsg.setAdapter(msgAdapter);

        requestData();


    }



    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    


    /**
     * Delivered on the main thread, so the adapter may be touched here; the holder's content is
     * ignored, and a local page load is requested with true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshMsgEvent(OwnerHolder holder) {
        mPresenter.loadLocalPage(true);
    }


    @Override
    public void onResume() {
        super.onResume();
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateAllSystemMsgReadStatusEvent(SubjectHolder holder) {

        if (holder == null || CommonUtils.isNullOrEmpty(holder.value) || CommonUtils.isNullOrEmpty(holder.value)) {
            return;
        }

        // Any holder with a non-empty value makes the presenter mark every adapter row read,
        // followed by a full redraw.
        mPresenter.markAdapterRead(msgAdapter);
        msgAdapter.notifyDataSetChanged();
    }

    //更新该系统消息为已读状态
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateSystemMsgReadStatusEvent(ImageHolder holder) {

        if (holder == null || CommonUtils.isNullOrEmpty(holder.value)) {
            return;
        }

        String msgId = holder.value;

        if (CommonUtils.isNullOrEmpty(msgId)) {
            return;
        }

        //更新这条消息在内存中的状态
        int position = mPresenter.markReadInAdapter(msgId, msgAdapter);
        // A negative position means the id matched no row, so nothing is redrawn; otherwise only
        // that one row rebinds.
        if (position >= 0) {
            msgAdapter.notifyItemChanged(position);
        }
    }


    @Override
    public void initViews() {
        requestData();
    }

    @Override
    protected void bindLogo(CircleImageView projectIcon) {
        // Stores the icon, which may be null, in the inherited mLogoView.
        mLogoView = projectIcon;
    }

    @Override
    protected MsgPresenter createPresenter() {
        // The host activity must be a BaseActivity, or this cast throws ClassCastException.
        return new MsgPresenter((BaseActivity) getActivity(), this);
    }



    @Override
    protected int getLayoutId() {
        return R.layout.fragment_msg;
    }

}

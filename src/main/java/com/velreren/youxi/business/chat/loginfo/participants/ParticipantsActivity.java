/*
 * Shows the members of one log group in a grid under a title bar. init reads the "groupId" and
 * "groupTitle" extras and registers the activity on the default EventBus. initData then puts the
 * title on the bar and calls displayMembers, which loads members for the stored group id and binds
 * them through a MemberAdapter. displayMembers depends on mGroupId, so it only gives a real result
 * after init has run. The EventBus registration made in init is released in onDestroy.
 */
package com.velreren.youxi.business.chat.loginfo.participants;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.GridView;

import butterknife.BindView;

import com.velreren.youxi.R;
import com.velreren.youxi.business.chat.loginfo.ILogInfoView;
import com.velreren.youxi.business.chat.loginfo.LogInfoPresenter;
import com.velreren.youxi.business.chat.loginfo.bean.LogMemberBean;
import com.velreren.youxi.business.chat.loginfo.member.MemberAdapter;
import com.velreren.youxi.business.log.group.LogGroupUtil;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.utils.TitleBarUtils;
import com.velreren.youxi.holder.TagSelectionHolder;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ParticipantsActivity extends BaseActivity<ILogInfoView, LogInfoPresenter> {

    @BindView(R.id.tb_chat_participants)
    CommonTitleBar mTb;
    @BindView(R.id.gv_log_member)
    GridView mGvLogMember;

    private MemberAdapter mAdapter;
    private String mGroupId;
    private String mGroupTitle;

    @Override
    protected LogInfoPresenter createPresenter() {
        // The presenter is built with this activity as the view and null as its second argument.
        return new LogInfoPresenter(this, null);
    }

    public void displayMembers() {
        // A transparent selector stops the GridView from drawing its default highlight behind a
        // pressed cell.
        mGvLogMember.setSelector(new ColorDrawable(Color.TRANSPARENT));

        // If the "groupId" extra was absent, mGroupId is null here and that null is passed
        // straight to the lookup.
        List<LogMemberBean> items = LogGroupUtil.getMembers(mGroupId);
        // Each call builds a new adapter over a freshly loaded list instead of refreshing the old
        // one.
        mAdapter = new MemberAdapter(items, this);
        mGvLogMember.setAdapter(mAdapter);
    }

    @Override
    public void init() {
        Intent intent = getIntent();
        mGroupId = intent.getStringExtra("groupId");
        mGroupTitle = intent.getStringExtra("groupTitle");

        // Registration lasts until onDestroy unregisters it, so events can reach this activity for
        // its whole life, including while it is paused.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        mTb.setCenterText(mGroupTitle);
        displayMembers();
    }

    @Override
    public void initListener() {
        TitleBarUtils.initTitleBar(mTb, this);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_chat_participant;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateTagEvent(TagSelectionHolder selectionHolder) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }
}

/*
 * Shows the members of a chat group, as returned by the presenter for the group id in the
 * launching intent, and lets the user pick one. A tap on a row builds a UserHolder with that
 * member's uid and display name, posts it on the default EventBus for whoever listens, and closes
 * the screen. The list is only attached when the presenter returns members. Every close goes
 * through the overridden finish, so it always slides out toward the bottom.
 */
package com.velreren.youxi.business.chat.cue.remind;

import android.widget.ListView;

import butterknife.BindView;

import com.velreren.youxi.R;
import com.velreren.youxi.business.chat.loginfo.bean.LogMemberBean;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.TitleBarUtils;
import com.velreren.youxi.common.utils.UserSession;
import com.velreren.youxi.holder.UserHolder;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RemindGroupActivity extends BaseActivity<IRemindGroupView, RemindGroupPresenter> implements IRemindGroupView, RemindGroupAdapter.ClickListener {
    @BindView(R.id.tb_remind_people)
    CommonTitleBar mTb;

    @BindView(R.id.lv_group_member)
    ListView mListView;
    private RemindGroupAdapter mAdapter;
    private String mGroupId;

    @Override
    public void init() {
        // getStringExtra yields null when the launcher did not put a "groupId" extra; initData
        // passes this value on to the presenter, so it relies on init having run first.
        mGroupId = getIntent().getStringExtra("groupId");
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        List<LogMemberBean> logMemberBeans = mPresenter.loadGroupMembers(mGroupId);
        // On a null or empty result no adapter is set and the list view stays blank.
        if (CollectionUtils.isCollectionNotEmpty(logMemberBeans)) {
            mAdapter = new RemindGroupAdapter(this, logMemberBeans, this);
            mListView.setAdapter(mAdapter);
        }
    }

    @Override
    public void initListener() {
        TitleBarUtils.initTitleBar(mTb, this);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_at_people;
    }

    @Override
    public void clickItem(LogMemberBean member, int position) {
        // Members without a uid are ignored, so the screen stays open and nothing is posted.
        if (null != member && !CommonUtils.isNullOrEmpty(member.getUid())) {
            // The session decides whether the real name or the nickname is shown; the same choice
            // is made for the row text in the adapter.
            String name = UserSession.getInstance().chooseRealName(member.getRealName(), member.getNickName());
            String cueText = String.format("<cue>%s:%s</cue>", name, member.getUid());
            UserHolder userHolder = new UserHolder(member.getUid(), name);
            // Subscribers on the default bus receive the picked uid and name; the post happens
            // before finish, so they get it while this screen is still closing.
            EventBus.getDefault().post(userHolder);
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation must be set right after super.finish() to replace the default
        // transition for this close.
        overridePendingTransition(R.anim.bottom_silent, R.anim.bottom_out);
    }

    @Override
    protected RemindGroupPresenter createPresenter() {
        return new RemindGroupPresenter(this);
    }
}

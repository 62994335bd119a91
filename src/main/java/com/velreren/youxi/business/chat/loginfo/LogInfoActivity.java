/*
 * Shows one log group's details: name, password, effective date, members and this session's
 * people, and lets group admins open the rename and date screens. init reads groupId, groupTitle
 * and groupName from the intent and registers with EventBus. initData finds the scene locally,
 * sets the admin flag and the pin switch, then asks LogInfoPresenter for server detail. Its
 * callback gotLogInfo fills the screen from the reply, or from the local scene and database when
 * it gets null. initListener reads the admin flag, so initData must run before it.
 */
package com.velreren.youxi.business.chat.loginfo;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;

import com.velreren.youxi.R;
import com.velreren.youxi.business.calendar.activity.MonthActivity;
import com.velreren.youxi.business.chat.loginfo.bean.LogInfoData;
import com.velreren.youxi.business.chat.loginfo.bean.LogMemberBean;
import com.velreren.youxi.business.chat.loginfo.member.MemberAdapter;
import com.velreren.youxi.business.chat.loginfo.modify.name.ModifyGroupNameActivity;
import com.velreren.youxi.business.chat.loginfo.participants.ParticipantsActivity;
import com.velreren.youxi.business.log.group.LogGroupUtil;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.db.bean.AppProject;
import com.velreren.youxi.common.db.bean.TBSenceBean;
import com.velreren.youxi.common.permission.ProjectPermissionChecker;
import com.velreren.youxi.common.project.ProjectServiceImpl;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.TitleBarUtils;
import com.velreren.youxi.common.utils.date.DateHelper;
import com.velreren.youxi.common.utils.date.TimeFormatter;
import com.velreren.youxi.holder.DateHolder;
import com.velreren.youxi.holder.GroupIdHolder;
import com.velreren.youxi.ui.flowlayout.FlowLayout;
import com.velreren.youxi.ui.flowlayout.TagAdapter;
import com.velreren.youxi.ui.flowlayout.TagFlowLayout;
import com.velreren.youxi.util.EventUtils;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 场次详情
 */

public class LogInfoActivity extends BaseActivity<ILogInfoView, LogInfoPresenter> implements LogInfoPresenter.GotLogInfoListener {


    @BindView(R.id.tb_log_info)
    CommonTitleBar mTb;

    @BindView(R.id.sh_log_top)
    Switch mSwitch;

    @BindView(R.id.rl_log_top)
    RelativeLayout mRlLogTop;


    @BindView(R.id.tv_use_date_value)
    TextView mTvDateValue;

    @BindView(R.id.tv_log_pass_value)
    TextView mTvPassValue;

    @BindView(R.id.tv_log_name_value)
    TextView mTvGroupName;

    @BindView(R.id.iv_log_name)
    ImageView mIvGroupName;

    @BindView(R.id.iv_use_date)
    ImageView mIvDate;

    @BindView(R.id.rl_see_all)
    RelativeLayout mRlSeeAll;


    @BindView(R.id.rl_log_name)
    RelativeLayout mRlLogName;


    @BindView(R.id.rl_use_date)
    RelativeLayout mRlUseDate;

    //本次场记人物
    @BindView(R.id.tv_group_people)
    TextView mTvGroupPeople;

    //间距view
    @BindView(R.id.view_divider_line_gap)
    View mViewGap;

    @BindView(R.id.gv_log_member)
    GridView mGvLogMember;

    @BindView(R.id.fl_group_people)
    TagFlowLayout mTfGroupPeople;


    private String mGroupName;
    private String mGroupId;
    private String mGroupTitle;


    private MemberAdapter mAdapter;
    /**
     * Local scene row, null when the group is not stored; then a toggle changes only the switch
     * itself and the pin row keeps its layout visibility.
     */
    private TBSenceBean mTBSenceBean;

    /**
     * Last server reply; dispalyServerData reads this field, so it is set before that call.
     */
    LogInfoData mLogInfoData;

    //显示成员最大个数
    private final int LOG_MEMBER_MAX_COUNT = 15;
    //是否有修改权限
    private boolean mHadModifyPower = false;


    @Override
    protected int provideContentViewId() {
        return R.layout.activity_log_info;
    }

    @Override
    protected LogInfoPresenter createPresenter() {
        return new LogInfoPresenter(this, this);
    }


    /**
     * Returns early when isFastDoubleClick reports true, so a quick second tap does not start a
     * screen twice; any id other than the three rows falls through the switch unhandled.
     */
    public void clickCallBack(View view) {
        if (isFastDoubleClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.rl_use_date:
                jumpDate();
                break;
            case R.id.rl_see_all:
                jumpParticipants();
                break;
            case R.id.rl_log_name:
                jumpModifyGroupName();
                break;

        }
    }


    /**
     * Fills the grid with at most LOG_MEMBER_MAX_COUNT members and shows the see-all row when
     * there are more; null or empty input returns before touching the grid, leaving any earlier
     * adapter in place.
     */
    public void displayMembers(List<LogMemberBean> members) {

        if (CollectionUtils.isCollectionEmpty(members)) {
            return;
        }

        // Colour 0 is transparent, so tapping a cell shows no selection highlight.
        mGvLogMember.setSelector(new ColorDrawable(0));

        List<LogMemberBean> topTemp = new ArrayList<>();

        //截取指定的长度
        if (members != null) {

            // Under 15 the list is used as it is, null entries included; from 15 up the loop
            // copies the first 15 non-null entries, so 20 members with one null among the first
            // ten yield entries one to sixteen without the null.
            if (members.size() < LOG_MEMBER_MAX_COUNT) {
                topTemp = members;
            } else {
                int count = 0;
                for (LogMemberBean logMemberBean : members) {
                    if (logMemberBean != null) {
                        if (count < LOG_MEMBER_MAX_COUNT) {
                            ++count;
                            topTemp.add(logMemberBean);
                        }
                    }
                }

            }
        }

        mAdapter = new MemberAdapter(topTemp, this);
        mGvLogMember.setAdapter(mAdapter);

        //显示查看全部按钮
        if (members != null && members.size() > LOG_MEMBER_MAX_COUNT) {
            mRlSeeAll.setVisibility(View.VISIBLE);
        }


    }


    @Override
    public void init() {
        Intent data = getIntent();
        // mGroupId is the key for every later lookup, request and event filter.
        mGroupId = data.getStringExtra("groupId");
        mGroupTitle = data.getStringExtra("groupTitle");
        mGroupName = data.getStringExtra("groupName");
        // Paired with unregister in onDestroy; the two @Subscribe handlers only fire while the
        // activity is registered.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initData() {

        // Null when the scene is not stored locally; the admin check is then skipped and
        // mHadModifyPower stays false.
        mTBSenceBean = LogGroupUtil.findSceneById(mGroupId);
        if (mTBSenceBean != null) {
            mHadModifyPower = new ProjectPermissionChecker().hasGroupAdminRight(mGroupId);
            // The pin row appears only when the effective date is today or earlier; a later date
            // hides the row and the gap view under it.
            if (DateHelper.isNotAfterToday(mTBSenceBean.getEffectDate())) {
                mRlLogTop.setVisibility(View.VISIBLE);
                mSwitch.setChecked(mTBSenceBean.getIsTop() == 1);
            } else {
                mRlLogTop.setVisibility(View.GONE);
                mViewGap.setVisibility(View.GONE);
            }
        }

        // The edit arrows match the row listeners added in initListener, so only admins see arrows
        // on rows they can tap.
        if (mHadModifyPower) {
            mIvDate.setVisibility(View.VISIBLE);
            mIvGroupName.setVisibility(View.VISIBLE);
        }
        // The answer arrives in gotLogInfo; with an empty group id the presenter returns without a
        // callback, and only the name from the intent is shown.
        mPresenter.requestLogInfo(mGroupId);

    }

    @Override
    public void initListener() {
        TitleBarUtils.initTitleBar(mTb, this);

        // Anyone may tap see-all; displayMembers makes the row visible when there are more than 15
        // members.
        mRlSeeAll.setOnClickListener(this::clickCallBack);

        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Without a local scene there is nothing to save or report.
                if (mTBSenceBean == null) {
                    return;
                }

                mTBSenceBean.setIsTop(isChecked ? 1 : 0);

                // The top time is stamped only when pinning; unpinning keeps the old timestamp.
                if (true == isChecked) {
                    mTBSenceBean.setTopTime(TimeFormatter.currentTimestamp());
                }
                //进行保存操作
                LogGroupUtil.saveOrUpdateScene(mTBSenceBean);

                // The event needs a current project with an id; the local save above happens even
                // without one.
                AppProject currentAppProject = ProjectServiceImpl.getInstance().getCurrentProject();
                if (currentAppProject != null && currentAppProject.getId() != null) {
                    EventUtils.sendTopOpLogEvent(CommonUtils.positiveLongToString(currentAppProject.getId()), isChecked ? true : false);
                }
            }
        });


        // The name and date rows get listeners only for admins, so for anyone else tapping them
        // does nothing.
        if (mHadModifyPower) {
            mRlLogName.setOnClickListener(this::clickCallBack);
            mRlUseDate.setOnClickListener(this::clickCallBack);
        }

    }

    @Override
    public void initView() {

        //使用本地数据显示
        mTvGroupName.setText(mGroupName);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Runs on the main thread for each GroupIdHolder post; events for another group, compared
     * ignoring case, are skipped. The new name is read back from the local store and also kept in
     * mGroupName, so the rename screen opens with it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateLogNameEvent(GroupIdHolder groupId) {

        if (groupId == null || groupId.value == null || !groupId.value.equalsIgnoreCase(mGroupId)) {
            return;
        }

        String groupName = LogGroupUtil.getGroupName(groupId.value);
        mTvGroupName.setText(groupName);
        mGroupName = groupName;
    }

    /**
     * Accepts any DateHolder without a group check and shows its toString as it is, without the
     * dash-to-slash change used for stored dates.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateLogUseDateEvent(DateHolder dateHolder) {

        if (dateHolder == null || dateHolder.getValue() == null) {
            return;
        }

        String date = dateHolder.getValue().toString();
        mTvDateValue.setText(date);

    }

    @Override
    public void gotLogInfo(LogInfoData info) {
        // Null covers no response, an unsuccessful reply and a request failure alike, and each of
        // them falls back to local data.
        mLogInfoData = info;
        //有数据的时候使用网络数据显示数据
        if (info == null) {
            dispalyLocalData();
        } else {
            dispalyServerData();
        }
    }

    /**
     * 使用本地数据来显示
     */
    private void dispalyLocalData() {

        //显示密码和开始时间
        if (!CommonUtils.isNullOrEmpty(mGroupId) && mTBSenceBean != null) {

            // Password and date need both a group id and a local scene; otherwise both keep their
            // layout text.
            mTvPassValue.setText(mTBSenceBean.getPassword());

            // Each dash becomes a slash, so a yyyy-MM-dd value shows as yyyy/MM/dd; an empty date
            // leaves the text unchanged.
            String effectDate = mTBSenceBean.getEffectDate();
            if (!CommonUtils.isNullOrEmpty(effectDate)) {
                //进行格式转化
                String data = effectDate.replaceAll("-", "/");
                mTvDateValue.setText(data);
            }
        }

        //显示团队成员
        displayMembers(LogGroupUtil.getRecentMembers(mGroupId, LOG_MEMBER_MAX_COUNT));

        //显示本次场人物
        displayPeople(mPresenter.getPeoples(mGroupId));
    }


    /**
     * 使用服务器的数据来显示
     */
    private void dispalyServerData() {

        //显示名称
        mTvGroupName.setText(mLogInfoData.getName());
        //显示密码
        mTvPassValue.setText(mLogInfoData.getPassword());

        //显示场次成员个数
        if (!CollectionUtils.isCollectionEmpty(mLogInfoData.getUserList())) {
            // The title counts every member, so 23 users give 场记信息(23), while the grid still shows
            // at most 15.
            String format = String.format("场记信息(%s)", mLogInfoData.getUserList().size());
            mTb.setCenterText(format);
        }

        //显示开始时间
        String effectDate = mLogInfoData.getEffectDate();
        if (!CommonUtils.isNullOrEmpty(effectDate)) {
            //进行格式转化
            String data = effectDate.replaceAll("-", "/");
            mTvDateValue.setText(data);
        }


        //显示成员
        displayMembers(mLogInfoData.getUserList());

        //显示本次场记人物
        displayPeople(mLogInfoData.getPeoples());
    }

    /**
     * Splits a comma-separated string into one tag per name plus a count; null or empty input
     * leaves the section unchanged. split drops trailing empty parts, so "A,B," counts 2 while
     * "A,,B" counts 3 and shows an empty tag.
     */
    private void displayPeople(final String strPeople) {

        if (!CommonUtils.isNullOrEmpty(strPeople)) {
            String[] peoples = strPeople.split(",");
            if (peoples == null) {
                return;
            }

            String ps = "本次场记人物(" + peoples.length + ")";
            mTvGroupPeople.setText(ps);

            TagAdapter<String> adapter = new TagAdapter<String>(Arrays.asList(peoples)) {
                @Override
                public View getView(FlowLayout parent, final int position, String s) {
                    if (s == null) {
                        return null;
                    }

                    // Inflated against the flow layout so it gets that layout's params, but not
                    // attached, because getView only returns the view.
                    TextView tv = (TextView) LayoutInflater.from(LogInfoActivity.this)
                            .inflate(R.layout.chat_log_info_people, mTfGroupPeople, false);
                    tv.setText(s);
                    return tv;
                }
            };
            mTfGroupPeople.setAdapter(adapter);

        }
    }


    /**
     * 跳转到修改时间页面
     */

    private void jumpDate() {
        Intent intent = new Intent(this, MonthActivity.class);
        intent.putExtra("isModify", true);
        intent.putExtra("groupId", mGroupId);
        startActivity(intent);
    }


    /**
     * 跳转到修改场名称页面
     */

    private void jumpModifyGroupName() {
        Intent intent = new Intent(this, ModifyGroupNameActivity.class);
        // Passes mGroupName, which onUpdateLogNameEvent keeps current after a rename.
        intent.putExtra("groupName", mGroupName);
        intent.putExtra("groupId", mGroupId);
        startActivity(intent);
    }

    /**
     * 跳转到参与者页面
     */

    private void jumpParticipants() {
        Intent intent = new Intent(this, ParticipantsActivity.class);
        // groupTitle is the raw intent extra and is null if the caller did not supply it.
        intent.putExtra("groupTitle", mGroupTitle);
        intent.putExtra("groupId", mGroupId);
        startActivity(intent);
    }


}

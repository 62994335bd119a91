package com.velreren.youxi.business.main.log.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lqr.adapter.LQRAdapterForRecyclerView;
import com.lqr.adapter.LQRViewHolderForRecyclerView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.velreren.youxi.R;
import com.velreren.youxi.business.addlog.Log;
import com.velreren.youxi.business.chat.loginfo.bean.LogMemberBean;
import com.velreren.youxi.business.chat.util.MyMoonUtils;
import com.velreren.youxi.business.log.group.GroupJoinManager;
import com.velreren.youxi.business.log.loglist.ui.LogNavigator;
import com.velreren.youxi.business.main.log.GuideSceneHelper;
import com.velreren.youxi.common.app.AppManager;
import com.velreren.youxi.common.guide.GuideChecker;
import com.velreren.youxi.common.date.bean.DateBean;
import com.velreren.youxi.common.db.bean.TBMessageBean;
import com.velreren.youxi.common.scene.SceneConstants;
import com.velreren.youxi.common.utils.AppUtils2;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.DensityUtils;
import com.velreren.youxi.common.utils.ImageLoaderUtils;
import com.velreren.youxi.common.utils.LogUtils2;
import com.velreren.youxi.common.utils.ResourceUtils;
import com.velreren.youxi.common.utils.UiUtils;
import com.velreren.youxi.common.utils.UserSession;
import com.velreren.youxi.tag.TagHelper;
import com.velreren.youxi.tag.model.SelectedTag;
import com.velreren.youxi.ui.customui.BGABadgeView;
import com.velreren.youxi.ui.flowlayout.FlowLayout;
import com.velreren.youxi.ui.flowlayout.TagAdapter;
import com.velreren.youxi.ui.flowlayout.TagFlowLayout;
import com.velreren.youxi.util.UserUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows are either year markers or group cards. The view type is the layout id chosen in
 * getItemViewType.
 */
public class NewLogAdapter extends LQRAdapterForRecyclerView<Log>  {


    /**
     * 更新未读数
     */
    public final static int PAYLOAD_UNREAD_MSG = 1;

    /**
     * 更新群名
     */
    public final static int PAYLOAD_LOG_NAME = 2;

    /**
     * 更新是否锁加群成员
     */
    public final static int PAYLOAD_LOCK_MEMBERS = 3;

    /**
     * 更新群的成员名字
     */
    public final static int PAYLOAD_MEMBERS = 4;

    private OnItemClickListener itemClickListener;

    private String projectId;

    /**
     * Holds the list reference passed to the constructor. addLogsToTop and replaceLogs change it
     * in place.
     */
    private List<Log> logs =  new ArrayList<>();
    /**
     * 当前是否年份Item
     */
    private boolean isYearRow = false;

    private Activity activity;

    /**
     * 最后一个未启用的群对应的position
     */
    private int autoStartPosition = -1;


    /**
     * autoStartPosition是否已经绑定过了
     */
    private boolean bound = false;

    private final int maxTagLines = 1;

    private final int maxTagCount = 3;

    public NewLogAdapter(@NonNull Activity context, @NonNull List<Log> data, @NonNull String projectId, OnItemClickListener itemClickListener) {
        super(context, data);
        activity = context;
        this.projectId = projectId;
        this.logs = data;
        this.itemClickListener = itemClickListener;
    }

    /**
     * A row is a year marker when its log id equals, ignoring case, the string form of 107217L.
     * The same test is repeated in findAutoStartPosition.
     */
    private boolean isYearMarker(Log div) {
        return div.getLogid() != null
                && div.getLogid().equalsIgnoreCase(CommonUtils.positiveLongToString(107217L));
    }

    /**
     * 是否展示场景化引导：当前没进入过群，且没教程过群
     */
    private boolean shouldShowGuide() {
        // The join guide needs the list guide to have been completed (listed) and must not have
        // been joined yet. On top of that, GuideChecker must report that a guide is needed.
        boolean listed = false, joined = false;
        Context context = AppManager.getInstance().getContext();
        joined = GuideSceneHelper.isGuideSceneJoined(context);
        listed = GuideSceneHelper.isGuideSceneListed(context);
        boolean needGuide = GuideChecker.isGuideNeeded();
        return needGuide && listed && !joined;
    }

    /**
     * 切换群锁图标
     */
    private void updateLockIcon(LQRViewHolderForRecyclerView helper, Log item, int position) {
        TextView tvAddGroup = helper.getView(R.id.tv_add_group);
        // A joined group has no use for the join button. Its listener is only attached for
        // unjoined groups in bindClickListeners.
        if (item.getAddGroupFlag()) {
            tvAddGroup.setVisibility(View.GONE);
        } else {
            tvAddGroup.setVisibility(View.VISIBLE);
        }
        ImageView ivLock = helper.getView(R.id.iv_lock);
        if (1 == item.getIsEncrypted()) {
            ivLock.setVisibility(View.VISIBLE);
            // An encrypted group shows the open lock once the password is verified or the user has
            // already joined. Otherwise it shows the closed lock.
            if (1 == item.getPasswordVerified() || item.getAddGroupFlag()) {
                ImageLoaderUtils.showResourceImage(R.drawable.unlock, ivLock);
            } else {
                ImageLoaderUtils.showResourceImage(R.drawable.lock, ivLock);
            }
        } else {
            ivLock.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定文本
     */
    private void bindLogItem(LQRViewHolderForRecyclerView helper, Log item, int position) {

        try {
            // Recomputed over the whole list on every bind, so the tip row follows the current
            // list contents.
            autoStartPosition = findAutoStartPosition();
            bound = true;
            if (position == 0) {
                LogUtils2.log(SceneConstants.LOG_TAG, "NewLogAdapter");
            }
            // The join guide is only offered on the first row, only before the scene guide was
            // joined, and only for an unjoined group.
            if (position == 0
                    //是否已经进入过"场景化引导"的群
                    && !GuideSceneHelper.isGuideSceneJoined(activity)) {
                if (!item.getAddGroupFlag()) {//未加群
                    showJoinGuide(helper);
                }
            }
            bindTopIcon(helper, item, position);

            bindLogName(helper, item, position);

            bindUnreadBadge(helper, item, position);

            bindPeopleTags(helper, item.getLogPeople(), item.getIsAllPeople(), item.getStartFlag());

            bindMembers(helper, item, position);

            bindDate(helper, item, position);

            bindStateStyle(helper, item, position);

            //最后消息
            bindLastMessage(helper, item, position);

            //绑定群锁
            updateLockIcon(helper, item, position);

        } catch (Exception e) {
            UiUtils.handleException(e);
        }
    }

    private void bindDate(LQRViewHolderForRecyclerView helper, Log item, final int position) {
        if (helper == null || item == null) {
            return;
        }
        DateBean dateBean = item.getDateBean();
        TextView tvLogMonth = helper.getView(R.id.tv_log_month);
        TextView tvLogDay = helper.getView(R.id.tv_log_day);
        boolean showDate = true;
        // The date is hidden when the previous row has the same effect date and is not a year
        // marker. For example, two consecutive groups with equal dates show the month and day only
        // on the first.
        if (position >= 1) {
            Log current = logs.get(position - 1);
            if (!isYearMarker(current)
                    && current != null && current.getEffectDate().equalsIgnoreCase(item.getEffectDate())) {
                showDate = false;//同一天的，隐藏日期
            }
        }
        // A null DateBean on a row that should show a date leaves the old text in place.
        if (showDate) {
            if (dateBean != null) {
                tvLogMonth.setText(dateBean.getMonth() + "月");
                tvLogDay.setText(dateBean.getDay());
            }
        } else {
            tvLogMonth.setText("");
            tvLogDay.setText("");
        }
    }

    private void bindMembers(LQRViewHolderForRecyclerView helper, Log item, int position) {
        TextView logMember = helper.getView(R.id.log_member);
        List<LogMemberBean> members = item.getMembers();
        String memberNames = joinMemberNames(members);
        logMember.setText(memberNames);
    }

    private void bindLogName(LQRViewHolderForRecyclerView helper, Log item, int position) {
        TextView tvLogName = helper.getView(R.id.log_name);
        tvLogName.setText(item.getLogName());
    }

    private void showJoinGuide(LQRViewHolderForRecyclerView helper) {
        if (helper == null) {
            return;
        }
        View vJoinGuide = helper.getView(R.id.v_guide_scene_join);
        showSceneGuide(vJoinGuide);
    }


    /**
     * 绑定最后消息
     */
    private void bindLastMessage(LQRViewHolderForRecyclerView helper, Log item, int position) {
        if (helper == null || item == null) {
            return;
        }
        // Reset first because row views are reused. It is shown again at the end only when cue-me
        // is set.
        helper.getView(R.id.tv_cue_me).setVisibility(View.GONE);
        RelativeLayout rlLogMsg = helper.getView(R.id.rl_log_msg);
        // Only joined groups with a last message that has content show the message row.
        if (!item.getAddGroupFlag()
                || item.getLastMsgBean() == null
                || item.getLastMsgBean().getContent() == null) {
            rlLogMsg.setVisibility(View.GONE);
            return;
        }

        TBMessageBean tbMessageBean = item.getLastMsgBean();
        rlLogMsg.setVisibility(View.VISIBLE);
        TextView tvLogPeopleName = helper.getView(R.id.tv_log_people_name);
        TextView tvLogContent = helper.getView(R.id.tv_log_content);
        CircleImageView ivLogPeopleImg = helper.getView(R.id.iv_log_people_img);
        String authorName = UserSession.getInstance().chooseRealName(tbMessageBean.getRealName(), tbMessageBean.getSend_msg_username());
        if (!CommonUtils.isNullOrEmpty(authorName)) {
            tvLogPeopleName.setText(authorName + ":");
        }
        // Type 1 shows the message text and every other type shows "[图片]". Type 2 is set as plain
        // text, while all other types go through MyMoonUtils.identifyTags.
        String displayText = tbMessageBean.getMsg_type() == 1 ? tbMessageBean.getContent() : "[图片]";
        if (2 == tbMessageBean.getMsg_type()) {//图片
            tvLogContent.setText(displayText);
        } else {
            MyMoonUtils.identifyTags(activity, tvLogContent, displayText,
                    0);
        }
        ImageLoaderUtils.displayImageOrFile(
                UserUtils.getUserHeaderImg(tbMessageBean.getUid(), tbMessageBean.getSend_msg_user_heaer_pic()),
                ivLogPeopleImg);
        if (item.getCueMeFlag()) {
            helper.getView(R.id.tv_cue_me).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 绑定相关人员
     *
     * @param startFlag   群是否启用
     */
    private void bindPeopleTags(LQRViewHolderForRecyclerView helper, String longerStr, final int isAllPeople, final boolean startFlag) {
        // An empty or null people string returns before any view is touched.
        if (helper == null || CommonUtils.isNullOrEmpty(longerStr)) {
            return;
        }
        String[] peopleArr = longerStr.split(",");
        List<String> people = new ArrayList<>();
        TextView tvLogPeopleNum = helper.getView(R.id.tv_log_people_num);
        // Any value other than 1 lists individual names. A value of 1 shows a single "所有人物" tag.
        if (1 != isAllPeople) {
            if (peopleArr != null) {
                int length = peopleArr.length;
                // At most three names are shown. For example "a,b,c,d,e" has length 5, so the
                // first three tags appear with "等5人". Empty entries are skipped but still counted
                // in the length.
                int visibleSize = length > 3 ? 3 : length;
                if (length > 3) {
                    tvLogPeopleNum.setText("等" + length + "人");
                    tvLogPeopleNum.setVisibility(View.VISIBLE);
                } else {
                    tvLogPeopleNum.setVisibility(View.GONE);
                }
                for (int i = 0; i < visibleSize; i++) {
                    String str = peopleArr[i];
                    if (!CommonUtils.isNullOrEmpty(str)) {
                        people.add(str);
                    }
                }
            } else {
                tvLogPeopleNum.setVisibility(View.GONE);
            }
        } else {
            people.add("所有人物");
            tvLogPeopleNum.setVisibility(View.GONE);
        }
        TagFlowLayout flPeople = helper.getView(R.id.fl_people);
        List<SelectedTag> tags = TagHelper.buildTags(people);
        // Started groups use the normal tag layout and unstarted ones use the greyed variant.
        final int selectTagItemId = startFlag ? R.layout.log_list_people : R.layout.log_list_people_unstart;
        flPeople.setAdapter(new TagAdapter<SelectedTag>(tags) {
            @Override
            public View getView(FlowLayout parent, final int position, SelectedTag s) {
                if (s == null) {
                    return null;
                }
                TextView tvTag = (TextView) LayoutInflater.from(activity).inflate(selectTagItemId, flPeople, false);
                tvTag.setText(s.getName());
                return tvTag;
            }
        });
        //控制一行展示的数量
        AppUtils2.postDelayed(() -> {
            // Runs 20 ms after the adapter is set. limitLines then caps the layout at one line
            // when it reports more than one.
            applyLineLimit(flPeople);
        }, 20);
    }

    private void bindStateStyle(LQRViewHolderForRecyclerView helper, Log item, int position) {
        if (helper == null || item == null) {
            return;
        }
        TextView tvLogState = null;
        TextView logName = helper.getView(R.id.log_name);
        TextView logMember = helper.getView(R.id.log_member);
        if (!item.getStartFlag()) {//未启动
            tvLogState = helper.getView(R.id.tv_log_people_num);
            logName.setTextColor(ResourceUtils.getColorValue(activity, R.color.edit_hint_light_gray));
            logMember.setTextColor(ResourceUtils.getColorValue(activity, R.color.edit_hint_light_gray));
            tvLogState.setTextColor(ResourceUtils.getColorValue(activity, R.color.edit_hint_light_gray));
        } else {
            tvLogState = helper.getView(R.id.tv_log_people_num);
            logName.setTextColor(ResourceUtils.getColorValue(activity, R.color.black_1));
            logMember.setTextColor(ResourceUtils.getColorValue(activity, R.color.apply_project_result_desc));
            tvLogState.setTextColor(ResourceUtils.getColorValue(activity, R.color.light_gray_1));
        }

        RelativeLayout rlAutoStartTips = helper.getView(R.id.rl_auto_start_tips);
        // The auto-start tip appears only on the row whose index equals the last unstarted group.
        // -1 means there is no such row.
        if (autoStartPosition >= 0 && autoStartPosition == position) {
            rlAutoStartTips.setVisibility(View.VISIBLE);
        } else {
            rlAutoStartTips.setVisibility(View.GONE);
        }
    }

    private void bindTopIcon(LQRViewHolderForRecyclerView helper, Log item, int position) {
        ImageView ivTop = helper.getView(R.id.iv_top);
        ivTop.setVisibility(item.getIsTop() == 1 ? View.VISIBLE : View.GONE);
        // The top gap is visible only on the first row.
        helper.getView(R.id.v_item_top_gap).setVisibility(position == 0 ? View.VISIBLE : View.GONE);
    }

    private void bindUnreadBadge(LQRViewHolderForRecyclerView helper, Log item, int position) {
        BGABadgeView bvUnreadNum = helper.getView(R.id.bv_log_list_unread);
        if (item.getAddGroupFlag()) {
            updateUnreadBadge(item, bvUnreadNum);
        } else {
            bvUnreadNum.setVisibility(View.GONE);
        }
    }

    //更新未读数角标
    private void updateUnreadBadge(Log item, BGABadgeView bvUnreadNum) {
        if (item == null || bvUnreadNum == null) {
            return;
        }
        // The count is capped at 99. For example, 150 unread shows "99".
        long unReadMessage = item.getUnReadMessage() <= 99 ? item.getUnReadMessage() : 99;
        if (unReadMessage > 0) {
            bvUnreadNum.setVisibility(View.VISIBLE);
            bvUnreadNum.showTextBadge(CommonUtils.positiveLongToString(unReadMessage));
            bvUnreadNum.getBadgeViewHelper().setBadgeTextSizeSp(12);
            bvUnreadNum.getBadgeViewHelper().setBadgePaddingDp(8);
            bvUnreadNum.getBadgeViewHelper().setBadgeTextColorInt(Color.parseColor("#FFFFFF"));
            bvUnreadNum.getBadgeViewHelper().setBadgeBgColorInt(Color.parseColor("#FC5757"));
            bvUnreadNum.getBadgeViewHelper().setBadgePaddingDp(5);
        } else {
            bvUnreadNum.setVisibility(View.GONE);
        }
    }

    private void bindYearHeader(LQRViewHolderForRecyclerView helper, Log item, int position) {
        TextView tvHeadYear = helper.getView(R.id.tvGroupYear);
        String effectDate = item.getEffectDate();
        // Null or shorter than 10 characters leaves the header text unchanged. Otherwise the first
        // four characters plus "年" are shown.
        if (effectDate != null && effectDate.length() >= 10) {
            String yearStr = effectDate.substring(0, 4);
            tvHeadYear.setText(yearStr + "年");
            // The top gap appears only when the year header is the first row. The bottom gap is
            // always shown.
            if (position == 0) {
                helper.getView(R.id.v_top_gap).setVisibility(View.VISIBLE);
                helper.getView(R.id.v_bottom_gap).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.v_top_gap).setVisibility(View.GONE);
                helper.getView(R.id.v_bottom_gap).setVisibility(View.VISIBLE);
            }
        }
    }

    private void showSceneGuide(View tv) {
        // The guide offset is given in dp and converted to pixels before it is passed on.
        if (shouldShowGuide()) {
            SceneGuideJoinPopUp sceneGuideJoinPopUp = new SceneGuideJoinPopUp(activity);
            new com.lxj.xpopup.XPopup.Builder(activity)
                    . atView(tv)
                    . offsetY(DensityUtils.dpToPx(activity,

                            SceneGuideJoinPopUp.GUIDE_OFFSET_Y))
                    . dismissOnTouchOutside(true)
                    . hasShadowBg(false)
                    . popupAnimation(PopupAnimation.NoAnimation)
                    . asCustom(sceneGuideJoinPopUp)
                    . show();
        }
    }

    /**
     * 找出所有的logs中没启动的最后一个
     */
    private int findAutoStartPosition() {
        int autoStartPosition = -1;
        int size = logs.size();
        String yearDividerIdStr = CommonUtils.positiveLongToString(107217L);
        // Keeps the index of the last log that is non-null, not started and not a year marker.
        // Returns -1 when there is none.
        for (int i = 0; i < size; i++) {
            Log log = this.logs.get(i);
            if (log == null || log.getStartFlag()
                    || log.getLogid() == null
                    || log.getLogid().equalsIgnoreCase(yearDividerIdStr)) {
                continue;
            }
            autoStartPosition = i;
        }
        return autoStartPosition;
    }

    private void limitLines(TagFlowLayout flowLayout) {
        int totalLine = flowLayout.getTotalLine();
        if (totalLine > 1) {
            flowLayout.setMaxLine(1);
        }
    }

    private boolean requiresUnlock(final Log log) {

        // Unlock is needed only for an unjoined, encrypted group whose password has not been
        // verified.
        return !log.getAddGroupFlag()
                && 1 == log.getIsEncrypted()
                && 1 != log.getPasswordVerified();
    }

    private void openLog(final Log log) {
        boolean requiresUnlock = requiresUnlock(log);
        GroupJoinManager.getInstance().joinOrInputPassword(activity, log, projectId, requiresUnlock);
    }

    private void applyLineLimit(TagFlowLayout flPeople) {
        limitLines(flPeople);
    }

    private void onAddGroupClick(Log item, View view) {
        openLog(item);
    }

    private void onLogClick(Log log, View view) {
        if (log == null) {
            return;
        }
        // A group that needs unlocking opens the password popup instead of the session page.
        if (requiresUnlock(log)) {
            GroupJoinManager.getInstance().showInputPwdPopup(activity, log, projectId, false);
        } else {
            openLogPage(log);
        }
    }

    private boolean onLogLongClick(Log log, RelativeLayout rlWholeLog, View view) {
        if (log == null) {
            return true;
        }
        if (itemClickListener != null) {
            itemClickListener.onItemLongClick(rlWholeLog, log);
        }
        // The long press is always consumed, even for a null log or a missing listener.
        return true;
    }

    /**
     * 拼接成员列表为String
     */
    private String joinMemberNames(final List<LogMemberBean> members) {
        // An empty or null list yields null. Null members are skipped.
        if (CollectionUtils.isCollectionEmpty(members)) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        // Each name is followed by "、" and the last separator is removed after the loop. For
        // example, two members A and B give "A、B".
        for (LogMemberBean member : members) {
            if (member == null) {
                continue;
            }
            sb.append(UserSession.getInstance().chooseRealName(member.getRealName(), member.getNickName()))
                    .append("、");
        }
        int len = sb.length();
        if (len > 1) {
            //去掉最后一个"、"
            sb.deleteCharAt(len - 1);
        }
        return sb.toString();
    }


    private void bindClickListeners(LQRViewHolderForRecyclerView h, Log item, int position) {
        RelativeLayout rlWholeLog = h.getView(R.id.rl_whole_log);
        if (rlWholeLog == null) {
            return;
        }

        TextView tvAddGroup = h.getView(R.id.tv_add_group);
        // The join button only gets a listener for unjoined groups. For joined groups
        // updateLockIcon hides it.
        if (!item.getAddGroupFlag()) {
            //加群按钮
            tvAddGroup.setOnClickListener(v -> onAddGroupClick(item, v));
        }
        //群卡片点击效果
        rlWholeLog.setOnClickListener(v -> onLogClick(item, v));
        //长按
        RelativeLayout wholeLog = h.getView(R.id.rl_whole_log);
        wholeLog.setOnLongClickListener(v -> onLogLongClick(item, wholeLog, v));
    }

    public void addLogsToTop(List<Log> newData) {
        if (newData == null) {
            return;
        }
        this.logs.addAll(0, newData);
        // Inserting at index 0 shifts every row, so the last unstarted position is found again.
        autoStartPosition = findAutoStartPosition();
    }

    @Override
    public void convert(LQRViewHolderForRecyclerView helper, Log item, int position) {
        LogUtils2.log("NewLogAdapter", "position=" + position);
        if (item == null || helper == null) return;
        try {
            // Year marker rows only get the year header. They receive no click listeners.
            if (getItemViewType(position) == R.layout.item_log_year) {
                isYearRow = true;
                bindYearHeader(helper, item, position);
            } else {
                isYearRow = false;
                bindLogItem(helper, item, position);
                bindClickListeners(helper, item, position);
            }
        } catch (Exception e) {
            UiUtils.handleException(e);
        }
    }

    public List<Log> getLogs() {
        return logs;
    }

    @Override
    public int getItemViewType(int position) {
        int type = R.layout.item_main_log;
        // Out-of-range positions fall back to the normal group layout.
        if (position < 0 || position >= logs.size()) return type;
        Log log = logs.get(position);
        if (log != null && log.getLogid() != null && isYearMarker(log)) {
            type = R.layout.item_log_year;
        }
        return type;
    }

    public void openLogPage(final Log log) {
        if (log == null) return;
        try {
            LogNavigator.openSession(activity, log, projectId, log.getAddGroupFlag());
        } catch (Exception e) {
            UiUtils.handleException(e);
        }
    }


    public interface OnItemClickListener {

        void onItemLongClick(View itemView, Log log);

    }
    @Override
    public void onBindViewHolder(LQRViewHolderForRecyclerView helper, int position, List<Object> payloads) {
        // With no payload the full bind runs. Otherwise only the first payload is read, and it
        // must be a MonthSelection.
        if (CollectionUtils.isCollectionEmpty(payloads)) {
            onBindViewHolder(helper, position);
        } else {
            Log log = logs.get(position);
            if (log == null)
                return;
            MonthSelection payload = (MonthSelection) payloads.get(0);
            if (payload == null) {
                return;
            }
            int type = payload.getPosition();
            // A selected payload refreshes badge, last message, name, lock and members together
            // and ignores the type code.
            if (payload.getSelected()) {
                bindUnreadBadge(helper, log, position);
                bindLastMessage(helper, log, position);
                bindLogName(helper, log, position);
                updateLockIcon(helper, log, position);
                bindMembers(helper, log, position);
                return;
            }
            // getPosition carries one of the PAYLOAD_* codes. Any other value refreshes nothing.
            switch (type) {
                case PAYLOAD_UNREAD_MSG: {//更新未读数
                    bindUnreadBadge(helper, log, position);
                    bindLastMessage(helper, log, position);
                    break;
                }
                case PAYLOAD_LOG_NAME: {//更新群名
                    bindLogName(helper, log, position);
                    break;
                }
                case PAYLOAD_LOCK_MEMBERS: {//更新是否锁加群成员
                    updateLockIcon(helper, log, position);
                    bindMembers(helper, log, position);
                    break;
                }
                case PAYLOAD_MEMBERS: {//更新群的成员名字
                    bindMembers(helper, log, position);
                    break;
                }
            }
        }
    }

    public void replaceLogs(List<Log> newData) {
        if (newData != null) {
            // A null list leaves the current rows as they are.
            this.logs.clear();
            this.logs.addAll(newData);
        }
    }

}

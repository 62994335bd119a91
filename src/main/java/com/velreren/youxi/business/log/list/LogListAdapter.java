package com.velreren.youxi.business.log.list;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.velreren.youxi.R;
import com.velreren.youxi.business.addlog.Log;
import com.velreren.youxi.business.chat.SessionActivity;
import com.velreren.youxi.business.chat.loginfo.bean.LogMemberBean;
import com.velreren.youxi.common.business.message.MsgIndexManager;
import com.velreren.youxi.common.date.bean.DateBean;
import com.velreren.youxi.common.db.bean.TBSenceUserBean;
import com.velreren.youxi.common.utils.AppUtils2;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.UiUtils;
import com.velreren.youxi.common.utils.UserSession;
import com.velreren.youxi.tag.TagHelper;
import com.velreren.youxi.tag.model.SelectedTag;
import com.velreren.youxi.ui.customui.BGABadgeView;
import com.velreren.youxi.ui.flowlayout.FlowLayout;
import com.velreren.youxi.ui.flowlayout.TagAdapter;
import com.velreren.youxi.ui.flowlayout.TagFlowLayout;
import com.velreren.youxi.util.ListUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter for log rows. Row views are reused through a ViewHolder kept in the view's tag, so every
 * bind must reset all state it touches.
 */
public class LogListAdapter extends BaseAdapter {

    private final int tagMode = 1;
    private final int maxTagCount = 3;

    private String projectId = "";

    private Map<String, List<TBSenceUserBean>> membersByKey = new LinkedHashMap<>();
    private List<Log> logs = new ArrayList<>();

    private int itemLayout;
    private Context context;
    private boolean clickEnabled = true;

    /**
     * The list is kept by reference, not copied, so later changes to it appear after
     * notifyDataSetChanged.
     */
    public LogListAdapter(@NonNull Context context, int resource,
                          String projectId, @NonNull List<Log> objects) {
        this.context = context;
        this.itemLayout = resource;
        this.projectId = projectId;
        this.logs = objects;
        membersByKey.clear();
    }

    private static class ViewHolder {
        TextView nameView;
        TextView dayView;
        TextView monthView;
        TextView peopleNumView;
        TextView memberView;
        TagFlowLayout tagFlow;
        BGABadgeView badgeView;
        TextView addGroupView; // 没加群组的+号按钮
    }

    @Override
    public int getCount() {
        return logs.size();
    }

    @Override
    public Object getItem(int position) {
        return logs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so ids shift when rows are inserted or removed.
        return position;
    }

    /**
     * 只在needClickEvent为true时生效
     */
    private void onItemClick(final Log log, View v,
                             View selfView) {
        // 点击事件
        if (log != null) {
            if (v != null) {
                openSession(log, v);
            }
        }
    }

    /**
     * Both branches set the badge and add-group visibility because recycled rows would otherwise
     * keep the previous row's state. Any exception is caught here so one bad row does not stop the
     * list from drawing.
     */
    private void bindItem(ViewHolder viewHolder, final Log log, int position) {

        try {
            if (log.getAddGroupFlag()) {
                viewHolder.addGroupView.setVisibility(View.GONE);
                long maxUnread = 99;
                long ub = 0;
                maxUnread = 99;
                // Unread count is capped for display, e.g. 150 becomes 99 and 7 stays 7. Zero or
                // negative hides the badge.
                ub = log.getUnReadMessage() > maxUnread ? (maxUnread) : log.getUnReadMessage();
                if (ub > 0) {
                    viewHolder.badgeView.setVisibility(View.VISIBLE);
                    viewHolder.badgeView.showTextBadge(CommonUtils.positiveLongToString(ub));
                    viewHolder.badgeView.getBadgeViewHelper().setBadgeTextSizeSp(12);
                    viewHolder.badgeView.getBadgeViewHelper().setBadgePaddingDp(8);
                    viewHolder.badgeView.getBadgeViewHelper().setBadgeTextColorInt(Color.parseColor("#FFFFFF"));
                    viewHolder.badgeView.getBadgeViewHelper().setBadgeBgColorInt(Color.parseColor("#FC5757"));
                    viewHolder.badgeView.getBadgeViewHelper().setBadgePaddingDp(5);
                } else {
                    viewHolder.badgeView.setVisibility(View.GONE);
                }
            } else {
                viewHolder.badgeView.setVisibility(View.GONE);
                viewHolder.addGroupView.setVisibility(View.VISIBLE);
            }

            viewHolder.nameView.setText(log.getLogName());

            bindPeople(viewHolder, log.getLogPeople(), log.getIsAllPeople());
            viewHolder.memberView.setText(joinMemberNames(log.getMembers()));

            DateBean dateBean = log.getDateBean();

            // With no date bean, the day and month views are left as they are.
            if (dateBean != null) {
                // 设置日志的时间
                viewHolder.monthView.setText(dateBean.getMonth() + "月");
                viewHolder.dayView.setText(dateBean.getDay());
            }
        } catch (Exception ex) {
            UiUtils.handleException(ex);
        }
    }

    /**
     * A null or empty people string returns before the tag flow or count label is touched. A value
     * of 1 for isAllPeople shows one fixed "所有人物" tag. Otherwise at most three names are shown,
     * and a count label is added above three. For example, "a,b,c,d,e" gives tags a, b and c plus
     * "等5人".
     */
    private void bindPeople(ViewHolder vh, final String people, final int isAllPeople) {
        if (vh == null || CommonUtils.isNullOrEmpty(people)) {
            return;
        }

        String[] peopleArr = people.split(",");
        List<String> peopleList = new ArrayList<>();

        if (1 != isAllPeople) {
            if (peopleArr != null) {
                int count = peopleArr.length;
                int maxCount = 3;
                int max = count > maxCount ? maxCount : count;

                if (count > maxCount) {
                    vh.peopleNumView.setText("等" + count + "人");
                    vh.peopleNumView.setVisibility(View.VISIBLE);
                } else {
                    vh.peopleNumView.setVisibility(View.GONE);
                }


                // Only the first three entries are checked. Empty ones among them are dropped, not
                // replaced by later names, so "a,,b,c" shows a and b.
                for (int i = 0; i < max; i++) {
                    String item = peopleArr[i];
                    if (!CommonUtils.isNullOrEmpty(item)) {
                        peopleList.add(item);
                    }
                }
            } else {
                vh.peopleNumView.setVisibility(View.GONE);
            }
        } else {
            peopleList.add("所有人物");
            vh.peopleNumView.setVisibility(View.GONE);
        }

        List<SelectedTag> tags = TagHelper.buildTags(peopleList);

        TagAdapter<SelectedTag> adapter = new TagAdapter<SelectedTag>(tags) {
            @Override
            public View getView(FlowLayout parent, final int position, SelectedTag t) {
                if (t == null) {
                    return null;
                }
                TextView tv = (TextView) LayoutInflater.from(context)
                        .inflate(R.layout.log_list_people, vh.tagFlow, false);

                tv.setText(t.getName());

                return tv;
            }
        };

        vh.tagFlow.setAdapter(adapter);

        // The line count comes from the flow layout's layout pass, so it is read 20 ms after the
        // adapter is set rather than at once.
        AppUtils2.postDelayed(new Runnable() {
            public void run() {
                scheduleCollapse(vh);
            }
        }, 20);
    }

    /**
     * Limits the tag flow to one visible line, but only when the tags span more than one line.
     */
    private void collapseTags(final ViewHolder vh) {
        int maxLine = 1;
        // 集合折叠
        if (vh.tagFlow.getTotalLine() > maxLine) {
            vh.tagFlow.setMaxLine(maxLine);
        }
    }

    private void scheduleCollapse(final ViewHolder vh) {
        collapseTags(vh);
    }

    /**
     * Joins display names with "、", e.g. two members give "A、B". Each name is picked from real
     * name and nickname by UserSession. Returns null for a null or empty list. Returns "" when
     * every entry is null.
     */
    private String joinMemberNames(final List<LogMemberBean> members) {
        if (CollectionUtils.isCollectionEmpty(members)) {
            return null;
        }

        StringBuffer buf = new StringBuffer();

        for (LogMemberBean m : members) {
            if (m != null) {
                String name = UserSession.getInstance().chooseRealName(m.getRealName(),
                        m.getNickName());
                buf.append(name).append("、");
            }
        }

        // Drops the separator added after the last name.
        if (buf.length() > 1) {
            buf.deleteCharAt(buf.length() - 1);
        }

        return buf.toString();
    }

    /**
     * The listener is set on every bind, so a recycled row opens the log it shows now, not the one
     * it was first built for.
     */
    private void bindClick(final Log log, final View view) {
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onItemClick(log, view, v);
            }
        });
    }


    /**
     * A holder is built only for freshly inflated rows. Recycled rows get theirs back from the
     * tag. A click listener is bound only while clicks are enabled.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        new StringBuilder().append("position=").append(position).append(", viewNull=").append(convertView == null).toString();
        ViewHolder viewHolder = null;

        try {
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(itemLayout, null, true);
                viewHolder.nameView = convertView.findViewById(R.id.log_name);
                viewHolder.tagFlow = convertView.findViewById(R.id.fl_people);
                viewHolder.memberView = convertView.findViewById(R.id.log_member);
                viewHolder.peopleNumView = convertView.findViewById(R.id.tv_log_people_num);
                viewHolder.badgeView = convertView.findViewById(R.id.bv_log_list_unread);
                viewHolder.addGroupView = convertView.findViewById(R.id.tv_add_group);
                // 设置日期时间
                viewHolder.dayView = convertView.findViewById(R.id.tv_log_day);
                viewHolder.monthView = convertView.findViewById(R.id.tv_log_month);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // 日志对象
            Log log = (Log) getItem(position);

            bindItem(viewHolder, log, position);

            if (clickEnabled) {
                bindClick(log, convertView);
            }
        } catch (Exception ex) {
            UiUtils.handleException(ex);
        }

        return convertView;
    }

    /**
     * Opens the chat session for a log. Repeated taps are dropped by the fast-click guard.
     * Failures are caught and handled, never thrown.
     */
    public void openSession(final Log log, final View view) {
        try {
            if (ListUtil.isNotFastClick() && log != null) {
                Intent intent = new Intent(context, SessionActivity.class);
                intent.putExtra("logCreateUserId", log.getUserId());
                intent.putExtra("groupId", log.getLogid());
                intent.putExtra("groupName", log.getLogName());
                // logType is put only for "多人" logs. Other logs carry no logType extra.
                if ("多人".equals(log.getLogType())) {
                    intent.putExtra("logType", 2);
                }

                intent.putExtra("peopleCount", CommonUtils.intToString(log.getPeopleCount()));
                intent.putExtra("projectId", "" + projectId);

                boolean hadUnreadMsg = log.getUnReadMessage() > 0;

                intent.putExtra("maxIndex", MsgIndexManager.getInstance().getMaxIndex(log.getLogid()));
                intent.putExtra("hadUnreadMsgCount", hadUnreadMsg);

                context.startActivity(intent);
            }
        } catch (Exception ex) {

            UiUtils.handleException(ex);
        }
    }

    /**
     * Replaces the list reference only. The caller still has to call notifyDataSetChanged.
     */
    public void setLogs(List<Log> data) {
        this.logs = data;
    }

    public boolean isClickEnabled() {
        return clickEnabled;
    }

    /**
     * Only rows bound after this call see the change. Rows already bound keep their listener.
     */
    public void setClickEnabled(boolean needClickEvent) {
        this.clickEnabled = needClickEvent;
    }
}

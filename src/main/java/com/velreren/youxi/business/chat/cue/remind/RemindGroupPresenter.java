/*
 * Loads the member list for a group id through LogGroupUtil.getOtherMembers and hands it straight
 * back to the activity on the calling thread.
 */
package com.velreren.youxi.business.chat.cue.remind;

import androidx.annotation.NonNull;

import com.velreren.youxi.business.chat.loginfo.bean.LogMemberBean;
import com.velreren.youxi.business.log.group.LogGroupUtil;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BasePresenter;

import java.util.List;

public class RemindGroupPresenter extends BasePresenter<IRemindGroupView> {
    private IRemindGroupView view;

    public RemindGroupPresenter(BaseActivity context) {
        super(context);
        // The context must also implement IRemindGroupView, or this cast throws
        // ClassCastException.
        view = (IRemindGroupView) context;
    }

    public List<LogMemberBean> loadGroupMembers(@NonNull final String groupId) {
        // The result is returned as is; the activity checks it for null or empty.
        return LogGroupUtil.getOtherMembers(groupId);
    }
}

/*
 * Shows one notification passed in as a JSON string and marks it read when the page opens. init
 * injects the routed extras and falls back to the data extra when notificationJsonStr is absent.
 * It then parses the entity and builds the binder that initView binds, so init must run before
 * initView.
 */
package com.velreren.youxi.business.notification;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.velreren.youxi.R;
import com.velreren.youxi.business.main.msg.MsgPresenter;
import com.velreren.youxi.business.notification.view.NotificationDetailBinder;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BasePresenter;
import com.velreren.youxi.common.db.bean.NotificationEntity;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.json.JsonUtils;
import com.velreren.youxi.common.utils.TitleBarUtils;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

@Route(path = "/app/msgDetail")
public class NotificationDetailActivity extends BaseActivity {
    private NotificationDetailBinder notificationDetailView;

    @Autowired(name = "notificationJsonStr")
    public String mJsonStr;

    @BindView(R.id.tb_msg_detail)
    CommonTitleBar mTb;

    @Autowired(name = "msgFlag")
    public boolean mMsgFlag = true;

    @Override
    public void init() {
        ARouter.getInstance().inject(this);

        if (mJsonStr == null) {
            mJsonStr = getIntent().getStringExtra("data");
        }

        mNotificationEntity = JsonUtils.parseObject(mJsonStr, NotificationEntity.class);
        notificationDetailView = new NotificationDetailBinder(this, mNotificationEntity);


        // Marking as read is skipped when parsing yields no entity or the entity has no id.
        if (mNotificationEntity != null && mNotificationEntity.getId() != null) {
            MsgPresenter.markMessagesRead(CommonUtils.positiveLongToString(mNotificationEntity.getId()), null, mMsgFlag);
        }
    }

    @Override
    public void initListener() {
        TitleBarUtils.initTitleBar(mTb, this);
    }

    @Override
    public void initView() {
        notificationDetailView.bind();
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_notification_detail;
    }

    /**
     * Set in init and shared with the binder built there.
     */
    private NotificationEntity mNotificationEntity;
}

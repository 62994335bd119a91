/*
 * Shows a paged notification list. Each page is read from the local database first, and the server
 * is asked only when the local page comes back short. maxId is the cursor for both sources, and
 * isLoading stops a second load from starting while one is running. Subclasses change the source,
 * the type filter and the cleared unread group by overriding loadFromDb, transType and
 * clearCustom. An EventBus subscription refreshes the list when an AvatarHolder event arrives.
 */
package com.velreren.youxi.business.notification;

import android.widget.ArrayAdapter;

import butterknife.BindView;

import com.velreren.youxi.R;
import com.velreren.youxi.api.ApiUrls;
import com.velreren.youxi.app.base.BaseApp;
import com.velreren.youxi.business.notification.handler.NotificationHandler;
import com.velreren.youxi.business.notification.service.NotificationService;
import com.velreren.youxi.business.notification.service.NotificationServiceImpl;
import com.velreren.youxi.business.notification.view.NotificationListController;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.bean.CommonBean;
import com.velreren.youxi.common.business.message.service.UnReadMessageService;
import com.velreren.youxi.common.business.message.service.UnReadMessageServiceImpl;
import com.velreren.youxi.common.db.bean.NotificationEntity;
import com.velreren.youxi.common.http.HttpClient2;
import com.velreren.youxi.common.http.HttpResponseHandler;
import com.velreren.youxi.common.login.LoginManager;
import com.velreren.youxi.common.login.User;
import com.velreren.youxi.common.pingback.annotation.PageViewPingBack;
import com.velreren.youxi.common.pingback.annotation.StayingTimePingBack;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.CollectionHelper;
import com.velreren.youxi.common.utils.TitleBarUtils;
import com.velreren.youxi.common.utils.ToastUtils;
import com.velreren.youxi.holder.AvatarHolder;
import com.velreren.youxi.holder.CityHolder;
import com.velreren.youxi.util.ParseUtils;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 消息处理页面
 */
@PageViewPingBack(rpage = "news")
@StayingTimePingBack(rpage = "news")
public class NotificationActivity extends BaseActivity<INotificationView, NotificationPresenter> {
    /**
     * Paging cursor: Long.MAX_VALUE before the first page, then the id of the last entity appended
     * from either source.
     */
    private Long maxId = Long.MAX_VALUE;
    /**
     * Set when a load starts; reset when the database supplies a full page and in both server
     * callbacks.
     */
    private boolean isLoading = false;

    private NotificationListController notificationView = new NotificationListController(this);
    private NotificationService notificationService = new NotificationServiceImpl();
    private UnReadMessageService unReadMessageService = new UnReadMessageServiceImpl();
    public NotificationService getNotificationService() {
        return notificationService;
    }

    public UnReadMessageService getUnReadMessageService() {
        return unReadMessageService;
    }

    @BindView(R.id.tb_notification)
    CommonTitleBar mTb;

    @Override
    public void init() {
        // Registered here and unregistered in onDestroy, so onUpdateTodoListEvent only fires while
        // the activity exists.
        EventBus.getDefault().register(this);
        TitleBarUtils.initTitleBar(mTb, this);
    }

    @Override
    public void initView() {
        clear();
        notificationView.setup();
    }


    /**
     * 清理之前数据
     */
    public void clear() {
        this.maxId = Long.MAX_VALUE;
        this.isLoading = false;
        clearCustom();

        CityHolder event = new CityHolder("");
        EventBus.getDefault().post(event);
    }


    @Override
    protected NotificationPresenter createPresenter() {
        return new NotificationPresenter(this);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_notification;
    }

    /**
     * A full local page ends the load. An empty or partial page falls through to the server: for
     * example, 4 local rows are appended, maxId moves to the fourth row's id, and that id is sent
     * as msgIndex.
     */
    public void load(ArrayAdapter<NotificationEntity> adapter) {
        User user = LoginManager.getLoginedUser();
        if (user == null || isLoading) {
            return;
        }

        isLoading = true;

        boolean mHasNext = loadFromDb(user, adapter);

        if (!mHasNext) {
            loadFromServer(user, adapter);
        } else {
            isLoading = false;
        }
    }

    protected boolean loadFromDb(User user, ArrayAdapter<NotificationEntity> adapter) {
        List<NotificationEntity> entities = notificationService.findBy(maxId, PAGE_SIZE, transType());
        if (CollectionUtils.isCollectionEmpty(entities)) {
            return false;
        }

        maxId = entities.get(entities.size() - 1).getId();
        adapter.addAll(entities);
        adapter.notifyDataSetChanged();

        return entities.size() == PAGE_SIZE;
    }


    /**
     * 清理定制数据
     */
    protected void clearCustom() {
        User user = LoginManager.getLoginedUser();
        if (user != null) {
            unReadMessageService.clear(NotificationHandler.groupIdFor(105), user.getUserId());
        }
    }


    protected String transType() {
        // The same joined type string filters both the database query and the server URL.
        return CollectionHelper.join(NOTIFICATION_TYPE);
    }

    private void loadFromServer(User user, final ArrayAdapter<NotificationEntity> adapter) {
        if (null != mPresenter) {
            mPresenter.showProgressDialog();
        }

        // The uid, the maxId cursor as msgIndex, PAGE_SIZE and the type filter are concatenated
        // straight into the query string.
        HttpClient2
                .getInstance().get(ApiUrls.URL_SYSTEM_MESSAGE_LIST + "?uid=" +
                        user.getUserId() + "&msgIndex=" +
                        String.valueOf(maxId) + "&pageSize=" +
                        String.valueOf(PAGE_SIZE) + "&transType=" + transType(),
                new HttpResponseHandler<CommonBean>() {


                    @Override
                    public void onFailure(final int errCode, final String eresp) {
                        if (null != mPresenter) {
                            mPresenter.dismissProgressDialog();
                        }

                        isLoading = false;

                        ToastUtils.showNoResponseTip(BaseApp.getContext());
                    }

                    @Override
                    public void onSuccess(final CommonBean bean) {
                        // The finally block resets isLoading even on the early return for a null
                        // or unsuccessful body.
                        try {
                            mPresenter.dismissProgressDialog();

                            if (null == bean || !bean.isSuccessful()) {
                                ToastUtils.showNoResponseTip(BaseApp.getContext());
                                return;
                            }

                            List<NotificationEntity> entities = ParseUtils.parse(bean.getData());

                            if (CollectionUtils.isCollectionNotEmpty(entities)) {
                                maxId = entities.get(entities.size() - 1).getId();

                                // Server rows are also stored locally, so later loads can find
                                // them in the database.
                                notificationService.insert(entities);
                                adapter.addAll(entities);
                                adapter.notifyDataSetChanged();
                            }
                        } finally {
                            isLoading = false;
                        }
                    }

                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, where the list can be refreshed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateTodoListEvent(AvatarHolder event) {
        if (notificationView == null) {
            return;
        }

        notificationView.refresh();
    }

    public String getHeaderPlaceHolder() {
        return "消息";
    }

    public void setNotificationService(NotificationService notificationService) {
        this.notificationService = notificationService;
    }

    public void setUnReadMessageService(UnReadMessageService unReadMessageService) {
        this.unReadMessageService = unReadMessageService;
    }

    /**
     * Rows per page for both the database query and the server request.
     */
    public static int PAGE_SIZE = 10;

    public static List<Integer> NOTIFICATION_TYPE = Arrays.asList(102, 103, 104, 105, 109, 110, 111);

    public static String TODO_TYPE = "101";


}

/*
 * Pages notification entities for a message list, reading each page from the local store through
 * NotificationService and falling back to a server request when the local page is short, then
 * handing results to a GotDataListener. A single msgIndex cursor, taken from the id of the last
 * entity of each page, is shared by the local and remote paths and reset to Long.MAX_VALUE on
 * refresh. The loading and canLoadMore flags stop overlapping requests, and stop further remote
 * fetches after an empty reply. Separate helpers mark messages read on the server and then in the
 * database through NotificationDao, publishing EventBus holder events on success, or flip read
 * status in adapter lists.
 */
package com.velreren.youxi.business.main.msg;

import com.alibaba.fastjson.JSON;
import com.velreren.youxi.api.ApiUrls;
import com.velreren.youxi.app.base.BaseApp;
import com.velreren.youxi.business.main.approve.ApproveAdapter;
import com.velreren.youxi.business.notification.service.NotificationService;
import com.velreren.youxi.business.notification.service.NotificationServiceImpl;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BasePresenter;
import com.velreren.youxi.common.bean.CommonBean;
import com.velreren.youxi.common.db.DBTbOperator;
import com.velreren.youxi.common.db.bean.NotificationEntity;
import com.velreren.youxi.common.http.HttpClient2;
import com.velreren.youxi.common.http.HttpResponseHandler;
import com.velreren.youxi.common.http.RequestParams2;
import com.velreren.youxi.common.login.LoginManager;
import com.velreren.youxi.common.login.User;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.CollectionHelper;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.ToastUtils;
import com.velreren.youxi.holder.ImageHolder;
import com.velreren.youxi.holder.RemarkHolder;
import com.velreren.youxi.holder.SubjectHolder;
import com.velreren.youxi.util.ParseUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MsgPresenter extends BasePresenter<IMsgView> {

    /**
     * Page size used both for the local findBy query and the remote pageSize parameter;
     * loadLocalPage treats a page of exactly this size as full.
     */
    public static int pageSize = 10;
    /**
     * Message types joined by getTypesString, then passed to findBy and sent as transType.
     */
    public static List<Integer> messageTypes = Arrays.asList(102, 103, 104, 105, 109, 110, 111);
    /**
     * Type value that NotificationDao's SQL compares against: the unread queries and markAllRead
     * skip rows of this type, while countUnreadOfType counts only it.
     */
    public static String excludedType = "101";
    /**
     * Cleared at the start of each remote success and set again only when the reply held entities,
     * so after an empty or unsuccessful reply fetchRemotePage does nothing until refresh or
     * resetState; a network failure leaves it unchanged.
     */
    private boolean canLoadMore = true;
    /**
     * True from the start of fetchRemotePage until one of its callbacks runs; tryLoadNext and
     * refresh return early while it is set.
     */
    private boolean loading = false;
    /**
     * Paging cursor: Long.MAX_VALUE before the first page, then the id of the last entity
     * delivered, passed to findBy and sent as msgIndex in the request URL.
     */
    private Long msgIndex = Long.MAX_VALUE;
    private NotificationService notificationService = new NotificationServiceImpl();
    private GotDataListener dataListener;
    private NotificationDao notificationDao;

    public MsgPresenter(BaseActivity context, GotDataListener listener) {
        super(context);
        this.dataListener = listener;
        notificationDao = new NotificationDao();
    }

    private void deliverEmptyData() {
        deliverData(new ArrayList<>(), false);
    }

    /**
     * refreshFlag is passed through so the listener can tell a reload from an appended page; with
     * no listener the data is dropped.
     */
    private void deliverData(List<NotificationEntity> entities, boolean refreshFlag) {
        if (this.dataListener != null) {
            this.dataListener.gotData(entities, refreshFlag);
        }
    }

    /**
     * Static so callers without a presenter can use it; msgIds goes unchanged into the messageIds
     * parameter. Only after a successful reply is the local row updated and an ImageHolder (when
     * isImage) or RemarkHolder event posted carrying the same msgIds string; on failure local read
     * status is left as it was.
     */
    public static void markMessagesRead(final String msgIds, final String projectId, final boolean isImage) {

        RequestParams2 params = new RequestParams2();
        params.add("uid", LoginManager.getUserId());
        params.add("messageIds", msgIds);

        HttpClient2.getInstance()
                .post(ApiUrls.URL_SYSTEM_UPDATE_READ_STATUS,
                        params,
                        new HttpResponseHandler<CommonBean>() {
                            @Override
                            public void onSuccess(final CommonBean bean) {
                                if (bean != null && bean.isSuccessful()) {
                                    // A new DAO is created because this static method has no
                                    // presenter field to use; markReadById looks up the row whose
                                    // id equals the whole msgIds string.
                                    NotificationDao dao = new NotificationDao();
                                    dao.markReadById(msgIds, projectId);
                                    if (isImage) {
                                        ImageHolder imageHolder = new ImageHolder(msgIds);
                                        EventBus.getDefault().post(imageHolder);
                                    } else {
                                        RemarkHolder remarkHolder = new RemarkHolder(msgIds);
                                        EventBus.getDefault().post(remarkHolder);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(int errCode, String eresp) {
                            }
                        });
    }

    private void markProjectRead(final long projectId) {
        this.notificationDao.markAllRead(projectId);
    }

    private void saveEntity(NotificationEntity bean) {
        if (null == bean) {
            return;
        }
        DBTbOperator.getInstance().saveOrUpdate(bean);
    }

    /**
     * Returns the index of the entity whose id string matches msgId ignoring case, after setting
     * its readStatus to 1 and saving it; returns -1 when the list is empty or nothing matches.
     * Null entries still advance the counter so the index lines up with the list, e.g. [null,
     * entity id 7] with msgId "7" returns 1.
     */
    public int markEntityReadInList(final String msgId, List<NotificationEntity> list) {
        if (CollectionUtils.isCollectionEmpty(list)) {
            return -1;
        }

        if (CollectionUtils.isCollectionNotEmpty(list)) {
            int position = -1;
            for (NotificationEntity entity : list) {
                position++;
                if (null == entity) {
                    continue;
                }
                String strId = CommonUtils.positiveLongToString(entity.getId());
                if (null != strId && strId.equalsIgnoreCase(msgId)) {
                    entity.setReadStatus(1);
                    this.saveEntity(entity);
                    return position;
                }
            }
        }
        return -1;
    }

    /**
     * Builds a string of unread ids from getUnreadList, each followed by a comma, so ids 5 and 9
     * give "5,9," and no unread rows give an empty string; readStatus is checked again so only
     * rows with status 0 are added.
     */
    public String getUnreadIdsJoined(final long projectId) {
        StringBuffer buffer = new StringBuffer();
        List<NotificationEntity> list = this.notificationDao.getUnreadList(projectId);
        if (CollectionUtils.isCollectionNotEmpty(list)) {
            for (NotificationEntity entity : list) {
                if (null == entity) {
                    continue;
                }
                if (entity.getReadStatus() == 0) {
                    buffer.append(entity.getId() + ",");
                }
            }
        }
        return buffer.toString();
    }

    /**
     * Reads the adapter's list and returns markEntityReadInList's position, or -1 for a null
     * adapter.
     */
    public int markReadInApprove(final String msgId, ApproveAdapter msgApproveAdapter) {
        if (null == msgApproveAdapter) {
            return -1;
        }
        List<NotificationEntity> list = msgApproveAdapter.getData();
        return markEntityReadInList(msgId, list);
    }

    /**
     * Same lookup as markReadInApprove, but over a MsgAdapter's data.
     */
    public int markReadInAdapter(final String msgId, MsgAdapter msgAdapter) {
        if (null == msgAdapter) {
            return -1;
        }
        List<NotificationEntity> list = msgAdapter.getData();
        return markEntityReadInList(msgId, list);
    }

    /**
     * Parses one notification from JSON with fastjson and saves or updates it; empty content or a
     * null parse result is skipped.
     */
    public void saveFromJson(final String content) {
        if (CommonUtils.isNullOrEmpty(content)) {
            return;
        }
        NotificationEntity entity = JSON.parseObject(content, NotificationEntity.class);

        if (null == entity) {
            return;
        }

        DBTbOperator.getInstance().saveOrUpdate(entity);
    }

    public interface GotDataListener {
        void gotData(final List<NotificationEntity> entities, boolean refreshFlag);
    }

    /**
     * Loads the next page. The local page is tried first and the server is asked only when that
     * page is not full, so a short local page is delivered and then followed by a remote one.
     * Nothing happens without a logged-in user or while a remote request is in flight.
     */
    public void tryLoadNext() {

        User user = LoginManager.getLoginedUser();

        if (null == user) {
            return;
        }

        if (loading) {
            return;
        }

        boolean canLoadLocal = loadLocalPage(false);

        if (!canLoadLocal) {
            fetchRemotePage(user, false);
        } else {
            loading = false;
        }
    }

    /**
     * With refreshFlag the cursor restarts from Long.MAX_VALUE. An empty result returns false and
     * delivers nothing. Otherwise the page is delivered, msgIndex moves to its last id, and true
     * is returned only for a full page; 7 rows of 10 returns false, so tryLoadNext goes remote.
     */
    public boolean loadLocalPage(boolean refreshFlag) {
        if (refreshFlag) {
            msgIndex = Long.MAX_VALUE;
        }

        List<NotificationEntity> list;

        list = this.notificationService.findBy(msgIndex, pageSize, getTypesString());

        if (CollectionUtils.isCollectionEmpty(list)) {
            return false;
        } else {
            msgIndex = list.get(list.size() - 1).getId();
            deliverData(list, refreshFlag);
            return list.size() == pageSize ? true : false;
        }
    }

    /**
     * Query values travel in the URL while the posted params stay empty; the cursor used is
     * whatever the last local or remote page left in msgIndex.
     */
    public void fetchRemotePage(User user, boolean refreshFlag) {

        if (!canLoadMore) {
            return;
        }

        // Set before the request so tryLoadNext and refresh ignore calls until a callback clears
        // it.
        this.loading = true;

        showProgressDialog();

        RequestParams2 params = new RequestParams2();

        String url = ApiUrls.URL_SYSTEM_MESSAGE_LIST
                + "?uid="
                + user.getUserId()
                + "&msgIndex="
                + String.valueOf(msgIndex)
                + "&pageSize="
                + String.valueOf(pageSize)
                + "&transType=" + getTypesString();

        HttpClient2.getInstance()
                .post(url,
                        params,
                        new HttpResponseHandler<CommonBean>() {

                            @Override
                            public void onFailure(int errCode, String eresp) {
                                dismissProgressDialog();

                                loading = false;

                                // The listener still gets a call, with an empty list and
                                // refreshFlag false.
                                deliverEmptyData();

                                ToastUtils.showNoResponseTip(BaseApp.getContext());
                            }

                            @Override
                            public void onSuccess(final CommonBean bean) {
                                dismissProgressDialog();
                                boolean data = false;
                                try {
                                    // Assumed false until the reply proves to hold entities, so
                                    // any other outcome stops later remote fetches.
                                    canLoadMore = false;
                                    if (null != bean && bean.isSuccessful()) {
                                        List<NotificationEntity> list = ParseUtils.parse(bean.getData());
                                        boolean hasData = CollectionUtils.isCollectionNotEmpty(list);
                                        data = hasData;
                                        if (hasData) {
                                            // The cursor moves to the last id received, then the
                                            // entities are stored through notificationService and
                                            // delivered with the caller's refreshFlag.
                                            msgIndex = list.get(list.size() - 1).getId();
                                            notificationService.insert(list);
                                            deliverData(list, refreshFlag);
                                            canLoadMore = true;
                                        }
                                    } else {
                                        ToastUtils.showNoResponseTip(BaseApp.getContext());
                                    }
                                } finally {
                                    // Cleared in finally so an exception while parsing or storing
                                    // still lets later loads run.
                                    loading = false;
                                }

                                // An unsuccessful or empty reply ends in an empty delivery with
                                // refreshFlag false, after loading has been cleared.
                                if (!data) {
                                    deliverEmptyData();
                                }
                            }
                        });
    }

    /**
     * Restarts paging from the server: canLoadMore and the cursor are reset before the login
     * check, then the first page is fetched with refreshFlag true. It is ignored while a request
     * is in flight and, unlike tryLoadNext, skips the local store.
     */
    public void refresh() {
        if (loading) {
            return;
        }
        canLoadMore = true;
        msgIndex = Long.MAX_VALUE;
        User user = LoginManager.getLoginedUser();
        if (null == user) {
            return;
        }
        fetchRemotePage(user, true);
    }

    /**
     * Sends msgId with isAll set to 1. On success every local row not of excludedType is marked
     * read through markProjectRead, and a SubjectHolder carrying msgId is posted. An empty msgId
     * sends nothing, and failures are ignored.
     */
    public void markReadOnServer(final String msgId, final long projectId) {
        if (CommonUtils.isNullOrEmpty(msgId)) {
            return;
        }

        RequestParams2 params = new RequestParams2();
        params.add("uid", LoginManager.getUserId());
        params.add("messageIds", msgId);
        params.add("isAll", CommonUtils.intToString(1));

        HttpClient2.getInstance()
                .post(ApiUrls.URL_SYSTEM_UPDATE_READ_STATUS,
                        params,
                        new HttpResponseHandler<CommonBean>() {
                            @Override
                            public void onSuccess(final CommonBean bean) {
                                if (bean != null && bean.isSuccessful()) {
                                    markProjectRead(projectId);
                                    SubjectHolder subjectHolder = new SubjectHolder(msgId);
                                    EventBus.getDefault().post(subjectHolder);
                                }
                            }

                            @Override
                            public void onFailure(int errCode, String eresp) {
                            }
                        });
    }

    /**
     * Returns paging to its starting state without a request, which re-enables remote fetches.
     */
    public void resetState() {
        this.canLoadMore = true;
        msgIndex = Long.MAX_VALUE;
        loading = false;
    }

    /**
     * Used for both the local query and the transType URL parameter, so both paths filter on the
     * same types.
     */
    public String getTypesString() {
        return CollectionHelper.join(messageTypes);
    }

    /**
     * Marks the stored rows read first, then the adapter's in-memory entities.
     */
    public void markProjectAndAdapterRead(MsgAdapter adapter,
                                          final long projectId) {
        markProjectRead(projectId);
        markAdapterRead(adapter);
    }

    /**
     * Changes only the entities held in the adapter's list; nothing is saved to the database here.
     */
    public void markAdapterRead(MsgAdapter adapter) {
        if (null == adapter) {
            return;
        }
        List<NotificationEntity> list = adapter.getData();
        if (CollectionUtils.isCollectionNotEmpty(list)) {
            for (NotificationEntity entity : list) {
                if (null == entity) {
                    continue;
                }
                if (entity.getReadStatus() == 0) {
                    entity.setReadStatus(1);
                }
            }
        }
    }
}

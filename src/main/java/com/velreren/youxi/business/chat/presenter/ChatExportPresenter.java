/*
 * Loads a group's sent messages page by page for an export list, reading 20 rows per page from the
 * local tb_message table and asking the server's history endpoint when a local page comes back
 * empty. Every result goes into messageList, which is shared by reference with the
 * ChatExportAdapter that setAdapter builds once and afterwards only notifies. Server replies are
 * inserted at the front of the list and also written to the database, so later requests can find
 * those rows locally. Callers drive it through loadData or reloadData with a 1-based page number.
 */
package com.velreren.youxi.business.chat.presenter;

import android.annotation.SuppressLint;

import com.velreren.youxi.api.ApiUrls;
import com.velreren.youxi.app.base.BaseApp;
import com.velreren.youxi.business.chat.ISessionAtView;
import com.velreren.youxi.business.chat.adapter.ChatExportAdapter;
import com.velreren.youxi.business.chat.bean.MessageBean;
import com.velreren.youxi.business.chat.bean.MessagelistBean;
import com.velreren.youxi.business.chat.bean.MessagesBean;
import com.velreren.youxi.business.chat.model.ChatMessageHelper;
import com.velreren.youxi.business.chat.ui.bean.Message;
import com.velreren.youxi.business.chat.ui.fragments.ChatExportFragment;
import com.velreren.youxi.business.chat.util.BeanUtils;
import com.velreren.youxi.common.app.AppConfig;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BasePresenter;
import com.velreren.youxi.common.db.DBTbOperator;
import com.velreren.youxi.common.db.bean.TBMessageBean;
import com.velreren.youxi.common.http.HttpClient2;
import com.velreren.youxi.common.http.HttpResponseHandler;
import com.velreren.youxi.common.http.RequestParams2;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话的业务逻辑
 */
public class ChatExportPresenter extends BasePresenter<ISessionAtView> {

    /**
     * One list instance, handed to the adapter and mutated in place and never reassigned, so
     * notifyDataSetChanged sees every change.
     */
    private final List<Message> messageList = new ArrayList<>();
    private ChatExportAdapter exportAdapter;

    private ChatExportFragment exportFragment;

    /**
     * 1-based page index; loadData stores it here, but loadMessagesFromDb works from its own
     * parameter.
     */
    private int pageNum ;
    private String groupId;


    /**
     * Constructor.
     *
     * @param context        the context
     * @param currentGroupId the current group id
     * @param iSessionAtView the i session at view
     */
    public ChatExportPresenter(final BaseActivity context, final String currentGroupId, ChatExportFragment iSessionAtView) {
        super(context);
        this.exportFragment = iSessionAtView;
        this.groupId = currentGroupId;
        this.pageNum=1;
    }

    /**
     * Load messages from server.
     *
     * @param fromMessageId the from message id
     */
    private void loadMessagesFromServer(final String fromMessageId) {
        // A null id stops the request, but the empty string that getLastSentMsgId returns still
        // passes this check and is sent as index.
        if (CommonUtils.isNullOrEmpty(groupId) || fromMessageId == null) {
            return;
        }

        RequestParams2 requestParams = new RequestParams2();
        requestParams.add("uid", AppConfig.imei);
        requestParams.add("sceneId", groupId);
        requestParams.add("index", fromMessageId);
        requestParams.add("num", "20"); // 获取的数量，固定每次分页提取20条记录
        requestParams.add("isInclude", "0"); // 是否包含index

        HttpClient2.getInstance().post(ApiUrls.URL_SCENE_HISTORY_MESSAGE, requestParams, new HttpResponseHandler<MessagelistBean>() {
            @Override
            public void onSuccess(MessagelistBean response) {
                // dismissLoading is an empty hook in this class, so both callbacks only end in a
                // toast or a list update.
                dismissLoading();
                if (response == null || !response.isSuccessful()) {
                    ToastUtils.showNoResponseTip(BaseApp.getContext());
                    return;
                }

                MessagesBean messagesBean = response.getData();
                saveServerMessages(messagesBean);
            }

            @Override
            public void onFailure(int rspStatus, String rspMessage) {
                dismissLoading();
                ToastUtils.showNoResponseTip(BaseApp.getContext());
            }
        });

    }

    /**
     * Load messages from db.
     *
     * @param pageNum the page num
     */
    @SuppressLint("DefaultLocale")
    private void loadMessagesFromDb(final int pageNum) {
        dismissLoading();
        if (CommonUtils.isNullOrEmpty(groupId)) {
            return;
        }

        // 转义单引号，防止拼接 SQL 时被注入
        String safeGroupId = groupId.replace("'", "''");
        // The offset is (pageNum - 1) * 20, so page 3 becomes limit 40,20 and skips the 40 newest
        // matching rows.
        String sql = String.format("SELECT * FROM tb_message where  fid='%s' and sendStatus=1  ORDER BY sendTime DESC limit %d,%d ",
                safeGroupId, (pageNum - 1) * 20, 20);
        List<TBMessageBean> noReadMserssages = DBTbOperator.getInstance().findBySql(TBMessageBean.class, sql);
        List<Message> messages = ChatMessageHelper.getInstance().convertToMessages(noReadMserssages);
        if (messages != null && messages.size() > 0) {
            // Page 1 appends to the list, and later pages are inserted at index 0, ahead of what
            // is already loaded.
            if (1 == pageNum) {
                messageList.addAll(messages);
            } else {
                messageList.addAll(0, messages);
            }
            setAdapter();
        } else {
            // 本地没有找到,加载服务器上的数据
            String lastSentMsgId = getLastSentMsgId();
            loadMessagesFromServer(lastSentMsgId);
        }
    }

    public void dismissLoading() {
    }

    /**
     * Only the message at index 0 is examined: its id is returned when it is SENT, and "" is
     * returned when it is not, when it is null, or when the list is empty.
     */
    private String getLastSentMsgId() {
        if (messageList != null && messageList.size() > 0) {
            int msgCount = messageList.size();
            for (int index = 0; index < msgCount; index++) {
                Message message = messageList.get(0);
                if (message != null) {
                    Message.SentStatus status = message.getSentStatus();
                    if (Message.SentStatus.SENT == status) {
                        return message.getMessageId();
                    } else {
                        break;
                    }
                }
            }
        }
        return "";

    }


    private void saveServerMessages(final MessagesBean messagesBean) {
        if (messagesBean != null) {
            List<MessageBean> messages = messagesBean.getList();
            List<Message> msgList = BeanUtils.convertMessageBeans2Messages(messages);
            if (msgList != null && msgList.size() > 0) {
                // Server results are placed at the front, like DB pages after the first.
                messageList.addAll(0, msgList);
                setAdapter();
            }

            // The rows are persisted even when converting them to UI messages produced nothing.
            List<TBMessageBean> TBMessageBeans = BeanUtils.convertMessageBean2TBMessageBean(messages);
            if (TBMessageBeans != null && TBMessageBeans.size() > 0) {
                DBTbOperator.getInstance().saveOrUpdateAll(TBMessageBeans);
            }
        }
    }

    /**
     * 改变数据
     *
     * @param pageNum 页码
     */
    public void reloadData(int pageNum) {
        // Dropping the adapter makes the next setAdapter build a fresh one. The DB query inside
        // loadData may already build it, in which case the trailing setAdapter only notifies; a
        // server fallback fills the list later, asynchronously.
        messageList.clear();
        exportAdapter=null;
        loadData(pageNum);
        setAdapter();
    }

    /**
     * 是否有下一页
     *
     * @param pageNum 页码
     * @return 是否有下一页
     */
    public boolean isHadNextPage(final int pageNum) {
        // For example, page 3 reports a next page once 40 or more messages are held; page 1 always
        // reports true because the bound is 0.
        return messageList.size() >= (pageNum - 1) * 20;
    }

    /**
     * 加载数据
     *
     * @param pageNum 页码
     */
    public void loadData(final int pageNum) {
        this.pageNum = pageNum;
        loadMessagesFromDb(pageNum);
    }


    /**
     * 设置适配器
     */
    public void setAdapter() {
        // On the first call the adapter is created over messageList and attached only if a view is
        // present; later calls just notify it.
        if (exportAdapter == null) {
            exportAdapter = new ChatExportAdapter(mContext, messageList, exportFragment);
            if (getView() != null) {
                getView().getRvMsg().setAdapter(exportAdapter);
            }
        } else {
            exportAdapter.notifyDataSetChanged();
            if (getView() != null && getView().getEtContent() != null) {
                String inputText = getView().getEtContent().getText().toString();
            }
        }
    }



}

package com.velreren.youxi.common.business.message.service;

import com.alibaba.fastjson.JSON;
import com.velreren.youxi.api.ApiUrls;
import com.velreren.youxi.common.bean.CommonBean;
import com.velreren.youxi.common.business.message.MsgIndexManager;
import com.velreren.youxi.common.business.message.bean.SceneUnreadItem;
import com.velreren.youxi.common.db.bean.TBMsgIndexBean;
import com.velreren.youxi.common.event.ViewEvent;
import com.velreren.youxi.common.http.HttpClient2;
import com.velreren.youxi.common.http.HttpResponseHandler;
import com.velreren.youxi.common.http.RequestParams2;
import com.velreren.youxi.common.project.ProjectServiceImpl;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.LogUtils2;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;

/**
 * What happened in the current project's logs while the app was away: the server's unread state
 * of each log, page by page (a full page asks for the next), written to the message index table;
 * and the read position of a log sent back to the server, so other devices see it read.
 */
public class OfflineMsgModel {
    static final int PAGE_SIZE = 50;
    private static final OfflineMsgModel INSTANCE = new OfflineMsgModel();

    public static OfflineMsgModel getInstance() {
        return INSTANCE;
    }

    /**
     * Told the unread state of the logs fetched, keyed by group id.
     */
    public interface GotUnreadMsgCountListener {
        void onFreshUnreadMsgCount(HashMap<String, SceneUnreadItem> groupUnreadInfoBeanHashMap);
    }

    /**
     * Fetches the page given, counted from 0 as the callers start (the server counts its pages
     * from 1).
     */
    public void fetchCurrentProject(final int page) {
        String projectId = ProjectServiceImpl.getInstance().getCurrentProjectId();
        if (CommonUtils.isNullOrEmpty(projectId)) {
            return;
        }
        RequestParams2 params = new RequestParams2();
        params.add("projectId", projectId);
        params.addInt("page", page + 1);
        params.addInt("pageSize", PAGE_SIZE);
        HttpClient2.getInstance().post(ApiUrls.URL_MESSAGE_UNREAD, params, new HttpResponseHandler<CommonBean>() {
            @Override
            public void onSuccess(CommonBean result) {
                if (result == null || !result.isSuccessful() || CommonUtils.isNullOrEmpty(result.getData())) {
                    return;
                }
                List<SceneUnreadItem> items = JSON.parseArray(result.getData(), SceneUnreadItem.class);
                applyUnread(items);
                if (items != null && items.size() >= PAGE_SIZE) {
                    fetchCurrentProject(page + 1);
                }
            }

            @Override
            public void onFailure(int statusCode, String stringResponse) {
                LogUtils2.log("OfflineMsgModel", "unread fetch failed " + statusCode);
            }
        });
    }

    /**
     * Each log's row takes the server's highest and read indexes when they are ahead of it; the
     * unread count is what lies above the later of the two read positions.
     */
    HashMap<String, SceneUnreadItem> applyUnread(List<SceneUnreadItem> items) {
        HashMap<String, SceneUnreadItem> byGroup = new HashMap<>();
        if (items == null) {
            return byGroup;
        }
        MsgIndexManager manager = MsgIndexManager.getInstance();
        for (SceneUnreadItem item : items) {
            if (item == null || CommonUtils.isNullOrEmpty(item.getGroupId())) {
                continue;
            }
            synchronized (manager) {
                TBMsgIndexBean bean = manager.findByGroupId(item.getGroupId());
                if (bean == null) {
                    bean = new TBMsgIndexBean();
                    bean.setfId(item.getGroupId());
                }
                bean.setGroupMaxMsgIndex(Math.max(bean.getGroupMaxMsgIndex(), item.getMaxIndex()));
                bean.setGroupReadMaxMsgIndex(Math.max(bean.getGroupReadMaxMsgIndex(), item.getReadIndex()));
                long read = Math.max(bean.getLocalReadMaxMsgIndex(), bean.getGroupReadMaxMsgIndex());
                bean.setUnreadCount(Math.max(0, bean.getGroupMaxMsgIndex() - read));
                if (item.getSendTime() != null) {
                    bean.setSendTime(item.getSendTime());
                }
                manager.save(bean);
                item.setUnreadCount(bean.getUnreadCount());
            }
            byGroup.put(item.getGroupId(), item);
            EventBus.getDefault().post(new ViewEvent(item.getGroupId()));
        }
        return byGroup;
    }

    public void syncReadIndex(final String groupId, final long index) {
        if (CommonUtils.isNullOrEmpty(groupId) || index <= 0) {
            return;
        }
        RequestParams2 params = new RequestParams2();
        params.add("groupId", groupId);
        params.add("index", String.valueOf(index));
        HttpClient2.getInstance().post(ApiUrls.URL_MESSAGE_READ_INDEX, params, new HttpResponseHandler<CommonBean>() {
            @Override
            public void onSuccess(CommonBean result) {
                if (result == null || !result.isSuccessful()) {
                    return;
                }
                MsgIndexManager manager = MsgIndexManager.getInstance();
                synchronized (manager) {
                    TBMsgIndexBean bean = manager.findByGroupId(groupId);
                    if (bean != null && index > bean.getGroupReadMaxMsgIndex()) {
                        bean.setGroupReadMaxMsgIndex(index);
                        manager.save(bean);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String stringResponse) {
                LogUtils2.log("OfflineMsgModel", "read index sync failed " + statusCode);
            }
        });
    }
}

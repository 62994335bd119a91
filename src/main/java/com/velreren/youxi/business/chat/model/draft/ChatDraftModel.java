/*
 * Wraps the per-user draft repository for chat screens. Save and delete pass straight through to
 * the database, while getDraft and getDraftContent reduce the row list for a scene to one bean or
 * one string, tolerating null or empty ids.
 */
package com.velreren.youxi.business.chat.model.draft;

import androidx.annotation.NonNull;

import com.velreren.youxi.app.YouXiApplication;
import com.velreren.youxi.common.db.bean.NewTbChatDraftBean;
import com.velreren.youxi.common.login.LoginManager;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.CommonUtils;

import java.util.List;

//纯本地草稿的处理-访问本地草稿库
public class ChatDraftModel {
    private DraftRepository repository;

    /**
     * The repository is bound to the user id current at construction, so a model created before a
     * user switch keeps the database it obtained for the earlier id.
     */
    public ChatDraftModel() {
        repository =
                new DraftRepository(YouXiApplication.getInstance(), LoginManager.getUserId());
    }

    public void deleteDraft(@NonNull String sceneId) {
        repository.deleteDraft(sceneId);
    }

    public List<NewTbChatDraftBean> getDrafts(@NonNull String sceneId) {
        return repository.getDrafts(sceneId);
    }

    public void saveDraft(final NewTbChatDraftBean draftBean) {
        repository.saveDraft(draftBean);
    }

    /**
     * 通过groupId查询草稿
     */
    public NewTbChatDraftBean getDraft(final String sceneId) {
    
        // Null or empty ids skip the query. If several rows match, only the first one returned is
        // used; no rows gives null.
        if (!CommonUtils.isNullOrEmpty(sceneId)) {
            List<NewTbChatDraftBean> drafts = getDrafts(sceneId);
            if (!CollectionUtils.isCollectionEmpty(drafts)) {
                return drafts.get(0);
            }
        }
        return null;
    }
    
    /**
     * 获取本地草稿内容
     */
    public String getDraftContent(final String sceneId) {
        NewTbChatDraftBean sameGroupDraft = getDraft(sceneId);
        // Defaults to "" when no draft exists, but a stored row whose draft column is NULL still
        // yields null.
        String oldDraft = "";
        if (sameGroupDraft != null) {
            oldDraft = sameGroupDraft.getDraft();
        }
        return oldDraft;
    }
    
    /**
     * 草稿内容修改后调用，只查询对应草稿，不入库
     *
     * @param sceneId ： 群组id/单聊id
     * @param draft   ： 草稿内容
     */
    public void refreshDraft(final String sceneId, final String draft) {
        // Returns without querying if either argument is null or empty; otherwise the looked-up
        // draft is neither kept nor written back.
        if (CommonUtils.hasEmptyValue(sceneId, draft)) {
            return;
        }
        getDraft(sceneId);
    }
}

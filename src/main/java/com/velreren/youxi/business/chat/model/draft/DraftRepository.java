/*
 * Obtains the draft DAO from the database returned for one user id and forwards save, delete and
 * lookup calls to it unchanged.
 */
package com.velreren.youxi.business.chat.model.draft;

import android.app.Application;

import androidx.annotation.NonNull;

import com.velreren.youxi.business.chat.model.db.DraftDao;
import com.velreren.youxi.common.db.bean.NewTbChatDraftBean;
import com.velreren.youxi.common.db.engine.YxRoomDatabase;

import java.util.List;

public class DraftRepository {
    private DraftDao draftDao;

    /**
     * 数据库初始化，获取数据库dao对象
     *
     * @param application 上下文
     * @param userId      用户id
     */
    public DraftRepository(Application application, @NonNull final String userId) {
        // The DAO is fetched once here, so every later call on this repository targets the
        // database obtained for this userId.
        YxRoomDatabase db = YxRoomDatabase.getDatabase(application, userId);
        draftDao = db.draftDao();
    }

    public void deleteDraft(@NonNull String sceneId) {
        draftDao.delete(sceneId);
    }

    public List<NewTbChatDraftBean> getDrafts(@NonNull String sceneId) {
        return draftDao.findDraftWithId(sceneId);
    }

    public void saveDraft(NewTbChatDraftBean draftBean) {
        draftDao.insert(draftBean);
    }
}

/*
 * Declares the Room data-access contract for the tb_chat_draft table: save a draft row with
 * replace-on-conflict, delete rows by sceneId, and list every row for a sceneId.
 */
package com.velreren.youxi.business.chat.model.db;

import androidx.annotation.NonNull;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.velreren.youxi.common.db.bean.NewTbChatDraftBean;

import java.util.List;

@Dao
public interface DraftDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(NewTbChatDraftBean chatDraftBean);

    @Query("DELETE FROM tb_chat_draft WHERE sceneId=:tmpSceneId")
    void delete(@NonNull String tmpSceneId);

    @Query("SELECT * FROM tb_chat_draft WHERE sceneId=:tmpSceneId ")
    List<NewTbChatDraftBean> findDraftWithId(@NonNull String tmpSceneId);
}

/*
 * Room entity that stores one chat draft text per scene in tb_chat_draft; sceneId is the primary
 * key, so each scene id maps to a single row.
 */
package com.velreren.youxi.common.db.bean;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.velreren.youxi.common.bean.NotConfuseBean;

@Entity(tableName = "tb_chat_draft")
public class NewTbChatDraftBean implements NotConfuseBean {


    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "sceneId")
    private String sceneId;//场景ID

    /**
     * May be null, since it carries no NonNull annotation.
     */
    @ColumnInfo(name = "draft")
    private String draft;

    @NonNull
    public String getSceneId() {
        return sceneId;
    }

    public String getDraft() {
        return this.draft;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }
}

package com.velreren.youxi.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velreren.youxi.common.db.bean.NotificationEntity;
import com.velreren.youxi.common.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads notifications as the server sends them, in a list or one at a time. An item carries the
 * entity's fields by name; a pushed one instead has messageId, transType and sendTime, and its
 * text, project ({id, name}) and sender in "content". Items without an id are dropped, and text
 * that is not JSON gives nothing.
 */
public class ParseUtils {
    public static List<NotificationEntity> parse(String batchData) {
        List<NotificationEntity> entities = new ArrayList<>();
        if (CommonUtils.isNullOrEmpty(batchData)) {
            return entities;
        }
        JSONArray items;
        try {
            items = JSON.parseArray(batchData);
        } catch (RuntimeException e) {
            return entities;
        }
        if (items == null) {
            return entities;
        }
        for (Object item : items) {
            if (item instanceof JSONObject) {
                NotificationEntity entity;
                try {
                    entity = toEntity((JSONObject) item);
                } catch (RuntimeException e) {
                    continue;
                }
                if (entity != null) {
                    entities.add(entity);
                }
            }
        }
        return entities;
    }

    public static NotificationEntity parseOneItem(String data) {
        if (CommonUtils.isNullOrEmpty(data)) {
            return null;
        }
        try {
            return toEntity(JSON.parseObject(data));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static NotificationEntity toEntity(JSONObject item) {
        if (item == null) {
            return null;
        }
        NotificationEntity entity = item.toJavaObject(NotificationEntity.class);
        if (entity.getId() == null) {
            entity.setId(item.getLong("messageId"));
        }
        if (entity.getId() == null) {
            return null;
        }
        if (entity.getType() == null) {
            entity.setType(item.getString("transType"));
        }
        if (entity.getCreate_time() == null) {
            entity.setCreate_time(item.getString("sendTime"));
        }
        Object content = item.get("content");
        if (content instanceof String && ((String) content).startsWith("{")) {
            content = JSON.parseObject((String) content);
        }
        if (content instanceof JSONObject) {
            fromContent(entity, (JSONObject) content);
        }
        if (entity.getExtField2() == null) {
            entity.setExtField2(entity.getRealName());
        }
        return entity;
    }

    private static void fromContent(NotificationEntity entity, JSONObject content) {
        if (entity.getNotification() == null) {
            entity.setNotification(content.getString("text"));
        }
        JSONObject project = content.getJSONObject("project");
        if (project != null) {
            if (entity.getProjectId() == null) {
                entity.setProjectId(project.getLong("id"));
            }
            if (entity.getProjectName() == null) {
                entity.setProjectName(project.getString("name"));
            }
        }
        if (entity.getUserId() == null) {
            entity.setUserId(content.getString("userId"));
        }
        if (entity.getUserName() == null) {
            entity.setUserName(content.getString("userName"));
        }
        if (entity.getRealName() == null) {
            entity.setRealName(content.getString("realName"));
        }
        if (entity.getHeadImage() == null) {
            entity.setHeadImage(content.getString("headImage"));
        }
        if (entity.getApplyReason() == null) {
            entity.setApplyReason(content.getString("applyReason"));
        }
    }
}

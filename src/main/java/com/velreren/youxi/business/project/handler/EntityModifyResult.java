/*
 * Maps each kind of entity change to a handler. Every constant of EntityModifyEnum overrides
 * handle to pass its JSON payload to one of the shared methods, which update local database rows
 * and post EventBus events for listening screens. Project changes post a MessageEvent only when
 * the changed id matches the current project. Group changes save the scene and post a
 * GroupIdHolder, while shoot and progress changes are converted to beans and posted. NO_OP ignores
 * its payload and is the value defaultOperation starts with.
 */
package com.velreren.youxi.business.project.handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velreren.youxi.business.log.group.LogGroupUtil;
import com.velreren.youxi.business.plan.task.detail.bean.PushProgressBean;
import com.velreren.youxi.common.eventbus.BaseEvent;
import com.velreren.youxi.common.business.card.bean.CardItemBean;
import com.velreren.youxi.common.db.DBTbOperator;
import com.velreren.youxi.common.db.bean.AppProject;
import com.velreren.youxi.common.db.bean.TBSenceBean;
import com.velreren.youxi.common.event.MessageEvent;
import com.velreren.youxi.common.event.CardItemEvent;
import com.velreren.youxi.common.project.ProjectServiceImpl;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.holder.ValueHolder;
import com.velreren.youxi.holder.GroupIdHolder;
import com.velreren.youxi.holder.PushProgressHolder;
import com.velreren.youxi.util.EventUtils;

import org.greenrobot.eventbus.EventBus;

public class EntityModifyResult {


    public static EntityModifyEnum defaultOperation = EntityModifyEnum.NO_OP;

    public enum EntityModifyEnum {

        NO_OP {
            @Override
            public void handle(JSONObject jsonObj) {
            }
        },

        MODIFY_PROJECT_PROPERTIES {
            @Override
            public void handle(final JSONObject jsonObj) {
                modifyProjectProperties(jsonObj);
            }
        },

        MODIFY_PROJECT {
            @Override
            public void handle(final JSONObject jsonObj) {
                modifyProject(jsonObj);
            }
        },

        MODIFY_GROUP {
            @Override
            public void handle(final JSONObject jsonObj) {
                modifyGroup(jsonObj);
            }
        },

        MODIFY_EDIT_PROGRESS {
            @Override
            public void handle(final JSONObject jsonObj) {
                modifyEditProgress(jsonObj);
            }
        },

        MODIFY_SHOOT {
            @Override
            public void handle(final JSONObject jsonObj) {
                modifyShoot(jsonObj);
            }
        }
        ;

        public abstract void handle(final JSONObject jsonObj);

        public void modifyProjectProperties(JSONObject projectproperties) {
            AppProject currentProject = ProjectServiceImpl.getInstance().getCurrentProject();
            final String string = projectproperties.getString("projectId");
            // getLongValue yields 0 when projectId is absent, so such a payload matches no current
            // project with a nonzero id and posts nothing.
            if (currentProject != null && currentProject.getId() == projectproperties.getLongValue("projectId")) {
                sendModifyProjectEvent(currentProject.getId());
            }
        }

        public void modifyProject(JSONObject project){
            Long id = project.getLong("id");
            String name = project.getString("name");
            String lego = project.getString("logo");
            String idStr = String.valueOf(id);
            // The row update runs for any project id in the payload; only the event below depends
            // on it being the current project. Quotes in name and logo are doubled by escapeSql,
            // so a name of A'B is written as 'A''B'.
            String sql = "update app_project set name = '"+escapeSql(name)+"', lego = '"+escapeSql(lego)+"'  where id = "+id;
            DBTbOperator.getInstance().update(sql);

            AppProject currentProject = ProjectServiceImpl.getInstance().getCurrentProject();

            if (currentProject != null && currentProject.getId() == id.longValue()) {
                sendModifyProjectEvent(currentProject.getId());
            }

        }

        // 转义 SQL 字符串字面量中的单引号
        private static String escapeSql(String value) {
            // A null value is returned as null rather than escaped.
            return value == null ? null : value.replace("'", "''");
        }


        public void modifyGroup(JSONObject jsonObject) {
            if (jsonObject == null) {
                return;
            }

            // The stored bean is read before saveSceneFromJson overwrites it, so its effect date
            // still holds the old value for the comparison below.
            TBSenceBean oldSenceBean = LogGroupUtil.findGroupBean(jsonObject.getString("id"));

            TBSenceBean senceBean = LogGroupUtil.saveSceneFromJson(jsonObject);
            // Processing continues only when an older scene existed and the saved one has a
            // sceneId above 0; a newly seen or unsaved group stops here.
            if (senceBean == null || !(oldSenceBean != null && senceBean != null && senceBean.getSceneId() > 0)) {
                return;
            }
            String string = jsonObject.getString("effectDate");
            if (!CommonUtils.isNullOrEmpty(string)) {
                // The date comparison ignores case; only a changed, non-empty date triggers the
                // log reload and is copied onto the saved bean.
                if (oldSenceBean != null && !string.equalsIgnoreCase(oldSenceBean.getEffectDate())) {
                    EventUtils.sendReloadLogEvent("");
                    senceBean.setEffectDate(string);
                }
            }
            senceBean.setName(jsonObject.getString("name"));
            // The bean is saved again so the name and any new effect date are stored before
            // listeners receive the GroupIdHolder.
            DBTbOperator.getInstance().saveOrUpdate(senceBean);
            GroupIdHolder groupIdHolder = new GroupIdHolder(CommonUtils.positiveLongToString(senceBean.getSceneId()));
            EventBus.getDefault().post(groupIdHolder);
        }

        public void modifyShoot(JSONObject jsonObject) {
            // The payload is converted into a CardItemBean and posted inside a CardItemEvent
            // without touching the database.
            CardItemBean log = JSON.toJavaObject(jsonObject, CardItemBean.class);
            BaseEvent<CardItemBean> event = new CardItemEvent();
            event.setData(log);
            EventBus.getDefault().post(event);
        }


        public void modifyEditProgress(JSONObject jsonObject){
            PushProgressBean progressBean = JSON.toJavaObject(jsonObject, PushProgressBean.class);
            ValueHolder<PushProgressBean> valueHolder = new PushProgressHolder();
            valueHolder.setValue(progressBean);
            EventBus.getDefault().post(valueHolder);
        }


        public void sendModifyProjectEvent(Long projectId) {
            MessageEvent event = new MessageEvent(CommonUtils.positiveLongToString(projectId));
            EventBus.getDefault().post(event);
        }
    }
}

/*
 * Runs the search screen's database queries for the logged-in user and the current project: it
 * saves, lists and clears search history, finds scene records by name, pages messages by text, and
 * counts matching messages per scene. The constructor caches the view, the database operator and
 * the user id, then loads the profession-group flag; the later calls rely on those fields. Search
 * text is placed inside SQL string literals after escapeSql doubles its single quotes. Most
 * methods pass failures to UiUtils.handleException and return normally.
 */
package com.velreren.youxi.business.log.search;

import android.database.Cursor;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BasePresenter;
import com.velreren.youxi.common.business.kvconfig.KeyValueServiceImpl;
import com.velreren.youxi.common.db.DBTbOperator;
import com.velreren.youxi.common.db.bean.TBHistoryRecord;
import com.velreren.youxi.common.db.bean.TBKeyValueBean;
import com.velreren.youxi.common.db.bean.TBMessageBean;
import com.velreren.youxi.common.db.bean.TBSenceBean;
import com.velreren.youxi.common.login.LoginManager;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.StringUtils;
import com.velreren.youxi.common.utils.UiUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchHistoryPresenter extends BasePresenter<ISearchView> {

    ISearchView view;
    private String userId;
    DBTbOperator db;
    /**
     * Static, so the most recent load decides the scene type filter for every presenter; it is set
     * in loadProfessionGroup and read by findScenes and searchSceneMessages.
     */
    private static boolean professionGroupFlag = false;
    public SearchHistoryPresenter(BaseActivity mContext) {
        super(mContext);
        // If a step fails, for example because no user is logged in, the exception is handled and
        // every field assigned after the failing step stays null.
        try {
            this.view = (ISearchView) mContext;
            this.db = DBTbOperator.getInstance();
            this.userId = LoginManager.getLoginedUser().getUserId();
            loadProfessionGroup();
        }catch (Exception e){
            UiUtils.handleException(e);
        }
    }

    /**
     * 读取专业组标记
     */
    private void loadProfessionGroup(){
        try {
            TBKeyValueBean bean = KeyValueServiceImpl.getInstance().getKeyValueWithUserIdSuffix("profession_group");
            if(bean!=null && !StringUtils.isEmptyObject(bean.getValue())){
                // Only the exact string "4" turns the flag on; any other non-empty value, or a
                // missing or empty entry, turns it off.
                professionGroupFlag =  "4".equals(bean.getValue());
            }else{
                professionGroupFlag = false;
            }
        }catch (Exception e){
            UiUtils.handleException(e);
        }
    }

    /**
     * 转义SQL字符串中的单引号
     */
    private static String escapeSql(String value){
        // Doubling each quote keeps it inside the SQL literal, so O'Neil becomes O''Neil; null
        // passes through unchanged.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * 清空历史记录
     */
    public void clearHistory(Long projectId){
        try {
            // Loads every history row for this user and project, deletes them as one batch, then
            // tells the view that clearing is done.
            String sql = "select * from tb_history_record where user_id = " + Long.valueOf(userId) + " and project_id = " + projectId+ " order by create_time desc";
            List<TBHistoryRecord> list = db.findBySql(TBHistoryRecord.class,sql);
            db.del(list);
            view.callBackClearHistroy();
        }catch (Exception e){
            UiUtils.handleException(e);
        }

    }

    /**
     * Reusing an existing row with the same content keeps entries unique, and the fresh create
     * time moves that entry to the top of the newest-first list.
     */
    public void saveHistory(Long projectId,String content){
        try {
            List<TBHistoryRecord> list = null;
            String sql = "select * from tb_history_record where user_id = " + Long.valueOf(userId) + " and project_id = " + projectId+" and content = '"+escapeSql(content)+"'";
            list = db.findBySql(TBHistoryRecord.class,sql);
            TBHistoryRecord record;
            if (CollectionUtils.isCollectionEmpty(list)) {
                record = new TBHistoryRecord();
            } else {
                record = list.get(0);
            }
            record.setUserId(Long.valueOf(userId));//用户id
            record.setProjectId(projectId);//应用id
            record.setContent(content);
            record.setCreateTime(String.valueOf(System.currentTimeMillis()));
            db.saveOrUpdate(record);
            // Rows are re-read newest first after the save; if there are more than ten, the last
            // one, which is the oldest, is deleted. For example, ten rows plus a new distinct term
            // makes eleven, and the oldest is removed.
            sql = "select * from tb_history_record where user_id = " + Long.valueOf(userId) + " and project_id = " + projectId+ " order by create_time desc";
            list = db.findBySql(TBHistoryRecord.class,sql);
            if(list.size()>10){
                record = list.get(list.size()-1);
                db.delById(TBHistoryRecord.class,record.getId());
            }
        }catch (Exception e){
            UiUtils.handleException(e);
        }
    }

    /**
     * Returns this user's history for the project, newest first; unlike the other methods here,
     * this one lets exceptions reach the caller.
     */
    public List<TBHistoryRecord> findHistory(Long projectId){
        String sql = "select * from tb_history_record where user_id = " + Long.valueOf(userId) + " and project_id = " + projectId+ " order by create_time desc";
        List<TBHistoryRecord> list = db.findBySql(TBHistoryRecord.class,sql);
        return list;
    }


    /**
     * Pages backwards by message id within one log: passing the smallest msgid of the current page
     * as maxId returns up to pagerSize earlier text messages containing the search text, sorted by
     * ascending sendTime.
     */
    public List<TBMessageBean> findMessages(String content, String logId, Long maxId, int pagerSize){
        String preSql = " select * from tb_message";
        StringBuilder builder = new StringBuilder();
        builder.append(" where msgid < ").append(maxId);//只查这个id以前的
        builder.append(" and fid = " +logId);
        builder.append(" and content like '%"+escapeSql(content)+"%'");
        builder.append(" and msg_type = 1");//只查消息
        builder.append(" order by  sendTime ASC");
        builder.append(" limit "+pagerSize);

        preSql = preSql+builder.toString();
        return db.findBySql(TBMessageBean.class,preSql);
    }

    public List<TBSenceBean> findScenes(String content, Long projectId){
        String preSql = " select * from tb_sence";
        StringBuilder builder = new StringBuilder();
        builder.append(" where user_id =" + LoginManager.getLoginedUser().getUserId()).append(" and project_id = " + projectId);
        builder.append(" and ");
        StringBuilder subBuilder = new StringBuilder();
        subBuilder.append(" (name like '%"+escapeSql(content)+"%' )");
        builder.append(subBuilder);
        // When the profession-group flag is on, only type 3 scenes are searched; otherwise only
        // types 1 and 2 are.
        if(professionGroupFlag){
            builder.append(" and type = 3 ");
        }else{
            builder.append(" and type in (1,2)");
        }

        builder.append(" order by create_time desc");

        preSql = preSql+builder.toString();
        return db.findBySql(TBSenceBean.class,preSql);
    }


    /**
     * 查询场记单下的所有计数
     */
    public JSONArray searchSceneMessages(String content,Long projectId){
        // Returns one JSON object per scene that has matching text messages, ordered by latest
        // send time. Each object holds the scene id, the scene bean, the match count, a content
        // value and sendMsgId. If an error occurs, the objects collected so far are returned.
        JSONArray array = new JSONArray();
        try {
            String filterSceneSql = "";
            if(professionGroupFlag){
                filterSceneSql=" and type = 3";
            }else{
                filterSceneSql=" and type in (1,2)";
            }
            String preSql = "select * from tb_sence";
            StringBuilder sceneWhere = new StringBuilder();
            sceneWhere.append(" where user_id =" + LoginManager.getLoginedUser().getUserId()).append(" and project_id = " + projectId+filterSceneSql);
            List<TBSenceBean> logs = db.findBySql(TBSenceBean.class,preSql+sceneWhere);
            StringBuilder builder = new StringBuilder();
            StringBuilder sceneIdList = new StringBuilder();
            sceneIdList.append("( ");
            // Keys are string ids because the fid column is read back as a string below. The same
            // loop writes the ids as a comma-separated IN list, for example ( 5 , 9 ).
            Map<String,TBSenceBean> sceneMap = new HashMap<>();
            if(CollectionUtils.isCollectionNotEmpty(logs)){
                for(int i=0;i<logs.size();i++){
                    TBSenceBean s = logs.get(i);
                    sceneMap.put(String.valueOf(s.getSceneId()),s);
                    sceneIdList.append(s.getSceneId());
                    if(i<logs.size()-1){
                        sceneIdList.append(" , ");
                    }
                }
            }
            sceneIdList.append(" )");
            // Column order matters because the cursor is read by index: 0 is fid, 1 the count, 2
            // content and 4 sendMsgId.
            builder.append("select fid," + "count(1),content,max(sendTime) sendTime ,sendMsgId from tb_message where ");
            builder.append(" recall_status!=2 and ");
            builder.append(" fid");
            builder.append(" in ").append(sceneIdList);
            builder.append(" and msg_type = 1");
            builder.append(" and ");
            builder.append(" content like '%"+escapeSql(content)+"%'");
            builder.append(" group by fid");
            builder.append(" order by sendTime desc ");
            Cursor cursor = db.query(builder.toString());
            if (null != cursor) {
                try {
                    while (cursor.moveToNext()) {
                        JSONObject json = new JSONObject();
                        String senceId = cursor.getString(0);
                        json.put("senceId",senceId);
                        json.put("sence",sceneMap.get(senceId));
                        json.put("messageCount",cursor.getInt(1));
                        json.put("content",cursor.getString(2));
                        json.put("sendMsgId",cursor.getString(4));//跳转至场记单页面，定位的msgId
                        array.add(json);
                    }
                } finally {
                    // The finally block closes the cursor even if building a JSON object throws.
                    cursor.close();
                }
            }

        }catch (Exception e){
            UiUtils.handleException(e);
        }
        return array;
    }

}

/*
 * Creates and drops the app's fixed set of seventeen entity tables through an xUtils DbUtils
 * handle. init must run first: it fetches the DbUtils from AppManager's database helper and
 * registers this object as a table-operation observer. After that, createTables and dropTables
 * walk the same list of entity classes in the same order. Both methods catch every exception, so a
 * failure never reaches the caller, but it stops the rest of the list from being processed.
 */
package com.velreren.youxi.common.db;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.velreren.youxi.common.app.AppManager;
import com.velreren.youxi.common.db.bean.AppProject;
import com.velreren.youxi.common.db.bean.NotificationEntity;
import com.velreren.youxi.common.db.bean.TBConfigBean;
import com.velreren.youxi.common.db.bean.TBFailMessageBean;
import com.velreren.youxi.common.db.bean.TBHistoryRecord;
import com.velreren.youxi.common.db.bean.TBKeyValueBean;
import com.velreren.youxi.common.db.bean.TBMessageBean;
import com.velreren.youxi.common.db.bean.TBMsgIndexBean;
import com.velreren.youxi.common.db.bean.TBMsgPullBean;
import com.velreren.youxi.common.db.bean.TBNewUserBean;
import com.velreren.youxi.common.db.bean.TBNoticeBean;
import com.velreren.youxi.common.db.bean.TBProjectTagBean;
import com.velreren.youxi.common.db.bean.TBSenceBean;
import com.velreren.youxi.common.db.bean.TBSenceUserBean;
import com.velreren.youxi.common.db.bean.TBSystemMsg;
import com.velreren.youxi.common.db.bean.TBUserBean;
import com.velreren.youxi.common.project.entity.ProjectRoleEntity;

public class AppTableOperation implements ITableOperation {
    /**
     * Stays null until init finds a database helper; if createTables or dropTables runs while it
     * is still null, the resulting NullPointerException lands in the generic catch and is printed.
     */
    DbUtils dbutils = null;

    @Override
    public void createTables() {
        // createTableIfNotExist leaves existing tables and their rows alone, so calling this again
        // does nothing to them; a class that throws skips every class listed after it.
        try {
            dbutils.createTableIfNotExist(TBSenceBean.class);
            dbutils.createTableIfNotExist(NotificationEntity.class);
            dbutils.createTableIfNotExist(TBConfigBean.class);
            dbutils.createTableIfNotExist(AppProject.class);
            dbutils.createTableIfNotExist(TBMessageBean.class);
            dbutils.createTableIfNotExist(TBSenceUserBean.class);
            dbutils.createTableIfNotExist(TBUserBean.class);
            dbutils.createTableIfNotExist(TBHistoryRecord.class);
            dbutils.createTableIfNotExist(ProjectRoleEntity.class);
            dbutils.createTableIfNotExist(TBKeyValueBean.class);
            dbutils.createTableIfNotExist(TBMsgIndexBean.class);
            dbutils.createTableIfNotExist(TBFailMessageBean.class);
            dbutils.createTableIfNotExist(TBProjectTagBean.class);
            dbutils.createTableIfNotExist(TBMsgPullBean.class);
            dbutils.createTableIfNotExist(TBNoticeBean.class);
            dbutils.createTableIfNotExist(TBSystemMsg.class);
            dbutils.createTableIfNotExist(TBNewUserBean.class);
        } catch (DbException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dropTables() {
        // Drops the same classes in the same order as createTables, so a new entity must be added
        // to both lists; a DbException here is swallowed without output, while any other exception
        // is printed.
        try {
            dbutils.dropTable(TBSenceBean.class);
            dbutils.dropTable(NotificationEntity.class);
            dbutils.dropTable(TBConfigBean.class);
            dbutils.dropTable(AppProject.class);
            dbutils.dropTable(TBMessageBean.class);
            dbutils.dropTable(TBSenceUserBean.class);
            dbutils.dropTable(TBUserBean.class);
            dbutils.dropTable(TBHistoryRecord.class);
            dbutils.dropTable(ProjectRoleEntity.class);
            dbutils.dropTable(TBKeyValueBean.class);
            dbutils.dropTable(TBMsgIndexBean.class);
            dbutils.dropTable(TBFailMessageBean.class);
            dbutils.dropTable(TBProjectTagBean.class);
            dbutils.dropTable(TBMsgPullBean.class);
            dbutils.dropTable(TBNoticeBean.class);
            dbutils.dropTable(TBSystemMsg.class);
            dbutils.dropTable(TBNewUserBean.class);
        } catch (DbException e) {
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void init() {
        // When AppManager has no helper yet, dbutils keeps its previous value, but the object is
        // still registered as an observer below.
        if (AppManager.getInstance().getDbHelper() != null)
            dbutils = AppManager.getInstance().getDbHelper()
                    .getDbutils();
        AppManager.getInstance().addTableOpObserver(this);
    }

}

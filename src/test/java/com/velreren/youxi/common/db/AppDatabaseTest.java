package com.velreren.youxi.common.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lidroid.xutils.DbUtils;
import com.velreren.youxi.business.chat.model.db.DraftDao;
import com.velreren.youxi.common.app.AppConfig;
import com.velreren.youxi.common.app.AppManager;
import com.velreren.youxi.common.db.bean.AppProject;
import com.velreren.youxi.common.db.bean.NewTbChatDraftBean;
import com.velreren.youxi.common.db.bean.TBConfigBean;
import com.velreren.youxi.common.db.bean.TBFailMessageBean;
import com.velreren.youxi.common.db.engine.YxRoomDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The per-user database: XDbHelper opens "<user id>msg.db", AppTableOperation makes the tables and
 * DBTbOperator reads and writes the beans; chat drafts go to the user's Room database.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppDatabaseTest {
    private DBTbOperator db;

    @Before
    public void openForUser() {
        Application app = RuntimeEnvironment.getApplication();
        AppManager.getInstance().init(app);
        AppManager.getInstance().setContext(app);
        AppConfig.imei = "42";
        AppManager.getInstance().setTableOpObservers(new java.util.ArrayList<>());
        XDbHelper helper = XDbHelper.getInstance(app);
        AppManager.getInstance().setDbHelper(helper);
        new AppTableOperation().init();
        helper.notifyCreateTables();
        db = DBTbOperator.getInstance();
    }

    @After
    public void close() {
        DBTbOperator.clearDB();
        AppConfig.imei = "";
    }

    @Test
    public void beansRoundTripThroughTheUsersOwnFile() {
        assertTrue(AppManager.getInstance().getDbHelper().getDbutils() != null);
        assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("42msg.db").exists());

        db.saveOrUpdate(new TBConfigBean("it's", "1"));
        db.saveOrUpdate(new TBConfigBean("it's", "2"));
        List<TBConfigBean> rows = db.findBySql(TBConfigBean.class, "select * from tb_config where key = 'it''s'");
        assertEquals(1, rows.size());
        assertEquals("2", rows.get(0).getValue());

        AppProject project = new AppProject();
        project.setId(7L);
        project.setName("片场");
        db.saveOrUpdate(project);
        assertNotNull(project.getDbId());
        assertEquals("片场", db.selectById(AppProject.class, 7L).getName());
        assertEquals(1, db.findCountBySql("select count(1) from app_project"));
    }

    @Test
    public void whereValuesAreBoundAndOrderingHonoured() {
        for (String id : new String[]{"b", "a'", "c"}) {
            TBFailMessageBean bean = new TBFailMessageBean();
            bean.setSendMsgId(id);
            bean.setFid("g1");
            db.saveOrUpdate(bean);
        }
        List<TBFailMessageBean> byFid = db.selectWhereByWhereOrderBy(TBFailMessageBean.class, "fid", "g1", "sendMsgId");
        assertEquals("a'", byFid.get(0).getSendMsgId());
        assertEquals(1, db.selectWhereByWhere(TBFailMessageBean.class, "sendMsgId", "a'").size());

        db.delById(TBFailMessageBean.class, "a'");
        assertNull(db.selectById(TBFailMessageBean.class, "a'"));
        db.del(TBFailMessageBean.class);
        assertTrue(db.select(TBFailMessageBean.class).isEmpty());
    }

    @Test
    public void raisingTheVersionTellsTheHelper() throws Exception {
        DbUtils.DaoConfig config = new DbUtils.DaoConfig(RuntimeEnvironment.getApplication());
        config.setDbName("upgrade.db");
        config.setDbVersion(1);
        DbUtils.create(config);
        XDbHelper helper = AppManager.getInstance().getDbHelper();
        config.setDbVersion(XDbHelper.VERSION);
        config.setDbUpgradeListener(helper);
        DbUtils.create(config);
        assertTrue(helper.getIsDBUpgrade());
    }

    @Test
    public void chatDraftsLiveInTheUsersRoomDatabase() {
        YxRoomDatabase.reset();
        DraftDao drafts = YxRoomDatabase.getDatabase(RuntimeEnvironment.getApplication(), "42").draftDao();
        NewTbChatDraftBean draft = new NewTbChatDraftBean();
        draft.setSceneId("s1");
        draft.setDraft("first");
        drafts.insert(draft);
        draft.setDraft("second");
        drafts.insert(draft);
        assertEquals("second", drafts.findDraftWithId("s1").get(0).getDraft());
        drafts.delete("s1");
        assertTrue(drafts.findDraftWithId("s1").isEmpty());
        assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("PaiXiBao_42_db").exists());
        YxRoomDatabase.reset();
    }
}

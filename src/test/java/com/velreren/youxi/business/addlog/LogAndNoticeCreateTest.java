package com.velreren.youxi.business.addlog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velreren.youxi.R;
import com.velreren.youxi.api.ApiUrls;
import com.velreren.youxi.business.SignedInUser;
import com.velreren.youxi.business.chat.loginfo.LogInfoActivity;
import com.velreren.youxi.business.chat.loginfo.modify.name.ModifyGroupNameActivity;
import com.velreren.youxi.business.export.ExportLogActivity;
import com.velreren.youxi.business.main.MainActivity;
import com.velreren.youxi.business.main.notice.add.AddNoticeActivity;
import com.velreren.youxi.business.main.notice.detail.NoticeDetailActivity;
import com.velreren.youxi.common.db.DBTbOperator;
import com.velreren.youxi.common.db.bean.TBSenceBean;
import com.velreren.youxi.common.http.RequestParams2;
import com.velreren.youxi.common.utils.ImageLoaderUtils;
import com.velreren.youxi.ui.activity.WebViewActivity;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

import gateway.GatewayServer;

/**
 * A project member writes to the gateway stand-in: a new log sheet is created and kept as a log
 * group here, unlocked, and its info screen lists its members and renames it; a locked one is saved
 * only with a four-digit password; a notice is sent to
 * the project and its detail counts who has read it; a notice's picture is uploaded to the file
 * service stand-in and sent with it; a log's export is listed, downloaded and opened in the viewer;
 * the launcher's notices page makes a notice and, pulled down, lists it and opens its detail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogAndNoticeCreateTest {

    private String projectId;

    @BeforeClass
    public static void startGateway() throws Exception {
        GatewayServer.start();
    }

    @Before
    public void signInToAProject() {
        SignedInUser.signIn();
        RequestParams2 create = new RequestParams2();
        create.add("uid", "1001");
        create.add("name", "Film A");
        create.add("jobId", "3");
        create.add("realName", "Ann");
        projectId = JSON.parseObject(SignedInUser.post(ApiUrls.URL_PROJECT_CREATE, create))
                .getJSONObject("project").getString("id");
    }

    @After
    public void tearDown() {
        SignedInUser.signOut();
    }

    /** Creates a log sheet on the screen the log page's add button opens; returns the logs kept here. */
    private List<TBSenceBean> createLog(String title) {
        AddLogActivity activity = Robolectric.buildActivity(AddLogActivity.class,
                new Intent().putExtra("projectId", projectId)).setup().get();
        ((EditText) activity.findViewById(R.id.et_create_log_title)).setText(title);
        ((CommonTitleBar) activity.findViewById(R.id.tb_create_log)).getRightTextView().performClick();
        SignedInUser.await(activity::isFinishing);
        return DBTbOperator.getInstance().select(TBSenceBean.class);
    }

    @Test
    public void aNewLogSheetIsCreatedKeptHereAndItsInfoShowsItsMembers() {
        List<TBSenceBean> saved = createLog("Day one");
        assertEquals("Day one", saved.get(0).getName());
        assertEquals(Long.valueOf(projectId), saved.get(0).getProjectId());
        assertEquals(0, saved.get(0).getIsEncrypted());   // the lock switch starts off

        LogInfoActivity info = Robolectric.buildActivity(LogInfoActivity.class, new Intent()
                .putExtra("groupId", String.valueOf(saved.get(0).getSceneId())).putExtra("groupName", "Day one")).setup().get();
        GridView members = info.findViewById(R.id.gv_log_member);
        SignedInUser.await(() -> members.getAdapter() != null && members.getAdapter().getCount() == 1);
        assertEquals("Day one", ((TextView) info.findViewById(R.id.tv_log_name_value)).getText().toString());
    }

    @Test
    public void aLockedLogCannotBeSavedOnceItsPasswordIsNoLongerFourDigits() {
        AddLogActivity activity = Robolectric.buildActivity(AddLogActivity.class,
                new Intent().putExtra("projectId", projectId)).setup().get();
        ((EditText) activity.findViewById(R.id.et_create_log_title)).setText("DayTwo");
        ((CompoundButton) activity.findViewById(R.id.sh_encrypt)).setChecked(true);
        EditText password = activity.findViewById(R.id.et_add_log_pass);
        password.setText("1234");
        TextView save = ((CommonTitleBar) activity.findViewById(R.id.tb_create_log)).getRightTextView();
        assertTrue(save.isClickable());

        password.setText("123");
        assertFalse(save.isClickable());
    }

    @Test
    public void aLogIsRenamedFromItsInfoScreen() {
        String logId = String.valueOf(createLog("Day one").get(0).getSceneId());
        LogInfoActivity info = Robolectric.buildActivity(LogInfoActivity.class, new Intent().putExtra("groupId", logId)
                .putExtra("groupName", "Day one").putExtra("groupTitle", "Day one")).setup().get();
        info.findViewById(R.id.rl_log_name).performClick();
        ModifyGroupNameActivity rename = Robolectric.buildActivity(ModifyGroupNameActivity.class,
                shadowOf(info).getNextStartedActivity()).setup().get();
        ((EditText) rename.findViewById(R.id.ed_group_name)).setText("Day one wide");
        ((CommonTitleBar) rename.findViewById(R.id.tb_modify_group_name)).getRightTextView().performClick();

        SignedInUser.await(rename::isFinishing);
        assertEquals("Day one wide", ((TextView) info.findViewById(R.id.tv_log_name_value)).getText().toString());
        RequestParams2 ask = new RequestParams2();
        ask.add("uid", "1001");
        ask.add("sceneId", logId);
        assertEquals("Day one wide", JSON.parseObject(SignedInUser.post(ApiUrls.URL_SCENE_DETAIL, ask)).getString("name"));
    }

    @Test
    public void aNoticeIsSentAndItsDetailCountsTheReaders() {
        AddNoticeActivity add = Robolectric.buildActivity(AddNoticeActivity.class,
                new Intent().putExtra("projectId", projectId)).setup().get();
        ((EditText) add.findViewById(R.id.et_create_notice_title)).setText("Call sheet");
        ((EditText) add.findViewById(R.id.et_notice_content)).setText("Crew call at six");
        ((CommonTitleBar) add.findViewById(R.id.tb_add_notice)).getRightTextView().performClick();
        SignedInUser.await(add::isFinishing);

        RequestParams2 ask = new RequestParams2();
        ask.add("uid", "1001");
        ask.add("projectId", projectId);
        JSONObject byMonth = JSON.parseObject(SignedInUser.post(ApiUrls.URL_NOTICE_LIST, ask));
        JSONObject notice = byMonth.getJSONArray(byMonth.keySet().iterator().next()).getJSONObject(0);
        assertEquals("Crew call at six", notice.getString("description"));

        NoticeDetailActivity detail = Robolectric.buildActivity(NoticeDetailActivity.class, new Intent()
                .putExtra("title", "Call sheet").putExtra("content", "Crew call at six")
                .putExtra("msgId", notice.getString("messageId"))).setup().get();
        TextView read = detail.findViewById(R.id.tv_read);
        SignedInUser.await(() -> "已读 (1/1)".equals(read.getText().toString()));
        assertEquals("Call sheet", ((TextView) detail.findViewById(R.id.tv_notice_detail_title)).getText().toString());
    }

    @Test
    public void aNoticesPictureIsUploadedAndSentWithIt() throws Exception {
        File picture = File.createTempFile("set", ".png");
        Files.write(picture.toPath(), new byte[]{1, 2, 3, 4});
        ImageLoaderUtils.initImageLoader(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AddNoticeActivity add = Robolectric.buildActivity(AddNoticeActivity.class,
                new Intent().putExtra("projectId", projectId)).setup().get();
        add.findViewById(R.id.iv_notice_add).performClick();
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        SignedInUser.await(() -> add.findViewById(R.id.iv_notice_delete).getVisibility() == View.VISIBLE);

        ((EditText) add.findViewById(R.id.et_create_notice_title)).setText("Set photo");
        Thread.sleep(500);   // the screen takes a second tap within half a second for a double tap
        ((CommonTitleBar) add.findViewById(R.id.tb_add_notice)).getRightTextView().performClick();
        SignedInUser.await(add::isFinishing);
        RequestParams2 ask = new RequestParams2();
        ask.add("uid", "1001");
        ask.add("projectId", projectId);
        JSONObject byMonth = JSON.parseObject(SignedInUser.post(ApiUrls.URL_NOTICE_LIST, ask));
        String image = byMonth.getJSONArray(byMonth.keySet().iterator().next()).getJSONObject(0).getString("image");
        try (InputStream in = new URL(image).openStream()) {
            assertArrayEquals(new byte[]{1, 2, 3, 4}, in.readAllBytes());
        }
    }

    @Test
    public void aLogsExportIsListedAndOpensInTheViewer() throws Exception {
        RequestParams2 scene = new RequestParams2();
        scene.add("uid", "1001");
        scene.add("projectId", projectId);
        scene.add("name", "Day three");
        scene.add("type", "2");
        String sceneId = JSON.parseObject(SignedInUser.post(ApiUrls.URL_SCENE_CREATE, scene)).getJSONObject("record").getString("id");
        RequestParams2 export = new RequestParams2();
        export.add("uid", "1001");
        export.add("sceneId", sceneId);
        export.add("filterType", "0");
        SignedInUser.post(ApiUrls.URL_SCENE_EXPORT, export);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        ExportLogActivity activity = Robolectric.buildActivity(ExportLogActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_export_data);
        SignedInUser.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.performItemClick(list.getChildAt(0), 0, 0);

        SignedInUser.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), viewer.getComponent().getClassName());
        String page = new String(Files.readAllBytes(Paths.get(viewer.getStringExtra("url").substring("file:///".length()))));
        assertTrue(page, page.contains("<h1>Day three</h1>"));
    }

    @Test
    public void theLaunchersNoticesPageMakesANoticeAndListsIt() {
        SignedInUser.createProjectOnGateway("Film B");
        Application app = RuntimeEnvironment.getApplication();
        Activity main = Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        main.findViewById(R.id.tv_main_notice).performClick();
        main.findViewById(R.id.iv_add_notice).performClick();
        AddNoticeActivity add = Robolectric.buildActivity(AddNoticeActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) add.findViewById(R.id.et_create_notice_title)).setText("Wrap party");
        TextView send = ((CommonTitleBar) add.findViewById(R.id.tb_add_notice)).getRightTextView();
        assertEquals(add.getString(R.string.notice_send), send.getText().toString());   // the send button says so
        send.performClick();
        SignedInUser.await(add::isFinishing);

        View pulled = main.findViewById(R.id.rl_refresh_notice);
        for (int[] at : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_MOVE, 600}, {MotionEvent.ACTION_UP, 600}}) {
            pulled.dispatchTouchEvent(MotionEvent.obtain(0, 0, at[0], 100, at[1], 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        RecyclerView list = main.findViewById(R.id.rv_notice);
        SignedInUser.await(() -> list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).findViewById(R.id.rl_whole_notice).performClick();
        NoticeDetailActivity detail = Robolectric.buildActivity(NoticeDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("Wrap party", ((TextView) detail.findViewById(R.id.tv_notice_detail_title)).getText().toString());
    }
}

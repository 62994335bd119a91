package com.velreren.youxi.business.plan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.velreren.youxi.R;
import com.velreren.youxi.api.ApiUrls;
import com.velreren.youxi.business.SignedInUser;
import com.velreren.youxi.business.chat.model.ChatMessageHelper;
import com.velreren.youxi.business.chat.model.ImMessageDispatcher;
import com.velreren.youxi.business.chat.mqtt.MqttManager;
import com.velreren.youxi.business.plan.main.PlanMainActivity;
import com.velreren.youxi.business.plan.task.create.CreateTaskActivity;
import com.velreren.youxi.business.plan.task.detail.TaskDetailActivity;
import com.velreren.youxi.business.plan.task.detail.landscape.TaskDetailLandscapeActivity;
import com.velreren.youxi.business.plan.task.modify.ModifyTaskActivity;
import com.velreren.youxi.common.app.AppManager;
import com.velreren.youxi.common.constants.ApiEndpoints;
import com.velreren.youxi.common.http.RequestParams2;
import com.velreren.youxi.common.utils.DeviceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import gateway.MqttBroker;

/** Plans of the current project: the plan screen lists its editing tasks; a task is created, shown with its grid (also full screen) and renamed; its page reads progress aloud, and its voice popup won't read out no step. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TaskScreensTest {

    private String projectId;

    @Before
    public void signIn() {
        SignedInUser.signInWithGateway();
        projectId = String.valueOf(SignedInUser.createProjectOnGateway("Night shoot").getId());
    }

    @After
    public void tearDown() {
        SignedInUser.signOut();
    }

    /** Whether the whole view is in the window and at least a finger's 30dp high, so that a person sees it and can tap it. */
    public static boolean onScreen(View view) {
        Rect seen = new Rect();
        return view.getGlobalVisibleRect(seen) && seen.height() == view.getHeight()
                && view.getHeight() >= 30 * view.getResources().getDisplayMetrics().density;
    }

    /** Scrolls the view's page as a person does until the view is in sight. */
    private static void scrollTo(View view) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
    }

    /** The name of the project's newest task, as the gateway lists it. */
    private String newestTaskName() {
        RequestParams2 params = new RequestParams2();
        params.add("projectId", projectId);
        return JSON.parseObject(SignedInUser.post(ApiUrls.URL_EDIT_TASK_LIST, params)).getJSONArray("taskList")
                .getJSONObject(0).getString("name");
    }

    @Test
    public void aTaskCreatedFromThePlanScreenIsListedThere() {
        PlanMainActivity plan = Robolectric.buildActivity(PlanMainActivity.class).setup().get();
        RecyclerView plans = plan.findViewById(R.id.rv_plan);
        View add = plan.findViewById(R.id.iv_plan_new_creat);
        assertTrue(onScreen(add));
        add.performClick();
        Intent create = shadowOf(plan).getNextStartedActivity();
        CreateTaskActivity activity = Robolectric.buildActivity(CreateTaskActivity.class, create).setup().get();
        ((EditText) activity.findViewById(R.id.et_task_name)).setText("Ep1 cut");
        View button = activity.findViewById(R.id.tv_create_task);   // under the default 4 steps and 3 parts
        scrollTo(button);
        assertTrue(onScreen(button));
        button.performClick();
        SignedInUser.await(activity::isFinishing);
        assertEquals("Ep1 cut", newestTaskName());
        // the open plan screen hears the task-made event and lists it
        SignedInUser.await(() -> plans.getAdapter() != null && plans.getAdapter().getItemCount() == 1);
    }

    /** Has the gateway create task "Ep1 cut" of steps Rough and Fine and one part, and returns its id. */
    private String createTask() {
        return createTask("Rough,Fine", "Part 1");
    }

    private String createTask(String stepNames, String partNames) {
        RequestParams2 create = new RequestParams2();
        create.add("projectId", projectId);
        create.add("name", "Ep1 cut");
        create.add("stepNames", stepNames);
        create.add("partNames", partNames);
        create.add("createUid", "1001");
        return JSON.parseObject(SignedInUser.post(ApiUrls.URL_EDIT_TASK_CREATE, create)).getString("id");
    }

    /** The task's page, as the plan list opens it, once its grid has come from the gateway. */
    private TaskDetailActivity tasksPage() {
        return tasksPage(createTask()).get();
    }

    private ActivityController<TaskDetailActivity> tasksPage(String taskId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskDetailActivity.class)
                .putExtra("taskName", "Ep1 cut").putExtra("taskId", Long.parseLong(taskId)).putExtra("columnNum", 3);
        ActivityController<TaskDetailActivity> page = Robolectric.buildActivity(TaskDetailActivity.class, intent).setup();
        RecyclerView grid = page.get().findViewById(R.id.rv_plan_detail);
        SignedInUser.await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        return page;
    }

    @Test
    public void theTasksPageShowsItsGridFromTheGateway() {
        RecyclerView grid = tasksPage().findViewById(R.id.rv_plan_detail);
        assertEquals(2 * 3, grid.getAdapter().getItemCount());   // the head row and the part's row, each a name column and the two steps
    }

    /** Posts a form as another member's app does, apart from this app's client, and returns the answer. */
    private static byte[] send(String url, String form) throws Exception {
        HttpURLConnection post = (HttpURLConnection) new URL(url).openConnection();
        post.setDoOutput(true);
        post.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        return post.getInputStream().readAllBytes();
    }

    /** A second member signs in by SMS and gives her name, as her own app does; returns her uid. */
    private static String secondMember(String phone, String realName) throws Exception {
        String uid = SignedInUser.signUp(phone);
        send(ApiEndpoints.UPDATE_USER_URL, "uid=" + uid + "&realName=" + realName);
        return uid;
    }

    @Test
    public void theTasksPageReadsAMembersProgressAloudWithTheSpeechServersSpeech() throws Exception {
        MqttBroker.start();
        AppManager.getInstance().setHandler(new Handler(Looper.getMainLooper()));   // as the app's start does
        DeviceStore.getInstance().getOrLoadDeviceId(RuntimeEnvironment.getApplication());
        ImMessageDispatcher.getInstance().startMqttListening();   // as the app's sign-in does
        ChatMessageHelper.getInstance().registerMessageHandlers();
        SignedInUser.await(MqttManager.getInstance()::isConnected);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ByteArrayOutputStream played = new ByteArrayOutputStream();
        ShadowAudioTrack.OnAudioDataWrittenListener player = (track, data, format) -> played.write(data, 0, data.length);
        ShadowAudioTrack.addAudioDataListener(player);
        String taskId = createTask();
        ActivityController<TaskDetailActivity> controller = tasksPage(taskId);
        try {
            TaskDetailActivity page = controller.get();
            page.findViewById(R.id.sh_voice_open).performClick();   // the voice popup, with every step chosen
            page.getWindow().getDecorView().findViewById(R.id.tv_ensure_open_voice).performClick();
            // Lin takes Part 1's Rough in her app; the gateway pushes her progress
            RequestParams2 params = new RequestParams2();
            params.add("id", taskId);
            String cellId = JSON.parseObject(SignedInUser.post(ApiUrls.URL_EDIT_TASK_DETAIL, params))
                    .getJSONArray("subTask").getJSONArray(0).getJSONObject(0).getString("id");
            send(ApiUrls.URL_EDIT_SUB_TASK_PREFIX + cellId, "uid=" + secondMember("13900000002", "Lin") + "&operateType=1");

            SignedInUser.await(() -> page.findViewById(R.id.tv_item_plan_time) != null);   // the page's reload lists it
            String time = ((TextView) page.findViewById(R.id.tv_item_plan_time)).getText().subSequence(0, 5).toString();
            byte[] speech = send(System.getProperty("youxi.tts.url") + "/tts", "text=" + URLEncoder.encode(time + ",Lin已接收Part 1-Rough", "UTF-8"));
            SignedInUser.await(() -> played.size() >= speech.length);
            assertArrayEquals(speech, played.toByteArray());
            SignedInUser.await(() -> !ShadowDialog.getLatestDialog().isShowing());   // the page's reload after the push is done
        } finally {
            controller.destroy();   // leaving the page stops its speech
            ShadowAudioTrack.removeAudioDataListener(player);
            MqttManager.getInstance().disconnect();   // the app's channel closes, so a later test starts its own
        }
    }

    @Test
    public void theVoicePopupRefusesToReadOutNoStep() {
        TaskDetailActivity page = tasksPage();
        CompoundButton voice = page.findViewById(R.id.sh_voice_open);
        voice.performClick();
        RecyclerView steps = page.getWindow().getDecorView().findViewById(R.id.rv_voice);
        SignedInUser.await(() -> steps.getChildCount() == 2);   // each step starts ticked
        for (int i = 0; i < 2; i++) {
            CheckBox box = steps.getChildAt(i).findViewById(R.id.cb_agree);
            assertTrue(box.isChecked());
            steps.getChildAt(i).findViewById(R.id.rl_voice_play_setting).performClick();
            assertFalse(box.isChecked());
        }
        page.getWindow().getDecorView().findViewById(R.id.tv_ensure_open_voice).performClick();
        TextView told = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        assertEquals("请至少选择一个环节", told.getText().toString());
        assertFalse(voice.isChecked());
    }

    @Test
    public void aPendingCellIsTakenThroughItsPopup() {
        TaskDetailActivity page = tasksPage(createTask("Rough,Fine,Grade,Mix,Deliver", "Part 1,Part 2,Part 3")).get();
        RecyclerView grid = page.findViewById(R.id.rv_plan_detail);
        View grade = grid.findViewHolderForAdapterPosition(9).itemView;   // Part 1's Grade: the grid runs down each step's head and parts, beside the parts' column
        assertTrue(onScreen(grade));
        grade.performClick();
        View take = page.getWindow().getDecorView().findViewById(R.id.tv_task_get);
        SignedInUser.await(() -> take.getWidth() > 0);   // the popup is laid out over the page
        take.performClick();
        RequestParams2 params = new RequestParams2();
        params.add("id", String.valueOf(page.getIntent().getLongExtra("taskId", 0)));
        SignedInUser.await(() -> JSON.parseObject(SignedInUser.post(ApiUrls.URL_EDIT_TASK_DETAIL, params))
                .getJSONArray("subTask").getJSONArray(0).getJSONObject(2).getIntValue("status") == 1);   // in progress
        SignedInUser.await(() -> page.findViewById(R.id.tv_item_plan_time) != null);   // the page's reload lists the take
        View taken = page.findViewById(R.id.tv_item_plan_time);
        scrollTo(taken);
        assertTrue(onScreen(taken));
    }

    @Test
    public void theFullScreenPageShowsTheSameTask() {
        TaskDetailActivity page = tasksPage();
        page.findViewById(R.id.iv_task_detail_full_screen).performClick();
        Intent full = shadowOf(page).getNextStartedActivity();
        TaskDetailLandscapeActivity activity = Robolectric.buildActivity(TaskDetailLandscapeActivity.class, full).setup().get();
        RecyclerView grid = activity.findViewById(R.id.rv_plan_detail);
        SignedInUser.await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2 * 3);
        assertEquals("Ep1 cut", ((TextView) activity.findViewById(R.id.tvPlanName)).getText().toString());
    }

    @Test
    public void aTaskIsRenamed() {
        String taskId = createTask();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModifyTaskActivity.class)   // as the task's page opens it
                .putExtra("cuttingTaskId", taskId)
                .putExtra("segmentData", new ArrayList<>(Arrays.asList("Rough", "Fine")))
                .putExtra("partData", new ArrayList<>(Arrays.asList("Part 1")));
        ModifyTaskActivity activity = Robolectric.buildActivity(ModifyTaskActivity.class, intent).setup().get();
        EditText name = activity.findViewById(R.id.et_task_name);
        SignedInUser.await(() -> "Ep1 cut".equals(name.getText().toString()));
        name.setText("Ep1 final");
        activity.findViewById(R.id.tv_task_save).performClick();
        SignedInUser.await(activity::isFinishing);
        assertEquals("Ep1 final", newestTaskName());
    }

    @Test
    public void aTaskSavedFromAnOlderPageKeepsItsSteps() {
        String taskId = createTask();   // steps Rough and Fine

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModifyTaskActivity.class)   // from a page loaded before Fine was added
                .putExtra("cuttingTaskId", taskId)
                .putExtra("segmentData", new ArrayList<>(Arrays.asList("Rough")))
                .putExtra("partData", new ArrayList<>(Arrays.asList("Part 1")));
        ModifyTaskActivity activity = Robolectric.buildActivity(ModifyTaskActivity.class, intent).setup().get();
        EditText name = activity.findViewById(R.id.et_task_name);
        SignedInUser.await(() -> "Ep1 cut".equals(name.getText().toString()));
        activity.findViewById(R.id.tv_task_save).performClick();
        SignedInUser.await(activity::isFinishing);
        RequestParams2 params = new RequestParams2();
        params.add("projectId", projectId);
        assertEquals("Rough,Fine", JSON.parseObject(SignedInUser.post(ApiUrls.URL_EDIT_TASK_LIST, params))
                .getJSONArray("taskList").getJSONObject(0).getString("stepNames"));
    }

    @Test
    public void thePlanScreenListsTheProjectsTasks() {
        createTask();
        PlanMainActivity activity = Robolectric.buildActivity(PlanMainActivity.class).setup().get();
        RecyclerView plans = activity.findViewById(R.id.rv_plan);
        SignedInUser.await(() -> plans.getAdapter() != null && plans.getAdapter().getItemCount() > 0);
        assertEquals(1, plans.getAdapter().getItemCount());
        assertEquals("Night shoot", ((TextView) activity.findViewById(R.id.tvProjectName)).getText().toString());
        View row = activity.findViewById(R.id.clPlan);   // the task's name and progress
        assertTrue(onScreen(row));
        row.performClick();
        assertEquals(TaskDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}

package com.velreren.youxi.business.plan;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.velreren.youxi.R;
import com.velreren.youxi.api.ApiUrls;
import com.velreren.youxi.business.SignedInUser;
import com.velreren.youxi.business.plan.task.create.CreateTaskActivity;
import com.velreren.youxi.business.plan.task.modify.ModifyTaskActivity;
import com.velreren.youxi.common.http.RequestParams2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

/** Editing tasks of the current project: one is created from its name and grid, and renamed later. */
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

    /** The name of the project's newest task, as the gateway lists it. */
    private String newestTaskName() {
        RequestParams2 params = new RequestParams2();
        params.add("projectId", projectId);
        return JSON.parseObject(SignedInUser.post(ApiUrls.URL_EDIT_TASK_LIST, params)).getJSONArray("taskList")
                .getJSONObject(0).getString("name");
    }

    @Test
    public void aTaskIsCreatedForTheCurrentProjectAndThePageCloses() {
        CreateTaskActivity activity = Robolectric.buildActivity(CreateTaskActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_task_name)).setText("Ep1 cut");
        activity.findViewById(R.id.tv_create_task).performClick();
        SignedInUser.await(activity::isFinishing);
        assertEquals("Ep1 cut", newestTaskName());
    }

    @Test
    public void aTaskIsRenamed() {
        RequestParams2 create = new RequestParams2();
        create.add("projectId", projectId);
        create.add("name", "Ep1 cut");
        create.add("stepNames", "Rough,Fine");
        create.add("partNames", "Part 1");
        create.add("createUid", "1001");
        String taskId = JSON.parseObject(SignedInUser.post(ApiUrls.URL_EDIT_TASK_CREATE, create)).getString("id");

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
}

package com.velreren.youxi.business.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.velreren.youxi.R;
import com.velreren.youxi.api.ApiUrls;
import com.velreren.youxi.business.SignedInUser;
import com.velreren.youxi.business.project.add.scan.ProjectScanAddUserActivity;
import com.velreren.youxi.business.project.usecase.UseCaseActivity;
import com.velreren.youxi.common.constants.ApiEndpoints;
import com.velreren.youxi.common.db.bean.AppProject;
import com.velreren.youxi.common.http.RequestParams2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.velreren.video.router.ShadowDexFile;

/** Joining by a scanned project QR code: the page the scan opens applies with the code, the job (the QR's or the one picked on its job row) and the inviter it carries. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = ShadowDexFile.class)
public class ScanJoinScreenTest {

    private AppProject project;

    @After
    public void tearDown() {
        SignedInUser.signOut();
    }

    /** 1001's project NightShoot and its invite QR as the scan result opens the joining page with it (as 2002), the QR's job given or not. */
    private Intent scanned() {
        SignedInUser.signInWithGateway();
        project = SignedInUser.createProjectOnGateway("NightShoot");
        RequestParams2 ask = new RequestParams2();
        ask.add("projectId", String.valueOf(project.getId()));
        ask.add("uid", "1001");
        ask.add("pageFrom", "1");
        String code = JSON.parseObject(SignedInUser.post(ApiEndpoints.INVITE_CODE_URL, ask)).getJSONObject("inviteCodeInfo").getString("inviteCode");

        SignedInUser.signIn("2002");
        return new Intent(RuntimeEnvironment.getApplication(), ProjectScanAddUserActivity.class)
                .putExtra("inviteCode", code).putExtra("projectId", String.valueOf(project.getId()))
                .putExtra("projectName", "NightShoot").putExtra("generateQrCodeUid", "1001").putExtra("isScanAdd", true);
    }

    /** Applies on the page and returns what the result popup says. */
    private static String applied(ProjectScanAddUserActivity activity) {
        activity.findViewById(R.id.tv_project_scan_add_user_apply).performClick();
        SignedInUser.await(() -> activity.getWindow().getDecorView().findViewById(R.id.tv_project_pop_result_desc) != null);
        return ((TextView) activity.getWindow().getDecorView().findViewById(R.id.tv_project_pop_result_desc)).getText().toString();
    }

    @Test
    public void theScannedInviteIsAppliedWith() {
        Intent scanned = scanned().putExtra("jobId", "3").putExtra("jobName", "Camera");
        ProjectScanAddUserActivity activity = Robolectric.buildActivity(ProjectScanAddUserActivity.class, scanned).setup().get();
        ((EditText) activity.findViewById(R.id.ed_project_user_real_name)).setText("Lin");
        assertEquals("\u5df2\u7533\u8bf7\u52a0\u5165\u300cNightShoot\u300d\uff0c\u7b49\u5f85\u7ba1\u7406\u5458\u5ba1\u6838", applied(activity));
    }

    @Test
    public void aRealNameClearedAfterTypingIsNotApplied() {
        ProjectScanAddUserActivity activity = Robolectric.buildActivity(ProjectScanAddUserActivity.class, scanned().putExtra("jobId", "3").putExtra("jobName", "Camera")).setup().get();
        EditText name = activity.findViewById(R.id.ed_project_user_real_name);
        name.setText("Lin");
        activity.afterHideInput();
        name.setText("");
        activity.afterHideInput();
        assertFalse(activity.findViewById(R.id.tv_project_scan_add_user_apply).isEnabled());
        activity.findViewById(R.id.tv_project_scan_add_user_apply).performClick();
        assertEquals("\u8bf7\u586b\u5199\u771f\u5b9e\u59d3\u540d", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString());   // 请填写真实姓名
    }

    @Test
    public void theJobPickedOnTheJobRowIsTheOneTheAdminTakesTheMemberInWith() {
        ProjectScanAddUserActivity activity = Robolectric.buildActivity(ProjectScanAddUserActivity.class, scanned()).setup().get();
        SignedInUser.loadJobs();
        ((EditText) activity.findViewById(R.id.ed_project_user_real_name)).setText("Lin");
        activity.findViewById(R.id.rl_profession).performClick();
        Intent picker = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UseCaseActivity.class.getName(), picker.getComponent().getClassName());   // the department pick
        UseCaseActivity useCase = Robolectric.buildActivity(UseCaseActivity.class, picker).setup().get();
        ProjectCreateScreensTest.pickEditing(useCase.findViewById(R.id.rv_use_scene));
        useCase.findViewById(R.id.tv_use_case_select_ensure).performClick();
        activity.afterHideInput();
        assertTrue(activity.findViewById(R.id.tv_project_scan_add_user_apply).isEnabled());
        applied(activity);

        RequestParams2 take = new RequestParams2();   // the admin's approval
        take.add("uid", "1001");
        take.add("projectId", String.valueOf(project.getId()));
        take.add("applyUid", "2002");
        take.add("handleResult", "1");
        SignedInUser.post(ApiUrls.URL_PROJECT_HANDLE_APPLY, take);
        RequestParams2 list = new RequestParams2();
        list.add("projectId", String.valueOf(project.getId()));
        assertTrue(SignedInUser.post(ApiEndpoints.PROJECT_USER_LIST_URL, list).contains("\"uid\":\"2002\",\"jobId\":\"50\""));
    }
}

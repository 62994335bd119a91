package com.velreren.youxi.business.project;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.velreren.youxi.R;
import com.velreren.youxi.business.SignedInUser;
import com.velreren.youxi.business.project.add.scan.ProjectScanAddUserActivity;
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
import org.velreren.video.router.ShadowDexFile;

/** Joining by a scanned project QR code: the page the scan opens applies with the code, the job and the inviter it carries. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = ShadowDexFile.class)
public class ScanJoinScreenTest {

    @After
    public void tearDown() {
        SignedInUser.signOut();
    }

    @Test
    public void theScannedInviteIsAppliedWith() {
        SignedInUser.signInWithGateway();
        AppProject project = SignedInUser.createProjectOnGateway("NightShoot");
        RequestParams2 ask = new RequestParams2();
        ask.add("projectId", String.valueOf(project.getId()));
        ask.add("uid", "1001");
        ask.add("pageFrom", "1");
        String code = JSON.parseObject(SignedInUser.post(ApiEndpoints.INVITE_CODE_URL, ask)).getJSONObject("inviteCodeInfo").getString("inviteCode");

        SignedInUser.signIn("2002");
        Intent scanned = new Intent(RuntimeEnvironment.getApplication(), ProjectScanAddUserActivity.class)   // as the scan result opens it
                .putExtra("inviteCode", code).putExtra("projectId", String.valueOf(project.getId()))
                .putExtra("projectName", "NightShoot").putExtra("generateQrCodeUid", "1001")
                .putExtra("jobId", "3").putExtra("jobName", "Camera").putExtra("isScanAdd", true);
        ProjectScanAddUserActivity activity = Robolectric.buildActivity(ProjectScanAddUserActivity.class, scanned).setup().get();
        ((EditText) activity.findViewById(R.id.ed_project_user_real_name)).setText("Lin");
        activity.findViewById(R.id.tv_project_scan_add_user_apply).performClick();
        SignedInUser.await(() -> activity.getWindow().getDecorView().findViewById(R.id.tv_project_pop_result_desc) != null);
        TextView result = activity.getWindow().getDecorView().findViewById(R.id.tv_project_pop_result_desc);
        assertEquals("\u5df2\u7533\u8bf7\u52a0\u5165\u300cNightShoot\u300d\uff0c\u7b49\u5f85\u7ba1\u7406\u5458\u5ba1\u6838", result.getText().toString());
    }
}

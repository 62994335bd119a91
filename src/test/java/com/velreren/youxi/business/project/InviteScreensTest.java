package com.velreren.youxi.business.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;
import android.widget.TextView;

import com.velreren.youxi.R;
import com.velreren.youxi.business.SignedInUser;
import com.velreren.youxi.business.features.ProjectQRCodeActivity;
import com.velreren.youxi.business.project.add.invite.InviteCodeAddUserActivity;
import com.velreren.youxi.common.selection.SelectableItem;
import com.velreren.youxi.holder.SecondaryItemHolder;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Inviting to a project: its QR code page shows the project's invite code, and another user joins with it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InviteScreensTest {

    @After
    public void tearDown() {
        SignedInUser.signOut();
    }

    /** The creator's QR code page (the creator in the director's group, job 49), once the gateway has answered with the invite code. */
    private static ProjectQRCodeActivity qrCodePage() {
        SignedInUser.signInWithGateway();
        SignedInUser.createProjectOnGateway("Night shoot", "49");
        ProjectQRCodeActivity activity = Robolectric.buildActivity(ProjectQRCodeActivity.class).setup().get();
        TextView code = activity.findViewById(R.id.tv_invite_code);
        SignedInUser.await(() -> code.getText().length() == 6);
        return activity;
    }

    @Test
    public void theQrCodePageShowsTheProjectsInviteCodeAndHowLongItHolds() {
        ProjectQRCodeActivity activity = qrCodePage();
        assertTrue(((TextView) activity.findViewById(R.id.tv_qrcode_valid_duration)).getText().toString().contains("\u6708"));
    }

    @Test
    public void anotherUserAppliesToJoinWithTheInviteCode() {
        String code = ((TextView) qrCodePage().findViewById(R.id.tv_invite_code)).getText().toString();
        SignedInUser.signIn("2002");
        InviteCodeAddUserActivity activity = Robolectric.buildActivity(InviteCodeAddUserActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.ed_project_invite_code_add_user)).setText(code);
        ((EditText) activity.findViewById(R.id.ed_project_user_real_name)).setText("Lin");
        SecondaryItemHolder picked = new SecondaryItemHolder();   // what the job picker posts
        picked.setValue(new SelectableItem("Camera", "3", true));
        EventBus.getDefault().post(picked);
        activity.afterHideInput();
        TextView apply = activity.findViewById(R.id.tv_project_invite_code_add_user_apply);
        SignedInUser.await(apply::isEnabled);
        apply.performClick();
        SignedInUser.await(() -> activity.getWindow().getDecorView().findViewById(R.id.tv_project_pop_result_desc) != null);
        TextView result = activity.getWindow().getDecorView().findViewById(R.id.tv_project_pop_result_desc);
        assertEquals("\u5df2\u7533\u8bf7\u52a0\u5165\u300cNight shoot\u300d\uff0c\u7b49\u5f85\u7ba1\u7406\u5458\u5ba1\u6838", result.getText().toString());
    }

    @Test
    public void withTheCodeTypedFirstAndNoJobPickedTheInvitersJobIsAskedFor() {
        String code = ((TextView) qrCodePage().findViewById(R.id.tv_invite_code)).getText().toString();
        SignedInUser.signIn("2003");
        SignedInUser.loadJobs();
        InviteCodeAddUserActivity activity = Robolectric.buildActivity(InviteCodeAddUserActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.ed_project_invite_code_add_user)).setText(code);
        activity.afterHideInput();   // leaving the code field verifies it
        TextView job = activity.findViewById(R.id.tv_project_invite_code_add_user_profession_confirm_select);
        SignedInUser.await(() -> job.getText().length() > 0);
        assertEquals("\u5bfc\u6f14\u7ec4", job.getText().toString());   // the inviter's job
        ((EditText) activity.findViewById(R.id.ed_project_user_real_name)).setText("Cy Moss");
        activity.afterHideInput();
        TextView apply = activity.findViewById(R.id.tv_project_invite_code_add_user_apply);
        assertTrue(apply.isEnabled());
        apply.performClick();
        SignedInUser.await(() -> activity.getWindow().getDecorView().findViewById(R.id.tv_project_pop_result_desc) != null);
        TextView result = activity.getWindow().getDecorView().findViewById(R.id.tv_project_pop_result_desc);
        assertTrue(result.getText().toString().contains("Night shoot"));
    }
}

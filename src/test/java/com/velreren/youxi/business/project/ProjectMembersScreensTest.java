package com.velreren.youxi.business.project;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.velreren.youxi.R;
import com.velreren.youxi.business.SignedInUser;
import com.velreren.youxi.business.project.participate.ParticipateActivity;
import com.velreren.youxi.business.projectuser.ProjectUserActivity;
import com.alibaba.fastjson.JSON;
import com.velreren.youxi.api.ApiUrls;
import com.velreren.youxi.common.constants.ApiEndpoints;
import com.velreren.youxi.common.db.bean.AppProject;
import com.velreren.youxi.common.http.RequestParams2;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A project's members, as the gateway lists them, on the participants page and on the member management page, where the creator sets the admins. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProjectMembersScreensTest {

    private AppProject project;

    @Before
    public void signIn() {
        SignedInUser.signInWithGateway();
        project = SignedInUser.createProjectOnGateway("NightShoot");
    }

    @After
    public void tearDown() {
        SignedInUser.signOut();
    }

    private Intent withProject(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("project", project);
    }

    @Test
    public void theParticipantsPageListsTheProjectsMembers() {
        ParticipateActivity activity = Robolectric.buildActivity(ParticipateActivity.class, withProject(ParticipateActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.rv_project_participate_user);
        SignedInUser.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void theMemberManagementPageListsTheProjectsMembers() {
        ProjectUserActivity activity = Robolectric.buildActivity(ProjectUserActivity.class, withProject(ProjectUserActivity.class)).setup().get();
        ListView list = activity.findViewById(R.id.lv_project_user);
        SignedInUser.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertEquals(1, list.getAdapter().getCount());
    }

    /** uid 2002 joins by the creator's invite code, is taken in and made an admin, through the gateway as their own apps post. */
    private void joinsAsAdmin() {
        String projectId = String.valueOf(project.getId());
        RequestParams2 ask = new RequestParams2();
        ask.add("projectId", projectId);
        ask.add("uid", "1001");
        ask.add("pageFrom", "1");
        RequestParams2 apply = new RequestParams2();
        apply.add("uid", "2002");
        apply.add("inviteCode", JSON.parseObject(SignedInUser.post(ApiEndpoints.INVITE_CODE_URL, ask)).getJSONObject("inviteCodeInfo").getString("inviteCode"));
        SignedInUser.post(ApiUrls.URL_PROJECT_APPLY_JOIN, apply);
        RequestParams2 take = new RequestParams2();
        take.add("uid", "1001");
        take.add("projectId", projectId);
        take.add("applyUid", "2002");
        take.add("handleResult", "1");
        SignedInUser.post(ApiUrls.URL_PROJECT_HANDLE_APPLY, take);
        RequestParams2 admins = new RequestParams2();
        admins.add("uid", "1001");
        admins.add("projectId", projectId);
        admins.add("uids", "1001,2002,");
        SignedInUser.post(ApiUrls.URL_PROJECT_ADD_ADMIN, admins);
    }

    @Test
    public void theCreatorTakesAnAdminAwayOnTheMemberManagementPage() {
        joinsAsAdmin();
        ProjectUserActivity activity = Robolectric.buildActivity(ProjectUserActivity.class, withProject(ProjectUserActivity.class)).setup().get();
        ListView members = activity.findViewById(R.id.lv_project_user);
        SignedInUser.await(() -> members.getAdapter() != null && members.getAdapter().getCount() == 2);
        ((CommonTitleBar) activity.findViewById(R.id.tb_project_user_list)).getRightTextView().performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.button1).performClick();   // 设置管理员

        View page = (View) activity.findViewById(R.id.tb_project_user_manager).getParent();
        ListView managers = page.findViewById(R.id.lv_project_user);
        managers.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        managers.layout(0, 0, 1080, 1920);
        managers.getChildAt(1).findViewById(R.id.cb_project_manager).performClick();   // 2002's tick taken off
        page.findViewById(R.id.rl_set_manager).performClick();
        SignedInUser.await(() -> "\u8bbe\u7f6e\u6210\u529f".equals(ShadowToast.getTextOfLatestToast()));   // 设置成功
        RequestParams2 list = new RequestParams2();
        list.add("projectId", String.valueOf(project.getId()));
        assertEquals("[\"1001\"]", JSON.parseObject(SignedInUser.post(ApiEndpoints.PROJECT_USER_LIST_URL, list)).getString("adminUids"));
    }
}

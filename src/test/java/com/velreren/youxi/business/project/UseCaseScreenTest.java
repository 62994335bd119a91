package com.velreren.youxi.business.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.velreren.youxi.R;
import com.velreren.youxi.business.SignedInUser;
import com.velreren.youxi.business.project.usecase.UseCaseActivity;
import com.velreren.youxi.business.project.usecase.switchproject.SwitchProjectUseCaseActivity;
import com.velreren.youxi.common.project.ProjectServiceImpl;
import com.velreren.youxi.common.app.AppManager;
import com.velreren.youxi.common.profession.ProfessionManager;
import com.velreren.youxi.common.profession.bean.ProfessionGroupDTO;
import com.velreren.youxi.common.selection.SelectableItem;
import com.velreren.youxi.holder.SecondaryItemHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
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
import java.util.List;

/**
 * Use case: picking the department a project is used for among the known professions.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UseCaseScreenTest {

    private final List<SelectableItem> picked = new ArrayList<>();

    @Subscribe
    public void onPicked(SecondaryItemHolder holder) {
        picked.add(holder.getValue());
    }

    @Before
    public void setUp() {
        AppManager.getInstance().setContext(RuntimeEnvironment.getApplication());
        ARouter.init(RuntimeEnvironment.getApplication());
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    private static ProfessionGroupDTO profession(String id, String name) {
        ProfessionGroupDTO dto = new ProfessionGroupDTO();
        dto.setId(id);
        dto.setName(name);
        return dto;
    }

    /** Lays the department list out and taps its second entry (Lighting) and then confirm. */
    private static void pickLighting(android.app.Activity activity) {
        RecyclerView list = activity.findViewById(R.id.rv_use_scene);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getAdapter().getItemCount());

        list.getChildAt(1).findViewById(R.id.rl_usage_sence).performClick();
        activity.findViewById(R.id.tv_use_case_select_ensure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theTappedDepartmentIsHandedOutOnConfirm() {
        ProfessionManager.getInstance().setProfessions(Arrays.asList(profession("10", "Camera"), profession("20", "Lighting")));
        UseCaseActivity activity = Robolectric.buildActivity(UseCaseActivity.class).setup().get();
        pickLighting(activity);

        assertEquals(1, picked.size());
        assertEquals("20", picked.get(0).getId());
        assertEquals("Lighting", picked.get(0).getName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void switchingTheUseCaseGivesTheCurrentProjectTheNewJob() {
        SignedInUser.signIn();
        SignedInUser.makeCurrent(1001L);
        try {
            ProfessionManager.getInstance().setProfessions(Arrays.asList(profession("10", "Camera"), profession("20", "Lighting")));
            SwitchProjectUseCaseActivity activity = Robolectric.buildActivity(SwitchProjectUseCaseActivity.class).setup().get();
            pickLighting(activity);
            assertEquals("Lighting", ProjectServiceImpl.getInstance().getCurrentProject().getJobName());
            assertEquals(Long.valueOf(20L), ProjectServiceImpl.getInstance().getCurrentProject().getJobId());
            assertTrue(activity.isFinishing());
        } finally {
            SignedInUser.signOut();
        }
    }
}

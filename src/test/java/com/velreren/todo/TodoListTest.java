package com.velreren.todo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.velreren.todo.add.AddTodoActivity;
import com.velreren.todo.list.TodoListFragment;
import com.velreren.youxi.api.ApiUrls;
import com.velreren.youxi.app.base.BaseApp;
import com.velreren.youxi.common.app.AppConfig;
import com.velreren.youxi.common.app.AppManager;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BasePresenter;
import com.velreren.youxi.common.db.AppTableOperation;
import com.velreren.youxi.common.db.bean.AppProject;
import com.velreren.youxi.common.login.LoginManager;
import com.velreren.youxi.common.login.User;
import com.velreren.youxi.common.project.ProjectServiceImpl;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.Supplier;

import gateway.GatewayServer;

/** A to-do added for the current project shows in the to-do list, and finishing it moves it to the done list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TodoListTest {

    @BeforeClass
    public static void startGateway() throws Exception {
        GatewayServer.start();
    }

    @Test
    public void addedTodoIsListedAndFinishingItMovesItToDone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppManager.getInstance().setContext(app);   // what the app's start sets
        BaseApp.mContext = app;
        AppManager.getInstance().setTableOpObservers(new java.util.ArrayList<>());
        User user = new User();
        user.setUserId("7301");
        AppConfig.imei = "7301";
        AppManager.getInstance().initDbHelper();
        new AppTableOperation().init();
        AppManager.getInstance().getDbHelper().notifyCreateTables();
        LoginManager.initUser(user);
        // the user's project, made on the server beforehand
        HttpURLConnection create = (HttpURLConnection) new URL(ApiUrls.URL_PROJECT_CREATE).openConnection();
        create.setDoOutput(true);
        create.getOutputStream().write("uid=7301&name=Harbour+shoot&jobId=3".getBytes(StandardCharsets.UTF_8));
        AppProject project = JSON.parseObject(new String(create.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                .getJSONObject("data").getJSONObject("project").toJavaObject(AppProject.class);
        project.setJobId(3L);
        ProjectServiceImpl.getInstance().saveCurrentProject(project);

        Intent intent = new Intent(app, AddTodoActivity.class).putExtra("curProjectId", String.valueOf(project.getId()));
        AddTodoActivity add = Robolectric.buildActivity(AddTodoActivity.class, intent).setup().get();
        ((EditText) add.findViewById(R.id.et_add_todo_title)).setText("Charge the batteries");
        ((CommonTitleBar) add.findViewById(R.id.tb_create_todo)).getRightTextView().performClick();
        await(add::isFinishing);

        ActivityController<Host> controller = Robolectric.buildActivity(Host.class);
        controller.get().setTheme(R.style.AppTheme);
        Host host = controller.setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, TodoListFragment.newInstance()).commitNow();
        RecyclerView undone = host.findViewById(R.id.rv_todo);
        RecyclerView done = host.findViewById(R.id.rv_todo_finish);
        await(() -> undone.getChildCount() == 1);
        assertEquals(0, done.getAdapter().getItemCount());

        undone.getChildAt(0).findViewById(R.id.rl_dit_todo_whole).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        host.getWindow().getDecorView().findViewById(R.id.tv_finish_todo_popup_confirm).performClick();
        await(() -> done.getChildCount() == 1 && undone.getAdapter().getItemCount() == 0);
    }

    /** A screen of the app that holds the to-do list as the dit home's to-do tab does. */
    public static class Host extends BaseActivity<Object, BasePresenter<Object>> {
        @Override
        protected int provideContentViewId() {
            return R.layout.activity_weixin_authorized;
        }

        @Override
        protected BasePresenter<Object> createPresenter() {
            return null;
        }
    }

    private static void await(Supplier<Boolean> done) {
        for (int i = 0; i < 250 && !done.get(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(done.get());
    }
}

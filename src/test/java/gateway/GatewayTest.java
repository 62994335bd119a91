package gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.velreren.youxi.api.ApiUrls;
import com.velreren.youxi.app.base.BaseApp;
import com.velreren.youxi.business.project.participate.ProjectUserListRequest;
import com.velreren.youxi.business.project.participate.bean.ParticipateBean;
import com.velreren.youxi.common.bean.CommonBean;
import com.velreren.youxi.network.HttpClientProvider;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.Observable;

/** The app's own HTTP client and Retrofit request reach the gateway stand-in and read back what was stored. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class GatewayTest {

    @BeforeClass
    public static void startGateway() throws Exception {
        GatewayServer.start();
    }

    @Test
    public void aCreatedProjectListsItsCreatorAsMemberAndAdmin() throws Exception {
        OkHttpClient client = new HttpClientProvider().getClient();
        // the form that the project-create screen posts
        FormBody form = new FormBody.Builder().add("uid", "7001").add("name", "Night shoot").add("jobId", "3").build();
        String created = client.newCall(new Request.Builder().url(ApiUrls.URL_PROJECT_CREATE).post(form).build())
                .execute().body().string();
        CommonBean createBean = JSON.parseObject(created, CommonBean.class);
        assertTrue(createBean.isSuccessful());
        String projectId = JSON.parseObject(createBean.getData()).getJSONObject("project").getString("id");

        // built as the app's RetrofitClient builds its Retrofit
        Retrofit retrofit = new Retrofit.Builder().client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(com.velreren.youxi.common.constants.ApiUrls.apiBaseUrl).build();
        Observable<?> users = new ProjectUserListRequest(null, null, projectId, "3").createObservable(retrofit);
        ParticipateBean bean = (ParticipateBean) users.toBlocking().first();

        assertTrue(bean.isSuccessful());
        assertEquals("7001", bean.getData().getUserList().get(0).getUid());
        assertEquals("7001", bean.getData().getAdminUids().get(0));
        ParticipateBean otherJob = (ParticipateBean) new ProjectUserListRequest(null, null, projectId, "4")
                .createObservable(retrofit).toBlocking().first();
        assertTrue(otherJob.getData().getUserList().isEmpty());
    }
}

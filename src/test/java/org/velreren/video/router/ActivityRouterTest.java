package org.velreren.video.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import com.iqiyi.component.router.R;

import org.velreren.video.router.builder.ActivityRouteRuleBuilder;
import org.velreren.video.router.callback.IRouteCallBack;
import org.velreren.video.router.dynamic.AbsDynamicRouter;
import org.velreren.video.router.dynamic.DynamicConfigParser;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.registry.RegistryBean;
import org.velreren.video.router.registry.RegistryBeanUtils;
import org.velreren.video.router.registry.RegistryJsonBuilder;
import org.velreren.video.router.router.ActivityRouter;
import org.velreren.video.router.router.RouterRegistry;
import org.velreren.video.router.view.CenterRouterActivity;
import org.velreren.video.router.view.TransitionActivity;

/**
 * Routes registered at the router's start and opened by url, by registry, from outside the app
 * and through dynamic routes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActivityRouterTest {

    private static final String WEB = "com.iqiyi.webcontainer.commonwebview.CommonWebView";

    /** Answers each sync with the given config, or fails while it has none. */
    static class ConfigRouter extends AbsDynamicRouter {
        String configJson;
        int syncs;

        @Override
        public void syncDynamicSchemes(DynamicSchemeCallback<Void> callback) {
            syncs++;
            if (configJson == null) {
                callback.onError();
                return;
            }
            try {
                RouterRegistry.getInstance().addDynamicConfigs(
                        DynamicConfigParser.parseConfigs(new JSONArray(configJson)));
            } catch (Exception e) {
                callback.onError();
                return;
            }
            callback.onSuccess(null);
        }

        @Override
        public void loadDynamicSchemes(DynamicSchemeCallback<Void> callback) {
        }
    }

    static class RecordingCallback implements IRouteCallBack {
        final List<String> events = new ArrayList<>();

        @Override
        public void beforeOpen(Context context, String url) {
            events.add("before");
        }

        @Override
        public void afterOpen(Context context, String url) {
            events.add("after");
        }

        @Override
        public void error(Context context, String url, Throwable e) {
            events.add("error");
        }

        @Override
        public void notFound(Context context, String url) {
            events.add("notFound");
        }
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        new QYRouterInitializer.Builder().setContext(app).setAutoRegister(true).build().init();
    }

    @After
    public void tearDown() {
        ActivityRouter.getInstance().setDynamicRouter(null);
    }

    @Test
    public void registeredRouteOpensItsPage() {
        RecordingCallback callback = new RecordingCallback();
        ActivityRouter.getInstance().start(app,
                new QYIntent("iqiyi://router/common_webview?from=test").withParams("title", "T"), callback);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(WEB, opened.getComponent().getClassName());
        assertEquals("test", opened.getStringExtra("from"));
        assertEquals("T", opened.getStringExtra("title"));
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("[before, after]", callback.events.toString());

        // Another app opens it through the center scheme.
        ActivityController<CenterRouterActivity> center = Robolectric.buildActivity(CenterRouterActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("qycenter://com.velreren.youxi/router/qy_web_container")))
                .create();
        assertEquals("com.iqiyi.webcontainer.interactive.QYWebContainer",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(center.get().isFinishing());
    }

    @Test
    public void registryOpensTheMappedPageOrIsNotFound() {
        String registry = new RegistryJsonBuilder(100, 202).addParam("url", "http://h/a?b=1&c=2").build();
        ActivityRouter.getInstance().start(app, registry);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(WEB, opened.getComponent().getClassName());
        RegistryBean bean = RegistryBeanUtils.parseRegistryBean(opened.getStringExtra(RegistryBeanUtils.REG_KEY));
        assertEquals("http://h/a?b=1&c=2", bean.paramMap.get("url"));

        RecordingCallback callback = new RecordingCallback();
        ActivityRouter.getInstance().start(app, new RegistryJsonBuilder(100, 999).build(), callback);
        ActivityRouter.getInstance().start(app, "iqiyi://router/absent", callback);
        assertEquals("[notFound, before, notFound]", callback.events.toString());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void dynamicRouteIsFetchedByTheTransitionScreen() {
        ConfigRouter dynamic = new ConfigRouter();
        ActivityRouter.getInstance().setDynamicRouter(dynamic);
        String registry = new RegistryJsonBuilder(7, 1).addParam("id", "42").build();
        ActivityRouter.getInstance().start(app, registry);
        Intent transition = shadowOf(app).getNextStartedActivity();
        assertEquals(TransitionActivity.class.getName(), transition.getComponent().getClassName());

        // The first fetch fails: the screen offers a retry, which fetches again.
        ActivityController<TransitionActivity> screen = Robolectric.buildActivity(TransitionActivity.class, transition).setup();
        View empty = screen.get().findViewById(R.id.router_empty_view);
        assertEquals(View.VISIBLE, empty.getVisibility());
        dynamic.configJson = "[{\"activity\":\"com.velreren.youxi.business.main.MainActivity\","
                + "\"scheme\":\"iqiyi://router/dynamic_main\",\"registry\":[{\"biz_id\":\"7\",\"biz_sub_id\":\"1\"}],"
                + "\"mapping\":[{\"registry_param\":\"id\",\"intent_param\":\"projectId\",\"type\":\"int\"}]}]";
        empty.performClick();
        assertEquals(2, dynamic.syncs);
        Intent opened = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals("com.velreren.youxi.business.main.MainActivity", opened.getComponent().getClassName());
        assertEquals(42, opened.getIntExtra("projectId", 0));
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void routeRulesAndRegistryStrings() {
        ActivityRouteRuleBuilder rule = new ActivityRouteRuleBuilder();
        rule.setScheme("iqiyi");
        rule.setHost("router");
        rule.addParam("id", Integer.class).addParam("id", Integer.class).addParam("name", Object.class);
        String url = rule.toUriString();
        assertEquals("[:i{id}, :s{name}]", Uri.parse(url).getPathSegments().toString());
        assertTrue(ActivityRouteRuleBuilder.isValidUrl(url));
        assertFalse(ActivityRouteRuleBuilder.isValidUrl("iqiyi://router/:x{id}"));
        assertFalse(ActivityRouteRuleBuilder.isValidUrl("iqiyi://router/:i{id}/:i{id}"));

        String json = new RegistryJsonBuilder(3, 4).setPluginName("p").addParam("q", "a b&c")
                .addStatistic("s2", "x").build();
        RegistryBean bean = RegistryBeanUtils.parseRegistryBean(json);
        assertEquals("3", RegistryBeanUtils.getBizId(bean));
        assertEquals("4", RegistryBeanUtils.getBizSubId(bean));
        assertEquals("a b&c", bean.paramMap.get("q"));
        assertEquals("x", bean.statisticsMap.get("s2"));
        assertEquals(json, RegistryBeanUtils.toJson(RegistryBeanUtils.parseRegistryBean(RegistryBeanUtils.toJson(bean))));
        assertNull(RegistryBeanUtils.parseRegistryBean("not json"));
        assertEquals("a b", RegistryBeanUtils.getParamValue("k=a+b&kk=2", "k"));
    }
}

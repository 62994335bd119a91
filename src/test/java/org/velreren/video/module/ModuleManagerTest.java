package org.velreren.video.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.android.video.pay.thirdparty.bean.PayExBean;
import org.velreren.video.module.api.qypage.IQYPageApi;
import org.velreren.video.module.icommunication.BaseCommunication;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleBean;
import org.velreren.video.module.paopao.exbean.PaoPaoExBean;
import org.velreren.video.module.paopao.exbean.PaopaoThirdPartyShareData;
import org.velreren.video.module.v2.IModuleProvider;
import org.velreren.video.module.v2.MMInitializer;
import org.velreren.video.module.v2.ModuleManager;
import org.velreren.video.module.v2.internal.ModuleCenter;
import org.velreren.video.module.v2.receiver.DispatcherReceiver;
import org.velreren.video.module.v2.registry.ModuleRegistry;

/**
 * Modules registered with the module managers, found by name, and the exbeans passed to them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ModuleManagerTest {

    private static final String REMOTE = "com.velreren.youxi:remote";

    /** A pay module as the pay plugin would register it. */
    static class PayModule extends BaseCommunication<PayExBean> {
        @Override
        public <V> V getDataFromModule(PayExBean bean) {
            if (bean.getModule() != 0x1c00000) {
                return null;
            }
            return (V) ("order " + bean.orderId);
        }

        @Override
        public <V> void sendDataToModule(PayExBean bean, Callback<V> callback) {
            callback.onSuccess((V) bean.getArg("arg0"));
        }

        @Override
        public String getModuleName() {
            return "pay";
        }
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void moduleRegisteredAfterInitIsFoundByNameAndAnswersItsExBeans() {
        // as the app's start does (once a process: later starts in this JVM find the modules)
        new MMInitializer.Builder().context(app).processName(app.getPackageName()).autoRegister(true).build().init();
        ModuleManager.registerModule("pay", new PayModule());

        PayExBean query = PayExBean.obtain(133);
        query.orderId = "A1";
        String answer = org.velreren.video.module.icommunication.ModuleManager.getInstance()
                .getPayModule().getDataFromModule(query);
        assertEquals("order A1", answer);

        final AtomicReference<Object> sent = new AtomicReference<>();
        PayExBean command = PayExBean.obtain(105);
        command.putArg("arg0", "cashier");
        org.velreren.video.module.icommunication.ModuleManager.getInstance().getPayModule()
                .sendDataToModule(command, new Callback<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        sent.set(result);
                    }
                });
        assertEquals("cashier", sent.get());
        assertEquals(Collections.singleton(app.getPackageName()),
                ModuleCenter.getInstance().getModuleProcessMap().get("pay"));
    }

    @Test
    public void lookupRules() {
        ModuleManager.init(app, app.getPackageName());
        // An unknown module is an empty api, not null.
        IQYPageApi page = ModuleManager.getModule("qypage_absent", IQYPageApi.class);
        assertNotNull(page);
        assertFalse(page.isTabletDevice(app));
        assertNull(org.velreren.video.module.icommunication.ModuleManager.getInstance()
                .getModule("qypage_absent"));
        try {
            ModuleManager.getModule("pay", String.class);
            fail("a class that isn't an interface is refused");
        } catch (IllegalArgumentException expected) {
        }

        // A provider makes its module once, and only for the processes the module is declared for.
        final AtomicInteger made = new AtomicInteger();
        final PayModule lazy = new PayModule();
        IModuleProvider provider = new IModuleProvider() {
            @Override
            public Object get(String module) {
                made.incrementAndGet();
                return lazy;
            }
        };
        ModuleCenter.getInstance().initModuleProcessMap("lazy_here", Collections.singletonList(app.getPackageName()));
        ModuleCenter.getInstance().registerModuleProvider("lazy_here", provider);
        ModuleCenter.getInstance().initModuleProcessMap("lazy_there", Collections.singletonList(REMOTE));
        ModuleCenter.getInstance().registerModuleProvider("lazy_there", provider);
        assertSame(lazy, org.velreren.video.module.icommunication.ModuleManager.getInstance().getModule("lazy_here"));
        assertSame(lazy, ModuleCenter.getInstance().getModule("lazy_here"));
        assertNull(ModuleCenter.getInstance().getModule("lazy_there"));
        assertEquals(REMOTE, ModuleCenter.getInstance().findRemoteProcess("lazy_there"));
        assertEquals(1, made.get());

        ModuleManager.unregisterModule("lazy_here");
        assertNull(ModuleCenter.getInstance().findRemoteProcess("lazy_here"));
    }

    @Test
    public void exBeanCarriesItsModuleAcrossAParcel() {
        PaoPaoExBean bean = new PaoPaoExBean(5);
        bean.title = "t";
        bean.putArg("arg0", "local");
        assertEquals(0x3000005, bean.getAction());
        ModuleRegistry.getInstance().init(app);
        assertEquals("paopao", ModuleRegistry.getInstance().getModuleName(bean.getModule()));
        assertEquals(0x400005, new PaoPaoExBean(0x400005).getAction());

        Parcel parcel = Parcel.obtain();
        bean.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        PaoPaoExBean copy = PaoPaoExBean.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(bean.getAction(), copy.getAction());
        assertEquals("t", copy.title);
        assertNull(copy.getArg("arg0"));

        ModuleBean.release(bean);
        assertNull(bean.getArg("arg0"));
    }

    @Test
    public void shareResultInAnExBeanKeepsItsPlatformAndCodeAcrossAParcel() {
        PaopaoThirdPartyShareData result = new PaopaoThirdPartyShareData();
        result.setPlatform(PaopaoThirdPartyShareData.Platform.QQ);
        result.setResultCode(PaopaoThirdPartyShareData.RESULT_SUCCESS);
        PaoPaoExBean bean = new PaoPaoExBean(135);
        bean.data = result;

        Parcel parcel = Parcel.obtain();
        bean.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        PaopaoThirdPartyShareData copy = (PaopaoThirdPartyShareData) PaoPaoExBean.CREATOR.createFromParcel(parcel).data;
        parcel.recycle();
        assertEquals(PaopaoThirdPartyShareData.Platform.QQ, copy.getPlatform());
        assertEquals(PaopaoThirdPartyShareData.RESULT_SUCCESS, copy.getResultCode());
    }

    @Test
    public void registrationsOfOtherProcessesReachTheTable() {
        ModuleManager.init(app, app.getPackageName());
        ModuleManager.registerModule("mine", new PayModule());
        app.sendBroadcast(new Intent(DispatcherReceiver.ACTION_MM_REGISTER).setPackage(app.getPackageName())
                .putExtra("module", "dlan").putExtra("process", REMOTE).putExtra("register", true));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(REMOTE, ModuleCenter.getInstance().findRemoteProcess("dlan"));

        // A process that asks to sync gets this process's own modules.
        shadowOf(app).clearBroadcastIntents();
        app.sendBroadcast(new Intent(DispatcherReceiver.ACTION_MM_SYNC).setPackage(app.getPackageName())
                .putExtra("process", REMOTE));
        shadowOf(Looper.getMainLooper()).idle();
        boolean answered = false;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if (DispatcherReceiver.ACTION_MM_REGISTER_BATCH.equals(sent.getAction())) {
                answered = ((java.util.Map<?, ?>) sent.getSerializableExtra("modules")).containsKey("mine");
            }
        }
        assertTrue(answered);

        app.sendBroadcast(new Intent(DispatcherReceiver.ACTION_MM_REGISTER).setPackage(app.getPackageName())
                .putExtra("module", "dlan").putExtra("process", REMOTE).putExtra("register", false));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ModuleCenter.getInstance().findRemoteProcess("dlan"));
    }
}

package org.velreren.basecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.basecore.config.PropertyStore;
import org.velreren.basecore.db.AbstractTask;
import org.velreren.basecore.db.TaskDispatcher;
import org.velreren.basecore.dbcache.BaseData;
import org.velreren.basecore.dbcache.DataCache;
import org.velreren.basecore.dbcache.DataCacheManager;
import org.velreren.basecore.eventbus.EventBusManager;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.jobquequ.thread.AbstractAsyncTask;
import org.velreren.basecore.jobquequ.thread.TaskQueueThread;
import org.velreren.basecore.threadpool.TaskThreadPoolExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseCoreJobsTest {

    @Test
    public void jobsOfAGroupRunOneAfterAnotherHighestPriorityFirst() throws Exception {
        final List<String> order = Collections.synchronizedList(new ArrayList<String>());
        final CountDownLatch gate = new CountDownLatch(1);
        final CountDownLatch done = new CountDownLatch(3);
        JobManagerUtils.postAsyncJob(() -> {
            await(gate);
            order.add("first");
            done.countDown();
        }, 1, 0, "crew", "first");
        Thread.sleep(100);
        JobManagerUtils.postAsyncJob(() -> { order.add("low"); done.countDown(); }, 1, 0, "crew", "low");
        JobManagerUtils.postAsyncJob(() -> { order.add("high"); done.countDown(); }, 100, 0, "crew", "high");
        gate.countDown();
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(java.util.Arrays.asList("first", "high", "low"), order);
    }

    @Test
    public void aDelayedJobWaitsForItsDelay() throws Exception {
        final long start = System.currentTimeMillis();
        final AtomicReference<Long> ranAt = new AtomicReference<>();
        final CountDownLatch done = new CountDownLatch(1);
        JobManagerUtils.postDelayed(() -> { ranAt.set(System.currentTimeMillis()); done.countDown(); }, 300, "later");
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertTrue(ranAt.get() - start >= 300);
    }

    @Test
    public void threadPoolIsIdleOnceItsTasksRan() throws Exception {
        TaskThreadPoolExecutor pool = new TaskThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), Thread::new);
        final List<Integer> ran = Collections.synchronizedList(new ArrayList<Integer>());
        for (int i = 0; i < 5; i++) {
            final int n = i;
            pool.execute(() -> ran.add(n));
        }
        pool.awaitIdle();
        pool.shutdown();
        assertTrue(pool.awaitTermination(5, TimeUnit.SECONDS));
        assertEquals(java.util.Arrays.asList(0, 1, 2, 3, 4), ran);
    }

    @Test
    public void dbTasksRunOffTheMainThreadAndAnswerOnIt() throws Exception {
        final AtomicReference<Thread> worker = new AtomicReference<>();
        final AtomicReference<Object> answer = new AtomicReference<>();
        final CountDownLatch processed = new CountDownLatch(1);
        TaskDispatcher.enqueue(new AbstractTask((code, data) -> answer.set(code + ":" + data)) {
            @Override
            protected void process() {
                worker.set(Thread.currentThread());
                code = CallBack.RESPONSE_OK;
                data = "rows";
                processed.countDown();
            }
        });
        assertTrue(processed.await(5, TimeUnit.SECONDS));
        for (int i = 0; i < 50 && answer.get() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(worker.get() == Looper.getMainLooper().getThread());
        assertEquals("200:rows", answer.get());
    }

    @Test
    public void queuedTaskDeliversItsResultOnTheMainThread() throws Exception {
        final AtomicReference<Object> answer = new AtomicReference<>();
        TaskQueueThread<AbstractAsyncTask> queue = new TaskQueueThread<>();
        queue.start();
        queue.add(new AbstractAsyncTask((code, obj) -> answer.set(code + ":" + obj)) {
            @Override
            protected void performTask() {
                resultCode = 7;
                result = "take two";
            }
        });
        for (int i = 0; i < 50 && answer.get() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        queue.quit();
        assertEquals("7:take two", answer.get());
    }

    static class Member implements BaseData {
        final String id;

        Member(String id) {
            this.id = id;
        }

        @Override
        public String getID() {
            return id;
        }
    }

    static class MemberCache extends DataCache<Member> {
        final List<String> events = new ArrayList<>();

        @Override
        protected void onRemoved(Member data) {
            events.add("removed " + data.id);
        }

        @Override
        protected void onAllRemoved(List<Member> collection) {
            events.add("all removed " + collection.size());
        }

        @Override
        protected void onPut(Member data) {
            events.add("put " + data.id);
        }

        @Override
        protected void onPutAll(List<Member> collection) {
            events.add("put all " + collection.size());
        }

        @Override
        public List<Member> getAll() {
            return new ArrayList<>(cache.values());
        }

        @Override
        public void flush() {
        }

        @Override
        public boolean deleteAll(List<Member> collection) {
            return true;
        }

        @Override
        public void updateAll(List<Member> collection) {
        }
    }

    @Test
    public void dataCacheKeepsRecordsById() {
        MemberCache cache = new MemberCache();
        DataCacheManager.getInstance().register(42, cache);
        DataCacheManager.getInstance().putAll(42, java.util.Arrays.asList(new Member("a"), new Member("b")));
        DataCacheManager.getInstance().put(42, new Member("a"));
        assertEquals("a", DataCacheManager.getInstance().getById(42, "a").getID());
        assertEquals(2, DataCacheManager.getInstance().getAll(42).size());
        assertTrue(DataCacheManager.getInstance().remove(42, "b"));
        assertNull(DataCacheManager.getInstance().getById(42, "b"));
        assertEquals(java.util.Arrays.asList("put all 2", "put a", "removed b"), cache.events);
    }

    public static class Subscriber {
        final List<String> got = new ArrayList<>();

        @Subscribe
        public void onEvent(String event) {
            got.add(event);
        }
    }

    @Test
    public void eventBusManagerDeliversToRegisteredSubscribers() {
        Subscriber subscriber = new Subscriber();
        EventBusManager.getInstance().register(subscriber);
        assertTrue(EventBusManager.getInstance().isRegistered(subscriber));
        EventBusManager.getInstance().post("call time 7:00");
        EventBusManager.getInstance().unregister(subscriber);
        EventBusManager.getInstance().post("ignored");
        assertEquals(Collections.singletonList("call time 7:00"), subscriber.got);
    }

    @Test
    public void idsAreUniqueAcrossThreads() throws Exception {
        final Set<Integer> ids = Collections.synchronizedSet(new HashSet<Integer>());
        Thread[] threads = new Thread[4];
        for (int t = 0; t < threads.length; t++) {
            threads[t] = new Thread(() -> {
                for (int i = 0; i < 500; i++) {
                    ids.add(IdGenerator.next());
                }
            });
            threads[t].start();
        }
        for (Thread thread : threads) {
            thread.join();
        }
        assertEquals(2000, ids.size());
    }

    @Test
    public void propertyStoreReadsBackWhatItSaved() {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "crew.properties");
        new PropertyStore(file.getAbsolutePath()).putString("unit", "B-camera");
        PropertyStore reread = new PropertyStore(file.getAbsolutePath());
        assertEquals("B-camera", reread.getString("unit"));
        assertEquals("", reread.getString("missing"));
    }

    private static void await(CountDownLatch latch) {
        try {
            latch.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}

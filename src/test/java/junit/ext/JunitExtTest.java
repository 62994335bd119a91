package junit.ext;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import junit.framework.TestCase;
import junit.framework.TestResult;

public class JunitExtTest {

    static final AtomicInteger runs = new AtomicInteger();
    static final List<String> log = Collections.synchronizedList(new ArrayList<String>());

    public static class Counted extends TestCase {
        public Counted() {
            super("testCount");
        }

        public void testCount() {
            runs.incrementAndGet();
            log.add("test");
        }
    }

    public static class Slow extends TestCase {
        public void testOne() throws InterruptedException {
            Thread.sleep(50);
            runs.incrementAndGet();
        }

        public void testTwo() throws InterruptedException {
            Thread.sleep(50);
            runs.incrementAndGet();
        }

        public void testFails() {
            fail("expected");
        }
    }

    @org.junit.Test
    public void repeatedTestRunsItsTestTheGivenNumberOfTimes() {
        runs.set(0);
        RepeatedTest repeated = new RepeatedTest(new Counted(), 3);
        TestResult result = new TestResult();
        repeated.run(result);
        assertEquals(3, runs.get());
        assertEquals(3, result.runCount());
        assertEquals(3, repeated.countTestCases());
    }

    @org.junit.Test
    public void testSetupWrapsTheTestOnce() {
        log.clear();
        TestSetup setup = new TestSetup(new RepeatedTest(new Counted(), 2)) {
            @Override
            protected void setUp() {
                log.add("setUp");
            }

            @Override
            protected void tearDown() {
                log.add("tearDown");
            }
        };
        setup.run(new TestResult());
        assertEquals(java.util.Arrays.asList("setUp", "test", "test", "tearDown"), log);
    }

    @org.junit.Test
    public void parallelSuiteWaitsForAllItsTests() {
        runs.set(0);
        ParallelTestSuite suite = new ParallelTestSuite(Slow.class);
        TestResult result = new TestResult();
        suite.run(result);
        assertEquals(2, runs.get());
        assertEquals(3, result.runCount());
        assertEquals(1, result.failureCount());
    }
}

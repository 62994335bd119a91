package junit.ext;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestResult;
import junit.framework.TestSuite;

/**
 * A TestSuite that runs its tests in parallel.
 *
 */
public class ParallelTestSuite extends TestSuite {
    /**
     * Counts tests that have finished, not ones still running; reset to zero at the start of each
     * run.
     */
    private volatile int fActiveTestCount;

    /** Counts tests that have been started in the current run. */
    private volatile int fStartedTestCount;

    public ParallelTestSuite() {
    }

    public ParallelTestSuite(Class<? extends TestCase> theClass) {
        super(theClass);
    }

    public ParallelTestSuite(String name) {
        super(name);
    }

    public ParallelTestSuite(Class<? extends TestCase> theClass, String name) {
        super(theClass, name);
    }

    @Override
    public void runTest(final Test test, final TestResult result) {
        // Each test runs on its own new thread; this method returns before the test ends.
        fStartedTestCount++;
        new Thread() {
            @Override
            public void run() {
                try {
                    test.run(result);
                } finally {
                    // count the test as finished even if it throws,
                    // otherwise the thread executing run would be left waiting forever.
                    onTestFinished();
                }
            }
        }.start();
    }

    public synchronized void onTestFinished() {
        fActiveTestCount++;
        notifyAll();
    }

    @Override
    public void run(TestResult result) {
        fActiveTestCount = 0;
        fStartedTestCount = 0;
        super.run(result);
        waitForCompletion();
    }

    synchronized void waitForCompletion() {
        // Blocks until the finished count reaches the started count; an interrupt ends the wait early, possibly
        // with tests still running.
        while (fActiveTestCount < fStartedTestCount) {
            try {
                wait();
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}

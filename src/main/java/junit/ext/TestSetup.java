package junit.ext;

import junit.framework.Protectable;
import junit.framework.Test;
import junit.framework.TestResult;

/**
 * A Decorator to set up and tear down additional fixture state. Subclass
 * TestSetup and insert it into your tests when you want to set up additional
 * state once before the tests are run.
 *
 */
public class TestSetup extends TestDecorator {

    public TestSetup(Test test) {
        super(test);
    }

    @Override
    public void run(final TestResult result) {
        try {
            result.runProtected(this, new Protectable() {
                @Override
                public void protect() throws Exception {
                    // setUp runs once for the whole wrapped test; if setUp or the test throws,
                    // tearDown is skipped and runProtected records the failure.
                    setUp();
                    basicRun(result);
                    tearDown();
                }
            });
        } catch (Throwable thrown) {
            // rethrow never returns; the unchecked cast lets any throwable escape without being
            // wrapped.
            throw rethrow(thrown);
        }
    }

    protected void setUp() throws Exception {
    }

    protected void tearDown() throws Exception {
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
        throw (T) x;
    }
}

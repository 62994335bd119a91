package junit.ext;

import junit.framework.Assert;
import junit.framework.Test;
import junit.framework.TestResult;

/**
 * A Decorator for Tests. Use TestDecorator as the base class for defining new
 * test decorators. Test decorator subclasses can be introduced to add behaviour
 * before or after a test is run.
 *
 */
public class TestDecorator extends Assert implements Test {
    protected Test test; // The Test to be decorated

    public TestDecorator(Test test) {
        this.test = test;
    }

    /**
     * The basic run behaviour.
     */
    public void basicRun(TestResult result) {
        // Subclasses override run to add steps around the wrapped test and call this to run the
        // test itself.
        test.run(result);
    }

    /**
     * @return the number of test cases
     */
    @Override
    public int countTestCases() {
        return test.countTestCases();
    }

    /**
     * @return the decorated test
     */
    public Test getTest() {
        return test;
    }

    @Override
    public void run(TestResult result) {
        // The default adds nothing; TestSetup overrides run and calls basicRun between setUp and
        // tearDown.
        basicRun(result);
    }

    @Override
    public String toString() {
        return test.toString();
    }
}

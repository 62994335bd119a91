package junit.ext;

import junit.framework.Test;
import junit.framework.TestResult;

/**
 * A Decorator that runs a test repeatedly.
 *
 */
public class RepeatedTest extends TestDecorator {
    private int repeatCount;

    public RepeatedTest(Test test, int repeat) {
        super(test);

        if (repeat < 0) {
            throw new IllegalArgumentException("Repetition count must be >= 0");
        }

        repeatCount = repeat;
    }

    @Override
    public int countTestCases() {
        // E.g. a test of 3 cases repeated 4 times reports 12; a repeat count of 0 reports 0.
        return super.countTestCases() * repeatCount;
    }

    @Override
    public void run(TestResult result) {
        for (int i = 0; i < repeatCount; i++) {
            // Checked before every repetition, so once shouldStop() is true the remaining repetitions are
            // skipped.
            if (result.shouldStop()) {
                break;
            }
            super.run(result);
        }
    }

    @Override
    public String toString() {
        return super.toString() + "(repeated)";
    }
}

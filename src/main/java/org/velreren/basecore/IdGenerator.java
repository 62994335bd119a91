/*
 * Returns increasing int IDs from one static atomic counter, starting at 1.
 */
package org.velreren.basecore;

import java.util.concurrent.atomic.AtomicInteger;

public class IdGenerator {
    private static AtomicInteger counter = new AtomicInteger();

    public static int next(){
        return counter.incrementAndGet();
    }
}

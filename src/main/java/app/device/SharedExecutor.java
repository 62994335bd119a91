/*
 * Lazily creates one process-wide executor with a single thread, so tasks submitted through it run
 * one at a time in submission order.
 */
package app.device;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SharedExecutor
{
	private static ExecutorService executor;

	public static ExecutorService getExecutor() {
		if(executor != null){
			return executor;
		}
		// The second null test inside the lock stops two threads that both saw null from each
		// creating a pool.
		synchronized (SharedExecutor.class)
		{
			if(executor == null) {
				executor = Executors.newFixedThreadPool(1);
			}
		}
		return executor;
	}
}

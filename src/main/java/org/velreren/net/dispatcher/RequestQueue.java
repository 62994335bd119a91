package org.velreren.net.dispatcher;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

import org.velreren.net.Request;
import org.velreren.net.Response2;
import org.velreren.net.cache.Cache;
import org.velreren.net.d.NetworkResponse;
import org.velreren.net.exception.HttpException;
import org.velreren.net.thread.ThreadPoolManager;

/**
 * Runs queued requests on the library's network pool through the dispatcher and delivers their
 * outcome.
 */
public class RequestQueue {
    private final Cache cache;
    private final RequestDispatcher dispatcher;
    private final int maxThreads;
    private final AtomicInteger sequence = new AtomicInteger(0);
    private final Set<Request<?>> current = ConcurrentHashMap.newKeySet();
    private ThreadPoolExecutor executor;

    public RequestQueue(Cache cache, RequestDispatcher dispatcher, int maxThreads, int coreThreads, boolean newPool) {
        this.cache = cache;
        this.dispatcher = dispatcher;
        this.maxThreads = maxThreads;
    }

    public void start() {
        executor = ThreadPoolManager.getInstance().getNetworkPool();
    }

    public <T> void add(final Request<T> request) {
        request.setSequence(sequence.incrementAndGet());
        request.getPerformanceRecord().setRequestId(request.getSequence());
        request.getPerformanceRecord().queueSize(executor.getQueue().size());
        request.getPerformanceRecord().queueStart();
        current.add(request);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                request.getPerformanceRecord().queueEnd();
                request.getPerformanceRecord().setMaxThread(maxThreads);
                request.getPerformanceRecord().setCurrentThread(executor.getPoolSize());
                request.getPerformanceRecord().setActiveThread(executor.getActiveCount());
                try {
                    if (!request.isCanceled()) {
                        request.deliver(process(request), false);
                    }
                } finally {
                    current.remove(request);
                    request.finish();
                }
            }
        });
    }

    private <T> Response2<T> process(Request<T> request) {
        Response2<T> response;
        try {
            NetworkResponse networkResponse = dispatcher.execute(request);
            response = request.parseNetworkResponse(networkResponse);
            request.getPerformanceRecord().bizSendEnd();
        } catch (HttpException e) {
            response = Response2.error(e);
            request.getPerformanceRecord().bizSendEnd(e);
        }
        return response;
    }

    /** Cancels the queued and running requests whose tag is the given one. */
    public void cancelAll(String tag) {
        for (Request<?> request : current) {
            if (request.getTag().getTag().equals(tag)) {
                request.cancel();
            }
        }
    }

    public void dump(StringBuilder sb) {
        sb.append("running Request ").append(current.size()).append('\n');
        for (Request<?> request : current) {
            sb.append(request).append('\n');
        }
        sb.append("cache size ").append(cache.getSize()).append('\n');
    }
}

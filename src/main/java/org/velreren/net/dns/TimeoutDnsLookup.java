package org.velreren.net.dns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import qiyi.extension.DnsResult;
import qiyi.extension.QYDns;

/**
 * Runs lookups of another resolver on a pool and gives up after timeoutMs, so a hanging system
 * resolver cannot hold a request longer than that.
 */
public class TimeoutDnsLookup implements QYDns {
    private final long timeoutMs;
    private final QYDns delegate;
    private final Executor executor;

    public TimeoutDnsLookup(int coreThreads, int maxThreads, long timeoutMs, QYDns delegate, Executor executor) {
        this.timeoutMs = timeoutMs;
        this.delegate = delegate;
        if (executor == null) {
            int threads = Math.max(coreThreads, maxThreads);
            ThreadPoolExecutor pool = new ThreadPoolExecutor(threads, threads,
                    30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
            pool.allowCoreThreadTimeOut(true);
            executor = pool;
        }
        this.executor = executor;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        return qyLookup(hostname).getAddressList();
    }

    @Override
    public DnsResult qyLookup(final String hostname) throws UnknownHostException {
        FutureTask<DnsResult> task = new FutureTask<>(new Callable<DnsResult>() {
            @Override
            public DnsResult call() throws Exception {
                return delegate.qyLookup(hostname);
            }
        });
        executor.execute(task);
        try {
            return task.get(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (ExecutionException e) {
            if (e.getCause() instanceof UnknownHostException) {
                throw (UnknownHostException) e.getCause();
            }
            throw unknownHost(hostname, e.getCause());
        } catch (TimeoutException | InterruptedException e) {
            task.cancel(true);
            throw unknownHost(hostname, e);
        }
    }

    private static UnknownHostException unknownHost(String hostname, Throwable cause) {
        UnknownHostException e = new UnknownHostException("Dns lookup timed out for " + hostname);
        e.initCause(cause);
        return e;
    }
}

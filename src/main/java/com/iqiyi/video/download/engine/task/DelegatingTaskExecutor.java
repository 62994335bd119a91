/*
 * Wraps an optional inner executor: when a delegate is set, start, pause, abort, endSuccess and
 * endError are forwarded to it, otherwise the inherited status rules and this class's hooks run.
 * Status writes on this executor are pushed down to the delegate. The delegate's listener events
 * pass through an inner listener that copies the bean status back into this executor before
 * handing the event to this executor's listener. reportProgress is not overridden, so it always
 * reports through this executor's own listener.
 */
package com.iqiyi.video.download.engine.task;

import org.velreren.video.module.download.exbean.ITaskBean;

public abstract class DelegatingTaskExecutor<B extends ITaskBean> extends BaseTaskExecutor<B> {

    /**
     * Volatile so the forwarding methods, which do not lock, see the latest delegate.
     */
    private volatile BaseTaskExecutor<B> delegate;

    public DelegatingTaskExecutor(B bean) {
        super(bean);
    }

    public DelegatingTaskExecutor(B bean, int status) {
        super(bean, status);
    }

    @Override
    protected abstract boolean tryAbort();

    @Override
    protected abstract boolean tryError(String error, boolean errorBySystem);

    @Override
    protected abstract boolean tryComplete();

    @Override
    protected abstract boolean tryPause();

    @Override
    protected abstract boolean tryStart();

    @Override
    public boolean endError(String error, boolean errorBySystem) {
        if (delegate != null) {
            return delegate.endError(error, errorBySystem);
        }
        return super.endError(error, errorBySystem);
    }

    @Override
    public boolean abort() {
        if (delegate != null) {
            return delegate.abort();
        }
        return super.abort();
    }

    @Override
    public boolean endSuccess() {
        if (delegate != null) {
            return delegate.endSuccess();
        }
        return super.endSuccess();
    }

    /**
     * The delegate gets a wrapper around the listener current at this moment; a listener set later
     * is wrapped again by setListener. Passing null makes the forwarding methods use the inherited
     * logic again.
     */
    protected synchronized void setDelegate(BaseTaskExecutor<B> executor) {
        delegate = executor;
        if (delegate != null) {
            delegate.setListener(new DelegatingListener(getListener()));
        }
    }

    protected BaseTaskExecutor<B> getDelegate() {
        return delegate;
    }

    @Override
    public int pause(int... specificStatus) {
        if (delegate != null) {
            return delegate.pause(specificStatus);
        }
        return super.pause(specificStatus);
    }

    @Override
    public void setListener(ITaskListener<B> listener) {
        // The outer listener is stored here as well, so it is used directly when there is no
        // delegate.
        super.setListener(listener);
        if (delegate != null) {
            delegate.setListener(new DelegatingListener(listener));
        }
    }

    @Override
    public synchronized void setStatus(int status) {
        // The outer executor and its bean are updated first, then the delegate, whose own
        // setStatus also updates its bean.
        super.setStatus(status);
        if (delegate != null) {
            delegate.setStatus(status);
        }
    }

    @Override
    public int start(int... specificStatus) {
        if (delegate != null) {
            return delegate.start(specificStatus);
        }
        return super.start(specificStatus);
    }

    /**
     * Uses the base setStatus instead of this class's override, so the status the delegate just
     * reported is stored in the outer executor without being written back into the delegate.
     */
    private class DelegatingListener implements ITaskListener<B> {

        private ITaskListener<B> listener;

        public DelegatingListener(ITaskListener<B> listener) {
            this.listener = listener;
        }

        @Override
        public void onAbort(B bean) {
            DelegatingTaskExecutor.super.setStatus(bean.getStatus());
            if (listener != null) listener.onAbort(bean);
        }

        @Override
        public void onComplete(B bean) {
            DelegatingTaskExecutor.super.setStatus(bean.getStatus());
            if (listener != null) listener.onComplete(bean);
        }

        @Override
        public void onDoing(B bean, long offset) {
            DelegatingTaskExecutor.super.setStatus(bean.getStatus());
            if (listener != null) listener.onDoing(bean, offset);
        }

        @Override
        public void onError(B bean, String error, boolean errorBySystem) {
            DelegatingTaskExecutor.super.setStatus(bean.getStatus());
            if (listener != null) listener.onError(bean, error, errorBySystem);
        }

        @Override
        public void onPause(B bean) {
            DelegatingTaskExecutor.super.setStatus(bean.getStatus());
            if (listener != null) listener.onPause(bean);
        }

        @Override
        public void onStart(B bean) {
            DelegatingTaskExecutor.super.setStatus(bean.getStatus());
            if (listener != null) listener.onStart(bean);
        }
    }
}

package org.velreren.video.module.icommunication;

/**
 * Base of a module: a module answers nothing until it overrides getDataFromModule and the
 * two-argument sendDataToModule. The one-argument send goes there with no callback, and the
 * host-process forms are the local ones, since modules registered here run in this process.
 */
public abstract class BaseCommunication<T extends ModuleBean> implements ICommunication<T> {

    @Override
    public <V> V getDataFromModule(T bean) {
        return null;
    }

    @Override
    public void sendDataToModule(T bean) {
        sendDataToModule(bean, null);
    }

    @Override
    public <V> void sendDataToModule(T bean, Callback<V> callback) {
    }

    @Override
    public <V> V getDataFromHostProcessModule(T bean) {
        return getDataFromModule(bean);
    }

    @Override
    public void sendDataToHostProcessModule(T bean) {
        sendDataToModule(bean);
    }
}

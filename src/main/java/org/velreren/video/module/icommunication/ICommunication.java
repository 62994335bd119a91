package org.velreren.video.module.icommunication;

/**
 * A module as other modules reach it: queries answer at once, commands may answer through a
 * {@link Callback}. The host-process forms reach the module in the app's main process.
 */
public interface ICommunication<T extends ModuleBean> {

    <V> V getDataFromModule(T bean);

    void sendDataToModule(T bean);

    <V> void sendDataToModule(T bean, Callback<V> callback);

    <V> V getDataFromHostProcessModule(T bean);

    void sendDataToHostProcessModule(T bean);

    String getModuleName();
}

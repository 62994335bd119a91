package org.velreren.android.pingback;

import org.json.JSONObject;
import org.velreren.android.pingback.context.ParameterDelegate;
import org.velreren.android.pingback.context.PingbackContext;
import org.velreren.android.pingback.interceptor.PingbackInterceptor;
import org.velreren.android.pingback.interceptor.PingbackMainThreadMonitor;
import org.velreren.android.pingback.internal.db.PingbackDataSource;
import org.velreren.android.pingback.params.GlobalParameters.ParameterStore;
import org.velreren.android.pingback.params.PingbackParameterAppender;
import org.velreren.android.pingback.params.StringParamGetter;

import java.util.Map;

/**
 * A pingback manager of one business: its parameters, interceptors and storage, and sending.
 */
public interface IPingbackManager {

    void send(Pingback pingback);

    void send(PingbackAssembler<Pingback> assembler);

    ParameterDelegate getParameterDelegate();

    void setP1CommonParameter(PingbackParameterAppender appender);

    PingbackParameterAppender getP1CommonParameter();

    void addInterceptor(PingbackInterceptor interceptor);

    void addMainThreadMonitor(PingbackMainThreadMonitor monitor);

    @Deprecated
    PingbackContext getPingbackContext();

    void updateCloudConfigurations();

    void updateCloudConfigurations(JSONObject jsonObject);

    void addGlobalParameter(Map<String, String> parameters);

    void addGlobalParameter(String key, String value);

    void addGlobalParameter(String key, StringParamGetter getter);

    void removeGlobalParameter(String key);

    ParameterStore globalExtraParams();

    void start();

    void stop();

    String getBizKey();

    PingbackDataSource getPingbackDataSource();

    void setPingbackDataSource(PingbackDataSource dataSource);
}

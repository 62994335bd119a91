/*
 * Adds the n_lang parameter from the parameter delegate registered with PingbackManager2, unless
 * the pingback already has one.
 */
package org.velreren.android.pingback.params.common;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.PingbackManager2;
import org.velreren.android.pingback.context.ParameterDelegate;
import org.velreren.android.pingback.params.PingbackParameterAppender;

/**
 * 添加Lang参数
 */
public final class LangParameterAppender implements PingbackParameterAppender {
    @Override
    public boolean appendParameter(Pingback pingback) {

        ParameterDelegate parameterDelegate = PingbackManager2.getParameterDelegate();

        // Without a delegate nothing is added, and false is returned.
        if (parameterDelegate == null) {
            return false;
        }

        pingback.addParamIfNotContains("n_lang", parameterDelegate.lang());
        return true;
    }
}

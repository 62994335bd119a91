/*
 * Takes the command string pulled from a server reply and hands it to handleCommandResult,
 * together with the message and client environment this callback was created for.
 */
package com.iqiyi.valrovia.core.clientenv;

import android.webkit.ValueCallback;

import com.iqiyi.valrovia.core.config.InputMessage;

/*package*/ class ResultCallback2 implements ValueCallback<String> {

    boolean handled;
    final ClientEnv clientEnv;
    final ValroViaMessageHandler handler;
    final InputMessage message;

    ResultCallback2(ValroViaMessageHandler factory, InputMessage message,
                    ClientEnv clientEnv){
        handler = factory;
        this.message = message;
        this.clientEnv = clientEnv;
        handled = false;
    }

    @Override
    public void onReceiveValue(String value) {
        dispatchCommand(value);
    }

    public void dispatchCommand(String cmd) {
        // Only the first round gets a NeedInfoAdapter. Once handled is set, a repeated info
        // request falls back to local handling.
        handler.handleCommandResult(message, cmd, clientEnv, handled ? null : new NeedInfoAdapter(ResultCallback2.this, ResultCallback2.this));
    }
}

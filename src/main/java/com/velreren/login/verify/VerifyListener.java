/*
 * Receives the result and token sent when the verification page closes.
 */
package com.velreren.login.verify;

public interface VerifyListener {
    void onVerifyResult(VerifyResultBean result);
}

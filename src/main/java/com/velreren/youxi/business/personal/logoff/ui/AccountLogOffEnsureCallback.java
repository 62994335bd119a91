/*
 * Receives the code of the tapped popup button, from AccountLogOffEnsureAction.
 */
package com.velreren.youxi.business.personal.logoff.ui;

public interface AccountLogOffEnsureCallback {

  void onLogOffEnsureCallback(int action);
}

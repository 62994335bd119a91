/*
 * Action codes for the log-off confirmation: 1 means think later, 2 confirms.
 */
package com.velreren.youxi.business.personal.logoff.ui;

public class AccountLogOffEnsureAction {
  public final static int THINK_LATER = 1, ENSURE_LOG_OFF = 2;
}

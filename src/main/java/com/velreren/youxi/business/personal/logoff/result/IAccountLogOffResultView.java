/*
 * Empty view contract that the log-off result activity implements.
 */
package com.velreren.youxi.business.personal.logoff.result;

public interface IAccountLogOffResultView {}

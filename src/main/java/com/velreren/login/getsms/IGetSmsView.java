/*
 * Empty view contract that serves as the presenter's view type parameter.
 */
package com.velreren.login.getsms;

public interface IGetSmsView {
}

/*
 * Mutable holder for a user name, which stays null until setUserName is called.
 */
package com.iqiyi.base.user;

public class UserSession {
  private String userName;

  public String getUserName() {
    return userName;
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }
}

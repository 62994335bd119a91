package com.velreren.youxi.common.business.update.exception;

/**
 * The library is not initialized (uninitialized).
 *
 */
public class UninitializedException extends RuntimeException {

  /**
   * Constructs a new UninitializedException with the default
   * detail message.
   */
  public UninitializedException() {
    // Unchecked; the message always tells the caller to run ApkUpdater's init first.
    super("You have to call ApkUpdater's init method first！");
  }

}

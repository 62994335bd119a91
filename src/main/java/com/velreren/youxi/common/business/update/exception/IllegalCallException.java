package com.velreren.youxi.common.business.update.exception;

/**
 * Non-compliance requirements and functions.
 *
 */
public class IllegalCallException extends RuntimeException {

  /**
   * Constructs a new IllegalCallException with the specified
   * detail message.
   */
  public IllegalCallException(String message) {
    // Unchecked, so callers need not declare it; message passed through unchanged.
    super(message);
  }

}

/*
 * Wraps an Exception in a checked Throwable and adds public fields for an error class and message,
 * which the setters fill. toString prints this class name and the cause whenever one is set.
 */
package com.mintegral.msdk.mtgjscommon.error;

public final class JsBridgeException extends Throwable {
  public Class<?> errorClass = null;
  public String message = null;

  public JsBridgeException(Exception e) {
    super(e);
  }

  public final void setErrorClass(Class<?> errorClass) {
    this.errorClass = errorClass;
  }

  public final void setMessage(String message) {
    this.message = message;
  }

  /**
   * Get the error description
   */
  @Override
  public final String toString() {
    if (getCause() != null) return JsBridgeException.class.getName() + ": " + getCause();
    else return super.toString();
  }

}

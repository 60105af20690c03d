/*
 * An exception carrying a non-zero numeric code. A zero code throws IllegalArgumentException, and
 * the message comes from YourCraftProfile.getProvider, or is the code itself when that lookup is
 * null or empty. Codes 1001 and 1002 are reported as user-cancelled and not-permitted.
 */
package com.jalrorel.sdk;

public class YourCraftException extends Exception {

  private String message = null;
  private int errorCode = 0;

  public YourCraftException(int errorCodeID) {
    super("" + errorCodeID);
    errorCode = errorCodeID;
    if (errorCode == 0) throw new IllegalArgumentException("");
    message = YourCraftProfile.getProvider(errorCodeID);
    if (message == null || message.length() <= 0) {
      message = "" + errorCode;
    }
  }

  public int getError() {
    return errorCode;
  }

  public String getMessage() {
    return message;
  }

  public boolean isNotPermitted() {
    return errorCode == 1002;
  }

  public boolean isUserCanceled() {
    return errorCode == 1001;
  }

  public String toString() {
    return getMessage();
  }
}

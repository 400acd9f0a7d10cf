package com.velvera.ssm.exception;

import com.google.common.base.Throwables;
import com.velvera.ssm.common.StringUtil;

import java.util.function.Supplier;

/**
 * Define some common function that deal with exception.
 */
public class Errors {
  /**
   * Wrapp a throwable to a new {@link RuntimeException}
   * 
   * @param aErr the original throwable
   * @return a runtime exception, or itself is if aErr is {@link RuntimeException} class.
   */
  public static RuntimeException asRuntime(Throwable aErr) {
    // A RuntimeException is passed through unchanged so it is not wrapped twice. Checked
    // exceptions and Errors become UnhandledException.
    if (aErr instanceof RuntimeException) {
      return (RuntimeException) aErr;
    } else {
      return new UnhandledException(aErr);
    }
  }
  
  /**
   * Wrapp a throwable to a new {@link UnhandledException} with aMsg as its message.
   * 
   * @param aErr the original throwable
   * @param aMsg the message for the newly created object.
   * @return aErr as a {@link RuntimeException}
   */
  public static RuntimeException asRuntime(Throwable aErr, String aMsg) {
    // Always wraps, even a RuntimeException, so that aMsg is attached.
    return new UnhandledException(aErr, aMsg);
  }

  /**
   * Get message of the root cause of aEx.
   * 
   * @param aEx throwable which want to get root cause.
   * @return Message of the root cause of aEx.
   */
  public static String getRootMessage(Throwable aEx) {
    // Follows the cause chain down to the deepest throwable. If that one has no message, its stack
    // trace text is used instead.
    return getMessage(Throwables.getRootCause(aEx));
  }
  
  /**
   * Get message of aEx's first cause, or of aEx itself if it has no cause
   * 
   * @param aEx throwable which want to get the cause.
   * @return Message of the first cause of aEx.
   */
  public static String getCauseMessage(Throwable aEx) {
    // Looks only one level down, unlike getRootMessage. May return null when the chosen throwable
    // has no message.
    Throwable cause = aEx.getCause();
    if (cause == null)
      return aEx.getMessage();
    else
      return cause.getMessage();
  }

  /**
   * Get up to 11 leading stack trace elements of aEx as an string.
   * 
   * @param aEx the throwable to be handle.
   * @return stack trace as a string.
   */
  public static String getStackTraceMessage(Throwable aEx) {
    // Class.toString gives "class " plus the full name, e.g. "class
    // java.lang.IllegalStateException".
    StringBuilder sb = new StringBuilder(aEx.getClass().toString());
    sb.append("\n");
    int count = 0;
    for (StackTraceElement stack : aEx.getStackTrace()) {
      // Writes elements 0 to 10, then "    ..." if more remain. With 15 elements you get 11 lines
      // plus "...". With exactly 11 there is no "...".
      if (count > 10) {
        sb.append("    ...");
        break;
      }
      sb.append("    ").append(stack.toString()).append("\n");
      count++;
    }
    return sb.toString();
  }
  
  /**
   * Get the message of aEx, if there is no messsage of that aEx, get
   * stack trace message from aEx.
   * 
   * @param aEx the throwable to be handle.
   * @return message as a string.
   */
  public static String getMessage(Throwable aEx) {
    String message = aEx.getMessage();
    // Never returns null: a missing message is replaced by the leading stack trace lines.
    if (message == null)
      message = getStackTraceMessage(aEx);
    return message;
  }
  
  /**
   * Make function return an Runtime exception. This function is
   * for java 8 Stream to throw exception easily.
   * 
   * @param aErrMsg message of the created exception
   * @return supplier of an {@link UnhandledException}
   */
  public static Supplier<RuntimeException> throwRuntimeException(String aErrMsg) {
    // Each call of the supplier builds a fresh exception, which suits Optional.orElseThrow.
    return () -> new UnhandledException(aErrMsg);
  }
  
  /**
   * Get the ExpectException from aEx. aEx will be extract if expectException is
   * not found. If expectException is not the type of extracted exception, throws
   * an exception.
   * 
   * @param aEx throwable for handling.
   * @param expectException expected exception.
   * @return the instance of expectException.
   */
  public static <A> A asExpectRootCauseException(
      Throwable aEx, Class<A> expectException) {
    // Only the root cause is tested, not the intermediate causes. On a miss the root is thrown,
    // unwrapped if it is already a RuntimeException.
    final Throwable rootEx = Throwables.getRootCause(aEx);
    if (expectException.isInstance(rootEx))
      return expectException.cast(rootEx);
    
    throw Errors.asRuntime(rootEx);
  }
  
  /**
   * Get the ExpectException from aEx. aEx will be extract if expectException is
   * not found. If expectException is not the type of extracted exception, throws
   * an exception.
   * 
   * @param aEx throwable for handling.
   * @param expectException expected exception.
   * @param aMsg message prefix of the thrown exception.
   * @return the instance of expectException.
   */
  public static <A> A asExpectRootCauseException(
      Throwable aEx, Class<A> expectException, String aMsg) {
    final Throwable rootEx = Throwables.getRootCause(aEx);
    if (expectException.isInstance(rootEx))
      return expectException.cast(rootEx);
    
    // Always wraps the root here, so the message is aMsg, a space, then the root's own message.
    throw Errors.asRuntime(
        rootEx, StringUtil.apendStrings(aMsg, " ", rootEx.getMessage()));
  }
}

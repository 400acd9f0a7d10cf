/*
 * Exception for DNS lookup failures that carries a numeric error code. The code is either one of
 * this class's parse or unknown constants or a dnsjava Lookup result code.
 */
package com.velvera.ssm.usecase.directoryservice;

public class DirectoryServiceDnsLookuperException extends Exception {

  private static final long serialVersionUID = 1L;

  public static final int TEXT_PARSE_EXCEPTION = 123;

  public static final int UNKNOWN_EXCEPTION = 124;

  private final int errorCode;

  public DirectoryServiceDnsLookuperException(int errorCode, Throwable error) {
    super(error);
    this.errorCode = errorCode;
  }

  public DirectoryServiceDnsLookuperException(int errorCode, String errorMessage) {
    super(errorMessage);
    this.errorCode = errorCode;
  }

  @Override
  public String getMessage() {
    // Prefixes the code to the message. For example, code 124 with message m reads "ErrorCode 124:
    // m". With the Throwable constructor, the message part is the cause's toString.
    return String.format("ErrorCode %d: %s", errorCode, super.getMessage());
  }

}

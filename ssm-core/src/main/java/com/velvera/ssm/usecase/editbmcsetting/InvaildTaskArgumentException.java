/*
 * A CreateHostTaskException subtype whose four constructors each pass their argument straight to
 * the parent constructor, including a form that takes a list of strings.
 */
package com.velvera.ssm.usecase.editbmcsetting;

import com.velvera.ssm.usecase.task.createtask.CreateHostTaskException;

import java.util.List;

public class InvaildTaskArgumentException extends CreateHostTaskException {

  private static final long serialVersionUID = 1L;

  public InvaildTaskArgumentException() {
    super();
  }

  public InvaildTaskArgumentException(String message) {
    super(message);
  }

  public InvaildTaskArgumentException(Throwable exception) {
    super(exception);
  }

  public InvaildTaskArgumentException(List<String> args) {
    super(args);
  }
}

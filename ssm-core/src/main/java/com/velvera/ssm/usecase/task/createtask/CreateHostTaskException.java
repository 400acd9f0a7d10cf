/*
 * Base exception for task-creation failures; besides a message or cause it can carry a list of
 * string arguments, kept by the parent class.
 */
package com.velvera.ssm.usecase.task.createtask;

import com.velvera.ssm.domain.usecase.UseCaseExecutionException;

import java.util.Arrays;
import java.util.List;

public class CreateHostTaskException extends UseCaseExecutionException {
  private static final long serialVersionUID = 1L;

  public CreateHostTaskException() {
        super();
    }

    public CreateHostTaskException(final String msg) {
        super(msg);
    }
    
    public CreateHostTaskException(final Throwable e) {
        super(e);
    }
    
    /**
     * Wraps the single argument in a one-element list, so ("msg", "x") ends up with the arguments
     * ["x"].
     */
    public CreateHostTaskException(final String message, String arg) {
      this(message, Arrays.asList(arg));
    }

    public CreateHostTaskException(final String message, List<String> args) {
      super(message, args);
    }

    public CreateHostTaskException(final String message, Throwable throwable) {
      super(message, throwable);
    }

    public CreateHostTaskException(final List<String> args) {
      super(args);
    }

    @Override
    public List<String> getArguments() {
      return super.getArguments();
    }
}

package com.velvera.ssm.tasks;

import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;

/**
 * An class for representing a failing task.
 */
public class CmdFailedResultFuture extends FailedResultFuture<IPluginState> {

  /**
   * Constructs an {@code CmdFailedResultFuture} instance from an error message.
   *
   * @param aMessage The task error message
   */
  public CmdFailedResultFuture(String aMessage) {
    // The message serves both as the summary of a CRITICAL plugin state and as the failure
    // message.
    super(new PluginStateImpl(ExitCodeEnum.CRITICAL, aMessage), aMessage);
  }

  /**
   * Constructs an {@code CmdFailedResultFuture} instance from an result metadata
   *
   * @param aState The result of the command.
   */
  public CmdFailedResultFuture(IPluginState aState) {
    // aState must be non-null, and its summary becomes the failure message.
    super(aState, aState.getSummary());
  }

  /**
   * Constructs an {@code CmdFailedResultFuture} instance from an exception
   *
   * @param aException The exception object which carries the error message
   */
  public CmdFailedResultFuture(Throwable aException) {
    // Only the exception's message is kept, which may be null. The stack trace is not carried
    // over.
    this(aException.getMessage());
  }

}

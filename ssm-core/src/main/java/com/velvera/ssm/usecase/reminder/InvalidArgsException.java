/*
 * Abstract base for the reminder argument errors; it only forwards the list of argument strings to
 * UseCaseExecutionException, and each subclass stands for one kind of failure.
 */
package com.velvera.ssm.usecase.reminder;

import com.velvera.ssm.domain.usecase.UseCaseExecutionException;

import java.util.List;

public abstract class InvalidArgsException extends UseCaseExecutionException {

   private static final long serialVersionUID = 1L;

   public InvalidArgsException(List<String> args) {
      super(args);
   }

}

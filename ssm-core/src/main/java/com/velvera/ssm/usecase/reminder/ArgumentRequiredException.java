/*
 * Reports required arguments that were not given, passing their names as strings to
 * InvalidArgsException.
 */
package com.velvera.ssm.usecase.reminder;

import java.util.List;

public class ArgumentRequiredException extends InvalidArgsException {
   private static final long serialVersionUID = 1L;

   public ArgumentRequiredException(List<String> args) {
      super(args);
   }
}

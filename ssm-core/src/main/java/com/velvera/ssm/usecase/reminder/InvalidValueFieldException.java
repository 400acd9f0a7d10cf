/*
 * Reports fields whose values are not accepted, passing the affected argument strings to
 * InvalidArgsException.
 */
package com.velvera.ssm.usecase.reminder;

import java.util.List;

public class InvalidValueFieldException extends InvalidArgsException {
   private static final long serialVersionUID = 1L;

   public InvalidValueFieldException(List<String> args) {
      super(args);
   }
}

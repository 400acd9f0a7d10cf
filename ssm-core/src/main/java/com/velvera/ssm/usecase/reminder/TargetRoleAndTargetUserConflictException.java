/*
 * Reports a conflict between the TargetRole and TargetUser arguments, forwarding the argument
 * strings to InvalidArgsException.
 */
package com.velvera.ssm.usecase.reminder;

import java.util.List;

public class TargetRoleAndTargetUserConflictException extends InvalidArgsException {
   private static final long serialVersionUID = 1L;

   public TargetRoleAndTargetUserConflictException(List<String> args) {
      super(args);
   }
}

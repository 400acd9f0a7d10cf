/*
 * Reports that a TargetRole or TargetUser argument is required, forwarding the argument strings to
 * InvalidArgsException.
 */
package com.velvera.ssm.usecase.reminder;

import java.util.List;

public class TargetRoleOrTargetUserRequiredException extends InvalidArgsException {

   private static final long serialVersionUID = 1L;

   public TargetRoleOrTargetUserRequiredException(List<String> args) {
      super(args);
   }
}

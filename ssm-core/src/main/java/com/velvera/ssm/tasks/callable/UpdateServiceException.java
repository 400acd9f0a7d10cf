/*
 * Checked exception carrying only a message for update-service failures.
 */
package com.velvera.ssm.tasks.callable;

public class UpdateServiceException extends Exception {

   private static final long serialVersionUID = 1L;

   public UpdateServiceException(String msg) {
      super(msg);
   }
}

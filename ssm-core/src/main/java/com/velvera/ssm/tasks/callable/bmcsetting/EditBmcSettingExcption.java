/*
 * Checked exception used when one or more BMC setting edits fail.
 */
package com.velvera.ssm.tasks.callable.bmcsetting;

public class EditBmcSettingExcption extends Exception {

   private static final long serialVersionUID = 1L;

   public EditBmcSettingExcption(String message) {
      super(message);
   }

}

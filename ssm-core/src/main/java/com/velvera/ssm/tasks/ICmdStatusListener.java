package com.velvera.ssm.tasks;

/**
 * Callback for command output; the default ignores every line.
 */
public interface ICmdStatusListener extends ITaskListener {

   /**
   * When command line output has some information callback;
   */
   default void onChange(String aLine, String aOutput) {
   }
}

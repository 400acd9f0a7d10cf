/*
 * Progress result with optional hooks for removal, pre-checking and resource cleanup, all no-ops
 * by default.
 */
package com.velvera.ssm.tasks;

public interface ITaskEvent extends IProgressResult {

   default void onTaskRemove(StatusFutureTask<?> aSelfTask) {
   }

   default <V> V preCheck() {
      return null;
   }

   default void clearResource() {
   }
}

package com.velvera.ssm.tasks;

/**
 * Every default is empty, so implementers override only the callbacks they need.
 */
public interface ITaskEventListener<V> extends ITaskListener {

   /**
   * FutureTask beRun callback
   *
   */
   default void onRun() {
   }
   /**
   * FutureTask beCancel callback
   *
   */
   default void onCancel(IProgressResult aProgressResult) {
   }
   /**
   * FutureTask success done
   *
   */
   default void onSuccess(V aValue) {
   }
   /**
   * FutureTask fail done
   *
   */
   default void onFail(Exception aEx) {
   }
   /**
   * FutureTask finish, it means FutureTask completed(canceled/success/fail)
   *
   */
   default void onDone() {
   }

   /**
    * FutureTask finish (ending workoff)
    * 
    */
   default void afterDone() {
   }
}

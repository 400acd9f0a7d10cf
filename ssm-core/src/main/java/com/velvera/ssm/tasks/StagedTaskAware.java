package com.velvera.ssm.tasks;

import java.util.concurrent.Callable;

/**
 * Suspension and resume hooks for tasks run in stages.
 */
public interface StagedTaskAware {
   /**
    * Returns true if Task is suspended before agree resume.
    */
   boolean isSuspended();

   void resume();

   void onResume(Callable<Void> aCb);

   int getRemainingStages();
}

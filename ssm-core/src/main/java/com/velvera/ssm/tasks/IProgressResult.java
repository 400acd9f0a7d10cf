/*
 * Progress reporting defaults: an empty summary, a diff equal to the summary, zero percent, the
 * init stage and no stages.
 */
package com.velvera.ssm.tasks;

public interface IProgressResult {

   default String getSummary() {
      return "";
   }

   default String getSummaryDiff() {
      return getSummary();
   }

   default int getPercentage() {
      return 0;
   }

   default IStage getStage() {
      return IStage.initStage;
   }

   default IStage[] getTotalStage() {
      return new IStage[0];
   }
}

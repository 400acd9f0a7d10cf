/*
 * Immutable pairing of a stage number with a name, compared by both fields. toString gives, for
 * example, "[-1:Init]" for the shared init stage.
 */
package com.velvera.ssm.tasks;

import com.google.common.base.Objects;

public class Stage implements IStage {
   private final String mStateName;
   private final int mCurrentStage;

   public Stage(int num, String stageName) {
      this.mStateName = stageName;
      this.mCurrentStage = num;
   }

   @Override
   public int getCurrentStage() {
      return mCurrentStage;
   }

   @Override
   public String getStageName() {
      return mStateName;
   }

   @Override
   public String toString() {
      StringBuffer sb = new StringBuffer();
      return sb.append("[").append(mCurrentStage).append(":").append(mStateName).append("]").toString();
   }
   
   @Override
   public int hashCode() {
       // Uses the same two fields as equals, so equal stages hash alike.
       return Objects.hashCode(mCurrentStage, mStateName);
   }

   @Override
   public boolean equals(Object that) {
      if(that instanceof Stage) {
          Stage p = (Stage) that;
          return Objects.equal(this.mCurrentStage, p.mCurrentStage) && Objects.equal(this.mStateName, p.mStateName);
      } else {
          return false;
      }
   }

   /**
    * Returns the one shared constant rather than a new instance.
    */
   public static Stage getInit() {
      return IStage.initStage;
   }
}

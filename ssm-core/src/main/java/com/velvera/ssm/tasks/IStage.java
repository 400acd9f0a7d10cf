/*
 * A numbered, named stage; initStage, numbered -1, is the shared starting value.
 */
package com.velvera.ssm.tasks;

public interface IStage {
   public static final Stage initStage = new Stage(-1, "Init");

   int getCurrentStage();

   String getStageName();
}

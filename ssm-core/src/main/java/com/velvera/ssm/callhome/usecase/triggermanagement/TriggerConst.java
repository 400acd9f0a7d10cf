/*
 * Compile-time int constants are inlined into the code that uses them, so changing these requires
 * recompiling every user.
 */
package com.velvera.ssm.callhome.usecase.triggermanagement;

public interface TriggerConst {
  public static final int LEVEL1 = 1;
  public static final int LEVEL2 = 2;
}

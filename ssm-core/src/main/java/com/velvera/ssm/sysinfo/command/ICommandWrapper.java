/*
 * Hands out one shared factory whose gen methods each build a new command object per call, so
 * callers needing several commands get separate instances rather than one shared object.
 */
package com.velvera.ssm.sysinfo.command;

import com.velvera.ssm.sysinfo.command.impl.CompositeCommandWithColon;
import com.velvera.ssm.sysinfo.command.impl.HddIdeControllerCmd;
import com.velvera.ssm.sysinfo.command.impl.HddSerialNoCmd;
import com.velvera.ssm.sysinfo.command.impl.HdparmModelCmd;

/**
 * This class is to provide method to generate multiple {@link ICommand} objects.
 */
public class ICommandWrapper {

  /**
   * Created when the class loads, so get returns this instance without any locking or null check.
   */
  private static ICommandWrapper instance = new ICommandWrapper();

  public static ICommandWrapper get() {
    return instance;
  }

  public CompositeCommandWithColon genCompositeCommandWithColon() {
    return new CompositeCommandWithColon();
  }

  public HdparmModelCmd genHdparmModelCmd() {
    return new HdparmModelCmd();
  }

  public HddSerialNoCmd genHddSerialNoCmd() {
    return new HddSerialNoCmd();
  }

  public HddIdeControllerCmd genHddIdeControllerCmd() {
    return new HddIdeControllerCmd();
  }

}

package com.velvera.ssm.bmc.updatefw;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

/**
 * Check is Root of Trust command type to allow providing different implements.
 *
 */
public interface CheckIsRoTCommand extends BMCCommand {

  /**
   * Check Is Root of Trust.
   *
   * @return Return true is RoT BMC, otherwise return false
   * @throws BMCCommandRequestException Throw BMCCommandRequestException when command exception
   */
  public boolean isRoT() throws BMCCommandRequestException;

}

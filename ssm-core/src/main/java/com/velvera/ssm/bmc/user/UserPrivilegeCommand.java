package com.velvera.ssm.bmc.user;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

/**
 * Get user privilege command.
 *
 */
public interface UserPrivilegeCommand extends BMCCommand {

  /**
   * Gets the privilege name string.
   *
   * @return the privilege
   * @throws BMCCommandRequestException
   *     the BMC command request exception
   */
  public String getPrivilege() throws BMCCommandRequestException;

  /**
   * Checks whether the user has administrator privilege.
   *
   * @return true if administrator, otherwise false
   * @throws BMCCommandRequestException
   *     the BMC command request exception
   */
  public boolean checkAdmin() throws BMCCommandRequestException;
  
}

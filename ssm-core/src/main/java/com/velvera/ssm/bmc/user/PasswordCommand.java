package com.velvera.ssm.bmc.user;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

/**
 * The Interface PasswordCommand.
 */
public interface PasswordCommand extends BMCCommand {

  /**
   * Sets the new password.
   *
   * @param newPwd
   *     the new pwd
   *
   * @throws BMCCommandRequestException
   *     the BMC command request exception
   */
  public boolean setPassword(String newPwd) throws BMCCommandRequestException;



}

package com.velvera.ssm.bmc.updatefw;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

/**
 * Command type that returns BIOS update flags; the result's map view is keyed by
 * DefaultUpdateBiosArgs.
 */
public interface GetUpdateBiosArgsCommand extends BMCCommand {

  /**
   * Gets the update bios bmc arguments.
   *
   * @return the update bios bmc arguments
   * @throws BMCCommandRequestException the BMC command request exception
   */
  public UpdateBiosArguments getUpdateBiosArgs() throws BMCCommandRequestException;
}

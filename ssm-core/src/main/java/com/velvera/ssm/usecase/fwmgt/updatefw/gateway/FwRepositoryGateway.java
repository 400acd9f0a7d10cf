package com.velvera.ssm.usecase.fwmgt.updatefw.gateway;

import com.velvera.ssm.domain.fwmgt.FwInfo;
import com.velvera.ssm.domain.fwmgt.FwType;
import com.velvera.ssm.domain.fwmgt.compliance.PackageDescription;

import java.nio.file.Path;
import java.util.Map;

/**
 * This interface wraps the acquisition of the firmware binary file and presents it to the local
 * system cache.
 */
public interface FwRepositoryGateway {
  /**
   * Get the firmware binary file from the FW repository.
   *
   * @param fwID the FW ID from the hardware inventory.
   * @return the path to the firmware binary file.
   * @throws GetFwFileFailedException if the firmware binary file cannot be found.
   */
  Path findFile(FwInfo fwID) throws GetFwFileFailedException;

  /**
   * Find files in the repository based on the specified package description.
   *
   * @param packageDescription the package description containing details about the files to be
   *     found
   * @return a map of FW type to the file path.
   * @throws GetFwFileFailedException if the firmware binary file cannot be found.
   */
  Map<FwType, Path> findFile(PackageDescription packageDescription)
      throws GetFwFileFailedException;
}

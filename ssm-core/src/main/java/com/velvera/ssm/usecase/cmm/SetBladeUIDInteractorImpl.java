/*
 * Switches a blade's UID indicator on a CMM host by sending the blade id and a flag through a
 * Redfish BMC command. execute resolves the host to a config first, so a missing or non-CMM host
 * fails before any command is created. A failed request is rethrown as BMCRequestException with
 * the original failure kept as its cause.
 */
package com.velvera.ssm.usecase.cmm;

import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.bmc.cmm.blades.SetBladeUIDCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.common.EncryptorUtil;
import com.velvera.ssm.dao.persistent.po.SsmViewHostdetail;
import com.velvera.ssm.model.utils.HostTypeUtil;
import com.velvera.ssm.repository.HostsRepository;
import com.velvera.ssm.usecase.cmm.setblades.SetBladeUIDInput;
import com.velvera.ssm.usecase.cmm.setblades.SetBladeUIDInteractor;
import com.velvera.ssm.usecase.cmm.setblades.SetBladeUIDOutput;

import java.util.Objects;

public class SetBladeUIDInteractorImpl implements SetBladeUIDInteractor {
  private final HostsRepository hostRepository;
  private final BMCCommandProvider cmdProvider;

  public SetBladeUIDInteractorImpl(HostsRepository hostRepository,
      BMCCommandProvider cmdProvider) {
    this.hostRepository = hostRepository;
    this.cmdProvider = cmdProvider;
  }

  @Override
  public void execute(SetBladeUIDInput input, SetBladeUIDOutput output)
      throws BladeCommandFailedException {
    final BmcInterfaceConfig bmcConfig = genBmcConfig(input.getHostOid());
    final SetBladeUIDCommand setCommand =
        cmdProvider.createCommand(bmcConfig, SetBladeUIDCommand.class);

    try {
      // The blade id and flag are passed through unchanged; nothing here checks the blade id.
      setCommand.execute(input.getBladeId(), input.isUidFlag());
    } catch (BMCCommandRequestException e) {
      throw new BMCRequestException(e);
    }
  }

  /**
   * Performs the same lookup, CMM check and fixed Redfish config as the blade listing use case. A
   * single base type in the throws clause covers both host exceptions, since both extend it.
   */
  private BmcInterfaceConfig genBmcConfig(int hostOid) throws BladeCommandFailedException {
    final SsmViewHostdetail hostDetail = hostRepository.findByHostObjectId(hostOid);
    if (Objects.isNull(hostDetail)) {
      throw new HostNotExistException();
    }
    if (!HostTypeUtil.isCMMHostType(hostDetail.getHostType())) {
      throw new IsNotCMMHostException();
    }

    return BmcInterfaceConfig.custom()
        .withId(hostDetail.getIpmiId())
        .withPasswd(EncryptorUtil.decode(hostDetail.getIpmiPassword()))
        .withIp(hostDetail.getIpmiAddress())
        .withProtocol(BmcProtocol.REDFISH)
        .build();
  }
}

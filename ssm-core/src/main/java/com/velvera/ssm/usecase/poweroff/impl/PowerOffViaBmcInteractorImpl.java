/*
 * Powers off one host through its BMC. The string ID is parsed, the host is loaded from the
 * repository and its type is checked. A PowerDownCommand is then built from the host's stored BMC
 * address, ID, decoded password and type-derived protocol, and sent. Each step throws
 * PowerOffViaBmcException or a subclass on failure, so no command is sent for a missing or
 * unsupported host.
 */
package com.velvera.ssm.usecase.poweroff.impl;

import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.powercontrol.PowerDownCommand;
import com.velvera.ssm.common.EncryptorUtil;
import com.velvera.ssm.dao.persistent.po.SsmViewHostdetail;
import com.velvera.ssm.ipmi.util.CheckProtocolUtil;
import com.velvera.ssm.repository.HostsRepository;
import com.velvera.ssm.tasks.HostTypeChecker;
import com.velvera.ssm.usecase.poweroff.HostNotFoundException;
import com.velvera.ssm.usecase.poweroff.HostTypeNotSupportException;
import com.velvera.ssm.usecase.poweroff.PowerOffViaBmcException;
import com.velvera.ssm.usecase.poweroff.PowerOffViaBmcInput;
import com.velvera.ssm.usecase.poweroff.PowerOffViaBmcInteractor;
import com.velvera.ssm.usecase.poweroff.PowerOffViaBmcOutput;

public class PowerOffViaBmcInteractorImpl implements PowerOffViaBmcInteractor {

  private final BMCCommandProvider cmdProvider;
  private final HostsRepository hostRepository;


  public PowerOffViaBmcInteractorImpl(BMCCommandProvider cmdProvider,
      HostsRepository hostRepository) {
    this.cmdProvider = cmdProvider;
    this.hostRepository = hostRepository;
  }

  @Override
  public void execute(PowerOffViaBmcInput input, PowerOffViaBmcOutput output)
      throws PowerOffViaBmcException {
    SsmViewHostdetail host = null;
    // Example: "42" gives 42, while "42a" or a null ID stops here with HostNotFoundException.
    int hostOid = verifyInput(input);

    host = hostRepository.findByHostObjectId(hostOid);
    if (host == null) {
      throw new HostNotFoundException();
    }

    checkHostType(host);

    powerOff(host);
  }

  private int verifyInput(PowerOffViaBmcInput input) throws HostNotFoundException {
    try {
      // Integer.parseInt also throws NumberFormatException on text outside the int range, so such
      // IDs report as a missing host too.
      int hostOid = Integer.parseInt(input.getHostObjId());
      return hostOid;
    } catch (NumberFormatException e) {
      throw new HostNotFoundException();
    }
  }

  private void checkHostType(SsmViewHostdetail host) throws HostTypeNotSupportException {
    if (!HostTypeChecker.isBmcHostType(host)) {
      throw new HostTypeNotSupportException();

    }
  }

  private void powerOff(SsmViewHostdetail host) throws PowerOffViaBmcException {
    BmcInterfaceConfig bmcConfig = getBmcConfig(host);
    try {
      PowerDownCommand powerDownCommand = cmdProvider.createCommand(bmcConfig, PowerDownCommand.class);
      powerDownCommand.powerDown();
    } catch (BMCCommandRequestException ex) {
      // BMC request failures are rethrown with their message, keeping the original exception as
      // the cause.
      throw new PowerOffViaBmcException(ex.getMessage(), ex);
    }

  }

  private BmcInterfaceConfig getBmcConfig(SsmViewHostdetail host) {
    // The stored password is decoded with EncryptorUtil before use, and the protocol is chosen
    // from the host type.
    return BmcInterfaceConfig.custom().withIp(host.getIpmiAddress()).withId(host.getIpmiId())
        .withPasswd(EncryptorUtil.decode(host.getIpmiPassword()))
        .withProtocol(CheckProtocolUtil.getBmcProtocolWithType(host.getHostType())).build();

  }
}

/*
 * Clears a host's system event log through its BMC. execute looks the host up by object id,
 * rejects hosts that are missing or not of a BMC type, builds a BMC interface config from the
 * host's stored IPMI address, id, decoded password and a protocol derived from its host type, then
 * runs the clear command. After the command returns without throwing, it posts a SELClearedEvent
 * on the event bus.
 */
package com.velvera.ssm.usecase.clearsel.impl;

import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.BmcExceptionCoverter;
import com.velvera.ssm.bmc.sel.ClearSELCommand;
import com.velvera.ssm.common.EncryptorUtil;
import com.velvera.ssm.common.eventbus.EventBus;
import com.velvera.ssm.dao.persistent.po.SsmViewHostdetail;
import com.velvera.ssm.ipmi.util.CheckProtocolUtil;
import com.velvera.ssm.repository.HostsRepository;
import com.velvera.ssm.tasks.HostTypeChecker;
import com.velvera.ssm.usecase.clearsel.ClearSELException;
import com.velvera.ssm.usecase.clearsel.ClearSELInput;
import com.velvera.ssm.usecase.clearsel.ClearSELInteractor;
import com.velvera.ssm.usecase.clearsel.ClearSELOutput;
import com.velvera.ssm.usecase.clearsel.HostNotFoundException;
import com.velvera.ssm.usecase.clearsel.HostTypeNotSupportException;
import com.velvera.ssm.usecase.clearsel.SELClearedEvent;

public class ClearSELInteractorImpl implements ClearSELInteractor {
  private static final long serialVersionUID = 1L;
  private final BMCCommandProvider cmdProvider;
  private final HostsRepository hostRepository;
  private final EventBus eventBus;

  public ClearSELInteractorImpl(final BMCCommandProvider cmdProvider,
      final HostsRepository hostRepository,
      final EventBus eventBus) {
    this.cmdProvider = cmdProvider;
    this.hostRepository = hostRepository;
    this.eventBus = eventBus;
  }

  @Override
  public void execute(ClearSELInput input, ClearSELOutput output) throws ClearSELException {
    final SsmViewHostdetail host = hostRepository.findByHostObjectId(input.getHostObjId());
    // A missing host stops the use case here, before the type check or any BMC connection.
    if (host == null)
      throw new HostNotFoundException();

    // This order means a host that fails the type check never gets a BMC request, and the event
    // goes out only if clearSEL returned normally.
    checkHostType(host);
    clearSEL(host);
    sendEvent(host);
  }

  /**
   * Delegates the decision to HostTypeChecker.isBmcHostType and turns a false result into
   * HostTypeNotSupportException.
   */
  private void checkHostType(SsmViewHostdetail host) throws HostTypeNotSupportException {
    boolean hasBmc = HostTypeChecker.isBmcHostType(host);
    if (!hasBmc) throw new HostTypeNotSupportException();
  }

  private void clearSEL(final SsmViewHostdetail host) throws ClearSELException {
    final BmcInterfaceConfig bmcConfig = getBmcConfig(host);

    // The config is built outside the try, so it is still available when the catch block formats
    // the error message.
    try {
      final ClearSELCommand clearSELCommand = cmdProvider.createCommand(bmcConfig, ClearSELCommand.class);
      clearSELCommand.setBMCInterfaceConfig(bmcConfig);
      clearSELCommand.clearSEL();
    } catch (BMCCommandRequestException ex) {
      // The message is built from both the failure and the config it was sent with, and the
      // original exception stays attached as the cause.
      String msg = BmcExceptionCoverter.convertBmcExceptionsToMsg(ex, bmcConfig);
      throw new ClearSELException(msg, ex);
    }
  }

  /**
   * The stored password is decoded before use. The protocol comes from the host type, whereas the
   * CMM interactors always use Redfish.
   */
  private BmcInterfaceConfig getBmcConfig(SsmViewHostdetail host) {
    return BmcInterfaceConfig.custom()
        .withIp(host.getIpmiAddress())
        .withId(host.getIpmiId())
        .withPasswd(EncryptorUtil.decode(host.getIpmiPassword()))
        .withProtocol(CheckProtocolUtil.getBmcProtocolWithType(host.getHostType()))
        .build();
  }

  private void sendEvent(SsmViewHostdetail host) {
    SELClearedEvent event = new SELClearedEvent(host);
    eventBus.post(event);
  }
}

/*
 * Lists the blades reported by a CMM host, optionally narrowed to one desired state. execute first
 * resolves the host id to a Redfish BMC config, and genBmcConfig throws before any command is
 * created if the host is missing or is not a CMM host. It then runs the blade info command and
 * wraps any request failure in BMCRequestException. Finally it filters the returned list and
 * writes it to the output, so the output is set only when every step succeeds.
 */
package com.velvera.ssm.usecase.cmm;

import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.bmc.cmm.blades.GetBladesInfoCommand;
import com.velvera.ssm.bmc.cmm.blades.data.BladeInfo;
import com.velvera.ssm.bmc.cmm.blades.data.CmmBladeState;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.common.EncryptorUtil;
import com.velvera.ssm.dao.persistent.po.SsmViewHostdetail;
import com.velvera.ssm.model.utils.HostTypeUtil;
import com.velvera.ssm.repository.HostsRepository;
import com.velvera.ssm.usecase.cmm.getblades.GetBladesInput;
import com.velvera.ssm.usecase.cmm.getblades.GetBladesInteractor;
import com.velvera.ssm.usecase.cmm.getblades.GetBladesOutput;

import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

public class GetBladesInteractorImpl implements GetBladesInteractor {
  private final HostsRepository hostRepository;
  private final BMCCommandProvider cmdProvider;

  public GetBladesInteractorImpl(HostsRepository hostRepository,
      BMCCommandProvider cmdProvider) {
    this.hostRepository = hostRepository;
    this.cmdProvider = cmdProvider;
  }

  @Override
  public void execute(GetBladesInput input, GetBladesOutput output)
      throws BladeCommandFailedException, HostNotExistException, IsNotCMMHostException {
    final BmcInterfaceConfig bmcConfig = genBmcConfig(input.getHostOid());
    final Optional<CmmBladeState> optBladeState = input.getDesiredState();

    final GetBladesInfoCommand command =
        cmdProvider.createCommand(bmcConfig, GetBladesInfoCommand.class);
    // The null is never filtered: either execute assigns the list, or the catch rethrows.
    List<BladeInfo> bladesInfo = null;
    try {
      bladesInfo = command.execute();
    } catch (BMCCommandRequestException e) {
      throw new BMCRequestException(e);
    }

    // An empty desired state gives the full list; otherwise only matching blades are kept.
    output.setBladeInfos(filterBladesInfoByState(bladesInfo, optBladeState));
  }

  /**
   * The lookup and checks run in this order, so a missing host reports HostNotExistException even
   * though its type is unknown. The protocol is fixed to Redfish here rather than taken from the
   * host type, and the stored password is decoded.
   */
  private BmcInterfaceConfig genBmcConfig(int hostOid)
      throws HostNotExistException, IsNotCMMHostException {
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

  /**
   * With no desired state the command's own list is returned as is, not copied. Otherwise, blades
   * whose state is reference-equal to the desired one are kept in their original order. For
   * example, states S, T, S with S desired yields the first and third blades.
   */
  private List<BladeInfo> filterBladesInfoByState(List<BladeInfo> bladesInfo,
      Optional<CmmBladeState> optBladeState) {
    if (!optBladeState.isPresent()) {
      return bladesInfo;
    }

    return bladesInfo.stream()
        .filter(bladeInfo -> bladeInfo.getState() == optBladeState.get())
        .collect(Collectors.toList());
  }
}

/*
 * Powers a host off gracefully by sending a command through its BMC. execute parses the host
 * object id, loads the host from HostsRepository and requires a BMC host type. It then builds a
 * BmcInterfaceConfig from the host's IPMI address, id, decoded password and host-type protocol,
 * and asks BMCCommandProvider for a GracefulPowerOffCommand to run. The checks run in that order,
 * so a bad id never reaches the type check and an unsupported host never reaches command creation.
 */
package com.velvera.ssm.usecase.gracefulpoweroff.bmc.impl;

import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.powercontrol.GracefulPowerOffCommand;
import com.velvera.ssm.common.EncryptorUtil;
import com.velvera.ssm.dao.persistent.po.SsmViewHostdetail;
import com.velvera.ssm.ipmi.util.CheckProtocolUtil;
import com.velvera.ssm.repository.HostsRepository;
import com.velvera.ssm.tasks.HostTypeChecker;
import com.velvera.ssm.usecase.gracefulpoweroff.bmc.GracefulPowerOffViaBmcException;
import com.velvera.ssm.usecase.gracefulpoweroff.bmc.GracefulPowerOffViaBmcInput;
import com.velvera.ssm.usecase.gracefulpoweroff.bmc.GracefulPowerOffViaBmcInteractor;
import com.velvera.ssm.usecase.gracefulpoweroff.bmc.GracefulPowerOffViaBmcOutput;
import com.velvera.ssm.usecase.gracefulpoweroff.bmc.HostNotFoundException;
import com.velvera.ssm.usecase.gracefulpoweroff.bmc.HostTypeNotSupportException;

public class GracefulPowerOffViaBmcInteractorImpl implements GracefulPowerOffViaBmcInteractor {

	private final BMCCommandProvider cmdProvider;
	private final HostsRepository hostRepository;

	public GracefulPowerOffViaBmcInteractorImpl(BMCCommandProvider cmdProvider, HostsRepository hostRepository) {
		this.cmdProvider = cmdProvider;
		this.hostRepository = hostRepository;
	}

	@Override
	public void execute(GracefulPowerOffViaBmcInput input, GracefulPowerOffViaBmcOutput output)
			throws GracefulPowerOffViaBmcException {
		SsmViewHostdetail host = null;

		// Verify the input
		int hostOid = verifyInput(input);

		// Retrieve host from db repository by object id
		host = hostRepository.findByHostObjectId(hostOid);
		if (host == null) {
			throw new HostNotFoundException();
		}

		// Check host type
		checkHostType(host);

		// Graceful Power Off
		gracefulPowerOff(host);
	}

	/**
	 * Any text Integer.parseInt rejects becomes HostNotFoundException, the same as an unknown id.
	 * This includes null, empty, "7x" or a value past int range.
	 */
	private int verifyInput(GracefulPowerOffViaBmcInput input) throws HostNotFoundException {
		try {
			int hostOid = Integer.parseInt(input.getHostObjId());

			return hostOid;

		} catch (NumberFormatException e) {
			throw new HostNotFoundException();
		}
	}

	private void checkHostType(SsmViewHostdetail host) throws HostTypeNotSupportException {
		// Only hosts managed through a BMC are supported
		if (!HostTypeChecker.isBmcHostType(host)) {
			throw new HostTypeNotSupportException();
		}
	}

	private void gracefulPowerOff(SsmViewHostdetail host) throws GracefulPowerOffViaBmcException {

		// Only BMCCommandRequestException from command creation or execution is converted below;
		// anything else thrown here or in the try propagates as is.
		BmcInterfaceConfig bmcConfig = getBmcConfig(host);

		try {
			GracefulPowerOffCommand gracefulPowerOffCommand = cmdProvider.createCommand(bmcConfig,
					GracefulPowerOffCommand.class);
			gracefulPowerOffCommand.gracefulPowerOff();

		} catch (BMCCommandRequestException ex) {
			// Keeps the BMC error text as the use case message and the original exception as the
			// cause.
			throw new GracefulPowerOffViaBmcException(ex.getMessage(), ex);
		}

	}

	/**
	 * The stored IPMI password goes through EncryptorUtil.decode before use, and the protocol is
	 * derived from the host type rather than read directly.
	 */
	private BmcInterfaceConfig getBmcConfig(SsmViewHostdetail host) {
		return BmcInterfaceConfig.custom().withIp(host.getIpmiAddress()).withId(host.getIpmiId())
				.withPasswd(EncryptorUtil.decode(host.getIpmiPassword()))
				.withProtocol(CheckProtocolUtil.getBmcProtocolWithType(host.getHostType()))
				.build();
	}
}

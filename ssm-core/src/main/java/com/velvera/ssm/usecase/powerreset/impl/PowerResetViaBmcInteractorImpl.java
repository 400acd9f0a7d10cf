/*
 * Resets a host's power through its BMC. execute parses the id and looks up the host in one step,
 * rejects missing hosts and non-BMC host types, then builds a BMC config from the record's
 * address, id, decoded password and type-derived protocol and sends a reset command. Validation
 * failures surface as HostNotFoundException or HostTypeNotSupportException, and BMC request
 * failures become PowerResetViaBmcException. The output argument is never written.
 */
package com.velvera.ssm.usecase.powerreset.impl;

import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.powercontrol.ResetCommand;
import com.velvera.ssm.common.EncryptorUtil;
import com.velvera.ssm.dao.persistent.po.SsmViewHostdetail;
import com.velvera.ssm.ipmi.util.CheckProtocolUtil;
import com.velvera.ssm.repository.HostsRepository;
import com.velvera.ssm.tasks.HostTypeChecker;
import com.velvera.ssm.usecase.powerreset.HostNotFoundException;
import com.velvera.ssm.usecase.powerreset.HostTypeNotSupportException;
import com.velvera.ssm.usecase.powerreset.PowerResetViaBmcException;
import com.velvera.ssm.usecase.powerreset.PowerResetViaBmcInput;
import com.velvera.ssm.usecase.powerreset.PowerResetViaBmcInteractor;
import com.velvera.ssm.usecase.powerreset.PowerResetViaBmcOutput;

public class PowerResetViaBmcInteractorImpl implements PowerResetViaBmcInteractor {

	private final BMCCommandProvider cmdProvider;
	private final HostsRepository hostRepository;

	public PowerResetViaBmcInteractorImpl(BMCCommandProvider cmdProvider, HostsRepository hostRepository) {
		this.cmdProvider = cmdProvider;
		this.hostRepository = hostRepository;
	}

	@Override
	public void execute(PowerResetViaBmcInput input, PowerResetViaBmcOutput output) throws PowerResetViaBmcException {

		SsmViewHostdetail host = null;
		try {
			// Only NumberFormatException is caught, and parseInt raises it for a null or
			// non-numeric id, so both map to not-found.
			host = hostRepository.findByHostObjectId(Integer.parseInt(input.getHostObjId()));
		}
		catch (NumberFormatException e) {

			throw new HostNotFoundException();
		}

		if (host == null) {
			throw new HostNotFoundException();
		}

		// The type check needs a non-null host, so it follows the null check.
		checkHostType(host);

		powerReset(host);
	}

	private void checkHostType(SsmViewHostdetail host) throws HostTypeNotSupportException {
		if (!HostTypeChecker.isBmcHostType(host)) {
			throw new HostTypeNotSupportException();
		}
	}

	private void powerReset(SsmViewHostdetail host) throws PowerResetViaBmcException {

		BmcInterfaceConfig bmcConfig = getBmcConfig(host);

		// Here both command creation and the reset request sit inside the try, so a
		// BMCCommandRequestException from either is wrapped.
		try {
			ResetCommand resetCommand = cmdProvider.createCommand(bmcConfig, ResetCommand.class);
			resetCommand.reset();
		}
		catch (BMCCommandRequestException ex) {
			throw new PowerResetViaBmcException(ex.getMessage(), ex);
		}
	}

	/**
	 * The stored IPMI password is decoded before use, and the protocol is chosen from the host
	 * type.
	 */
	private BmcInterfaceConfig getBmcConfig(SsmViewHostdetail host) {
		return BmcInterfaceConfig.custom()
				.withIp(host.getIpmiAddress())
				.withId(host.getIpmiId())
				.withPasswd(EncryptorUtil.decode(host.getIpmiPassword()))
				.withProtocol(CheckProtocolUtil.getBmcProtocolWithType(host.getHostType()))
				.build();
	}
}

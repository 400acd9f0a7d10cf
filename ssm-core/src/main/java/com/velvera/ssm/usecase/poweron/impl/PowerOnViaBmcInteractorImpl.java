/*
 * Powers on a host through its BMC. execute parses the input id, loads the host record, rejects
 * missing hosts and non-BMC host types, then builds a BMC connection config from the record's
 * address, id, decoded password and type-derived protocol and sends a power-up command. Validation
 * failures surface as HostNotFoundException or HostTypeNotSupportException, and BMC request
 * failures are wrapped in PowerOnViaBmcException. The output argument is never written.
 */
package com.velvera.ssm.usecase.poweron.impl;

import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.powercontrol.PowerUpCommand;
import com.velvera.ssm.common.EncryptorUtil;
import com.velvera.ssm.dao.persistent.po.SsmViewHostdetail;
import com.velvera.ssm.ipmi.util.CheckProtocolUtil;
import com.velvera.ssm.repository.HostsRepository;
import com.velvera.ssm.tasks.HostTypeChecker;
import com.velvera.ssm.usecase.poweron.HostNotFoundException;
import com.velvera.ssm.usecase.poweron.HostTypeNotSupportException;
import com.velvera.ssm.usecase.poweron.PowerOnViaBmcException;
import com.velvera.ssm.usecase.poweron.PowerOnViaBmcInput;
import com.velvera.ssm.usecase.poweron.PowerOnViaBmcInteractor;
import com.velvera.ssm.usecase.poweron.PowerOnViaBmcOutput;

public class PowerOnViaBmcInteractorImpl implements PowerOnViaBmcInteractor {

	private final BMCCommandProvider cmdProvider;
	private final HostsRepository hostRepository;

	public PowerOnViaBmcInteractorImpl(BMCCommandProvider cmdProvider, HostsRepository hostRepository) {
		this.cmdProvider = cmdProvider;
		this.hostRepository = hostRepository;
	}

	@Override
	public void execute(PowerOnViaBmcInput input, PowerOnViaBmcOutput output) throws PowerOnViaBmcException {
		
		// A non-numeric id is reported as a missing host, not as a format error, so callers see a
		// single not-found case.
		Integer hostOid = extractHostOid(input);
		
		SsmViewHostdetail host = hostRepository.findByHostObjectId(hostOid);

		if (host == null) {
			throw new HostNotFoundException();
		}

		// The type check runs only after the null check, since it reads the loaded record.
		checkHostType(host);

		powerOn(host);
	}

	private int extractHostOid(PowerOnViaBmcInput input) throws HostNotFoundException {
		
		Integer hostOid = null;
		
		try {
			// Integer.parseInt also throws NumberFormatException for a null string, so an absent
			// id ends in HostNotFoundException too.
			hostOid = Integer.parseInt(input.getHostObjId());
		}
		catch (NumberFormatException e) {
			
			throw new HostNotFoundException();
		}
		
		return hostOid;
	}
	
	private void checkHostType(SsmViewHostdetail host) throws HostTypeNotSupportException {
		if (!HostTypeChecker.isBmcHostType(host)) {
			throw new HostTypeNotSupportException();
		}
	}

	private void powerOn(SsmViewHostdetail host) throws PowerOnViaBmcException {

		BmcInterfaceConfig bmcConfig = getBmcConfig(host);

		// Command creation sits outside the try, so only a BMCCommandRequestException from powerUp
		// is wrapped here.
		PowerUpCommand powerUpCommand = cmdProvider.createCommand(bmcConfig, PowerUpCommand.class);
		
		try {
			powerUpCommand.powerUp();
		} catch (BMCCommandRequestException ex) {
			throw new PowerOnViaBmcException(ex.getMessage(), ex);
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

package com.velvera.ssm.usecase.coldresetbmc.impl;

import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.global.ColdResetCommand;
import com.velvera.ssm.common.EncryptorUtil;
import com.velvera.ssm.dao.persistent.po.SsmViewHostdetail;
import com.velvera.ssm.ipmi.util.CheckProtocolUtil;
import com.velvera.ssm.repository.HostsRepository;
import com.velvera.ssm.tasks.HostTypeChecker;
import com.velvera.ssm.usecase.coldresetbmc.ColdResetBmcException;
import com.velvera.ssm.usecase.coldresetbmc.ColdResetBmcInput;
import com.velvera.ssm.usecase.coldresetbmc.ColdResetBmcInteractor;
import com.velvera.ssm.usecase.coldresetbmc.ColdResetBmcOutput;
import com.velvera.ssm.usecase.coldresetbmc.HostNotFoundException;
import com.velvera.ssm.usecase.coldresetbmc.HostTypeNotSupportException;

/**
 * Implementation of Cold Reset Managed Host's BMC interactor.
 * Notice that this interactor support cold reset command only for Managed Host,
 * not Switch or the other items. 
 * 
 *
 */
public class ColdResetBmcInteractorImpl implements ColdResetBmcInteractor {

	private final transient BMCCommandProvider cmdProvider;
	private final transient HostsRepository hostRepository;
	
	/**
	 * A constructor with BMC command provider and host repository object.
	 * 
	 * @param cmdProvider BMC command provider. See {@link BMCCommandProvider} class for more details.
	 * @param hostRepository host repository. See {@link HostsRepository} class for more details.
	 */
	public ColdResetBmcInteractorImpl(BMCCommandProvider cmdProvider, HostsRepository hostRepository) {
		this.cmdProvider = cmdProvider;
		this.hostRepository = hostRepository;
	}
	
	/**
	 * The checks run in order: the host must exist, then be a BMC host type, and only then is a
	 * command sent. Both failures extend ColdResetBmcException, so callers catching the base type
	 * also see them.
	 */
	@Override
	public void execute(ColdResetBmcInput input, ColdResetBmcOutput output) throws ColdResetBmcException {
		SsmViewHostdetail host = hostRepository.findByHostObjectId(input.getHostObjId());
		if (host == null) {
			throw new HostNotFoundException();
		}
		
		if (!HostTypeChecker.isBmcHostType(host)) {
			throw new HostTypeNotSupportException();
		}
		
		coldReset(host);
	}

	/**
	 * Execute cold reset command with a specified Managed Host.
	 * 
	 * @param host The specified Managed Host.
	 * @throws ColdResetBmcException If cold reset command fails.
	 */
	private void coldReset(SsmViewHostdetail host) throws ColdResetBmcException {
		// The config is built outside the try block, so an error while building it is not wrapped
		// as ColdResetBmcException.
		final BmcInterfaceConfig bmcConfig = getBmcConfig(host);
		try {
			final ColdResetCommand coldResetCommand = cmdProvider.createCommand(bmcConfig, ColdResetCommand.class);
			coldResetCommand.coldReset();
		} catch(BMCCommandRequestException ex) {
			// Only BMCCommandRequestException is wrapped; its message and cause are kept.
			throw new ColdResetBmcException(ex.getMessage(), ex);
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

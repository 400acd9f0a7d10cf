/*
 * Powers a host off gracefully by running an agent command against it. execute parses the host
 * object id, loads the host from HostsRepository and requires an agent host type. It then takes
 * the "Graceful Power Off" command line for the host's instance, fills in the address and NRPE
 * keypair port macros, and runs it synchronously with a timeout taken from the command. Failures
 * surface in that order: a bad or unknown id, then an unsupported type, then command errors or a
 * non-OK exit code.
 */
package com.velvera.ssm.usecase.gracefulpoweroff.agent.impl;

import com.velvera.ssm.common.MacroReplacer;
import com.velvera.ssm.dao.persistent.po.SsmViewHostdetail;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.repository.HostsRepository;
import com.velvera.ssm.server.web.util.HostCommandHelper;
import com.velvera.ssm.tasks.EmbeddedJavaCallable;
import com.velvera.ssm.tasks.HostTypeChecker;
import com.velvera.ssm.usecase.gracefulpoweroff.agent.GracefulPowerOffViaAgentException;
import com.velvera.ssm.usecase.gracefulpoweroff.agent.GracefulPowerOffViaAgentInput;
import com.velvera.ssm.usecase.gracefulpoweroff.agent.GracefulPowerOffViaAgentInteractor;
import com.velvera.ssm.usecase.gracefulpoweroff.agent.GracefulPowerOffViaAgentOutput;
import com.velvera.ssm.usecase.gracefulpoweroff.agent.HostNotFoundException;
import com.velvera.ssm.usecase.gracefulpoweroff.agent.HostTypeNotSupportException;

public class GracefulPowerOffViaAgentInteractorImpl
		implements
			GracefulPowerOffViaAgentInteractor {

	private final HostCommandHelper hostCommandHelper;
	private final HostsRepository hostRepository;

	public GracefulPowerOffViaAgentInteractorImpl(HostCommandHelper hostCommandHelper,
			HostsRepository hostRepository) {
		this.hostCommandHelper = hostCommandHelper;
		this.hostRepository = hostRepository;
	}

	@Override
	public void execute(GracefulPowerOffViaAgentInput input, GracefulPowerOffViaAgentOutput output)
			throws GracefulPowerOffViaAgentException {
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
	 * This includes null, empty, "12a" or a value past int range.
	 */
	private int verifyInput(GracefulPowerOffViaAgentInput input) throws HostNotFoundException {
		try {
			int hostOid = Integer.parseInt(input.getHostObjId());

			return hostOid;

		} catch (NumberFormatException e) {
			throw new HostNotFoundException();
		}
	}

	private void checkHostType(SsmViewHostdetail host) throws HostTypeNotSupportException {
		if (!HostTypeChecker.isAgentHostType(host)) {
			throw new HostTypeNotSupportException();
		}
	}

	private void gracefulPowerOff(SsmViewHostdetail host) throws GracefulPowerOffViaAgentException {

		// Assigned only inside the try, and any failure leaves through the catch, so the exit-code
		// check runs only after call() has returned.
		IPluginState state = null;
		try {

			String webCommand = this.hostCommandHelper
					.getWebCommandObj("Graceful Power Off",
							host.getInstanceId())
					.getCommandLine();

			MacroReplacer replacer = MacroReplacer.of()
					.addToken("$HOSTADDRESS$", host.getAddress())
					.addToken("$NRPE_KEYPAIR_PORT$",
							String.valueOf(host.getNrpeKeypairPort()));
			String replaceCommand = replacer.replace(webCommand);

			// The timeout is read from the already macro-replaced command line, so it reflects the
			// exact text that will run.
			int timeout = MacroReplacer.getCommandTimeout(replaceCommand);

			EmbeddedJavaCallable callable = new EmbeddedJavaCallable(replaceCommand, timeout);
			state = callable.call();

		} catch (Exception ex) {
			// Any checked or runtime exception from lookup, macro replacement or execution is
			// wrapped here as the cause.
			throw new GracefulPowerOffViaAgentException(ex);
		}

		// Only ExitCodeEnum.OK counts as success; any other code fails with the plugin's summary
		// as the message.
		if (state.getExitCode() != ExitCodeEnum.OK) {
			throw new GracefulPowerOffViaAgentException(state.getSummary());
		}

	}
}

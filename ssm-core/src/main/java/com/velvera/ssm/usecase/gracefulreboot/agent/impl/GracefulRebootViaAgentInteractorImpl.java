/*
 * Reboots one host through its agent in four steps. The id text is parsed, the host is loaded from
 * the repository, its type is checked, and then a stored command is filled in and run with a
 * timeout. Each step throws its own subtype of the fail exception, so a caller can tell a missing
 * host, an unsupported type and a failed command apart. The output argument is never written;
 * success shows only as a normal return.
 */
package com.velvera.ssm.usecase.gracefulreboot.agent.impl;

import com.velvera.ssm.common.MacroReplacer;
import com.velvera.ssm.dao.persistent.po.SsmViewHostdetail;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.repository.HostsRepository;
import com.velvera.ssm.server.web.util.HostCommandHelper;
import com.velvera.ssm.tasks.EmbeddedJavaCallable;
import com.velvera.ssm.tasks.HostTypeChecker;
import com.velvera.ssm.usecase.gracefulreboot.agent.GracefulRebootViaAgentFailException;
import com.velvera.ssm.usecase.gracefulreboot.agent.GracefulRebootViaAgentInput;
import com.velvera.ssm.usecase.gracefulreboot.agent.GracefulRebootViaAgentInteractor;
import com.velvera.ssm.usecase.gracefulreboot.agent.GracefulRebootViaAgentOutput;
import com.velvera.ssm.usecase.gracefulreboot.agent.HostNotFoundException;
import com.velvera.ssm.usecase.gracefulreboot.agent.HostTypeNotSupportException;

public class GracefulRebootViaAgentInteractorImpl implements GracefulRebootViaAgentInteractor {

	private static final long serialVersionUID = 1L;
	private final HostCommandHelper hostCommandHelper;
	private final HostsRepository hostRepository;

	public GracefulRebootViaAgentInteractorImpl(HostCommandHelper hostCommandHelper, HostsRepository hostRepository) {
		this.hostCommandHelper = hostCommandHelper;
		this.hostRepository = hostRepository;
	}

	@Override
	public void execute(GracefulRebootViaAgentInput input, GracefulRebootViaAgentOutput output)
			throws GracefulRebootViaAgentFailException {
		SsmViewHostdetail host = null;
		// The id is parsed before the lookup, so bad text and an unknown id both end in
		// HostNotFoundException.
		int hostOid = verifyInput(input);
		host = hostRepository.findByHostObjectId(hostOid);
		if (host == null) {
			throw new HostNotFoundException();
		}
		checkHostType(host);
		gracefulReboot(host);
	}

	private int verifyInput(GracefulRebootViaAgentInput input) throws HostNotFoundException {
		try {
			// Integer.parseInt throws NumberFormatException for null, empty text, non-digits and
			// values beyond int range, such as "3000000000".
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

	private void gracefulReboot(SsmViewHostdetail host) throws GracefulRebootViaAgentFailException {
		IPluginState state = null;
		try {
			// Looks up the command named "Graceful Reboot" for this host's instance id and takes
			// its command line as a template.
			String webCommand = this.hostCommandHelper.getWebCommandObj("Graceful Reboot", host.getInstanceId())
					.getCommandLine();
			// Fills the host's address and NRPE keypair port into the template's macros before the
			// command runs.
			MacroReplacer replacer = MacroReplacer.of().addToken("$HOSTADDRESS$", host.getAddress()).addToken(
					"$NRPE_KEYPAIR_PORT$", String.valueOf(host.getNrpeKeypairPort()));
			String replaceCommand = replacer.replace(webCommand);
			// The timeout is read from the command text after the macros are replaced, not from
			// the raw template.
			int timeout = MacroReplacer.getCommandTimeout(replaceCommand);
			EmbeddedJavaCallable callable = new EmbeddedJavaCallable(replaceCommand, timeout);
			state = callable.call();

		} catch (Exception ex) {
			// Any error from the command lookup, the macro replacement or the run is wrapped, so
			// callers see only the checked fail exception.
			throw new GracefulRebootViaAgentFailException(ex);
		}

		// A run that completes with any exit code other than OK still fails, and the plugin's
		// summary becomes the exception message.
		if (state.getExitCode() != ExitCodeEnum.OK) {
			throw new GracefulRebootViaAgentFailException(state.getSummary());
		}

	}

}

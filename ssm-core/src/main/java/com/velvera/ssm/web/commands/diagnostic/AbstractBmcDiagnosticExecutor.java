/*
 * Runs a list of diagnostic handlers against a host's BMC and reports whether any of them failed.
 * preCheck builds a BmcInterfaceConfig from the host's IPMI address, id, decoded password and
 * protocol and probes it for liveness. Only if the BMC is alive does it store the config by host
 * id. troubleShooting then reads that stored config, so for a given host preCheck must succeed
 * first. Each handler class is instantiated fresh and given a DiagnosticContext holding the
 * working directory and BMC config.
 */
package com.velvera.ssm.web.commands.diagnostic;

import com.google.common.base.Preconditions;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.common.EncryptorUtil;
import com.velvera.ssm.dao.monitor.vo.HostDetailBean;
import com.velvera.ssm.ipmi.SsmIPMI;
import com.velvera.ssm.ipmi.SsmIPMIProvider;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.server.web.util.CheckHostTypeUtil;
import com.velvera.ssm.web.commands.PackResultExecutor;
import com.velvera.ssm.web.commands.diagnostic.handler.DiagnosticContext;
import com.velvera.ssm.web.commands.diagnostic.handler.DiagnosticHandler;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.apache.wicket.model.StringResourceModel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractBmcDiagnosticExecutor extends PackResultExecutor {

	private static final long serialVersionUID = 1L;
	private static Logger logger = LoggerFactory.getLogger(AbstractBmcDiagnosticExecutor.class);

	/**
	 * Transient, so it is null after deserialization; getSsmIPMIProvider then fills it lazily from
	 * SsmIPMIProvider.get() unless the package-level setter supplied one.
	 */
	private transient SsmIPMIProvider ssmIPMIProvider;
	private final List<Class<? extends DiagnosticHandler>> diagnosticHandlers;

	public AbstractBmcDiagnosticExecutor(List<Class<? extends DiagnosticHandler>> handler) {
		super();
		// Looks up the title from the resource key, falling back to the given English text when
		// the key has no value.
		this.mTitle = new StringResourceModel("AbstractCmdPanel.cmd.diagnostic.systeminfo").setDefaultValue("Download System Info Log").getString();
		this.diagnosticHandlers = handler;
	}

	List<Class<? extends DiagnosticHandler>> getDiagnosticHandlers() {
		return this.diagnosticHandlers;
	}

	void setSsmIPMIProvider(SsmIPMIProvider ssmIPMIProvider) {
		this.ssmIPMIProvider = ssmIPMIProvider;
	}

	private SsmIPMIProvider getSsmIPMIProvider() {
		if (this.ssmIPMIProvider == null) {
			this.ssmIPMIProvider = SsmIPMIProvider.get();
		}
		return this.ssmIPMIProvider;
	}

	/**
	 * Shared per-host state between preCheck and troubleShooting; a later preCheck for the same
	 * host id replaces the earlier config.
	 */
	private Map<Integer, BmcInterfaceConfig> bmcConfigs = new ConcurrentHashMap<>();

	@Override
	protected IPluginState preCheck(ServerModelContextAdapter adapter, HostDetailBean aHost) {
		BmcInterfaceConfig bmcConfig = BmcInterfaceConfig.custom().withIp(aHost.getIpmiAddress()).withId(aHost.getIpmiId())
				.withPasswd(EncryptorUtil.decode(aHost.getIpmiPassword())).withProtocol(CheckHostTypeUtil.getBmcProtocol(adapter, aHost.getHost())).build();
		SsmIPMI ssmipmi = this.getSsmIPMIProvider().provide(bmcConfig);
		// On an unreachable BMC the config is not stored, so a later troubleShooting for this host
		// would fail its state check.
		if (!ssmipmi.isAlive()) {
			return new PluginStateImpl(ExitCodeEnum.CRITICAL, "BMC is not available.");
		}
		this.addBmcInterfaceConfig(aHost, bmcConfig);
		return new PluginStateImpl(ExitCodeEnum.OK, "");
	}

	void addBmcInterfaceConfig(HostDetailBean aHost, BmcInterfaceConfig config) {
		bmcConfigs.put(aHost.getHostId(), config);
	}

	private IPluginState executeDiagnosticHandler(Class<? extends DiagnosticHandler> diagnosticHandlerClass, DiagnosticContext diagnosticContext) {
		try {
			// newInstance needs an accessible no-arg constructor; any exception from creating or
			// running the handler becomes a CRITICAL state naming the handler class.
			DiagnosticHandler diagnosticHandler = diagnosticHandlerClass.newInstance();
			return diagnosticHandler.process(diagnosticContext);
		} catch (Exception e) {
			return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Execute " + diagnosticHandlerClass.getName() + " failed: " + e.getMessage());
		}
	}

	@Override
	protected boolean troubleShooting(HostDetailBean aHost, StringBuffer consoleLog, String aWorkDir) {
		BmcInterfaceConfig bmcConfig = this.bmcConfigs.get(aHost.getHostId());
		// Throws IllegalStateException when no config was stored for this host by a successful
		// preCheck.
		Preconditions.checkState(bmcConfig != null);

		DiagnosticContext diagnosticContext = new DiagnosticContext();
		diagnosticContext.setWorkingDir(aWorkDir);
		diagnosticContext.setBmcConfig(bmcConfig);

		// collect forces every handler to run in list order; only CRITICAL results pass the
		// filter, and each of their summaries is appended to the console log on its own line.
		List<IPluginState> results = this.diagnosticHandlers.stream().map(handler -> {
			return this.executeDiagnosticHandler(handler, diagnosticContext);
		}).filter(s -> s.getExitCode() == ExitCodeEnum.CRITICAL).map(s -> {
			consoleLog.append(s.getSummary()).append(System.lineSeparator());
			return s;
		}).collect(Collectors.toList());

		// Any CRITICAL handler result makes the run fail; OK and every other exit code count as
		// success.
		if (!results.isEmpty()) {
			return false;
		}
		return true;

	}
}

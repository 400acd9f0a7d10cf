/*
 * Administers the running agent through a single eagerly created instance. It reloads
 * configuration and installs the resulting agent object into AgentPlatform, and it unloads an
 * active plugin by disposing its instance. It also sends a restart byte to the local action server
 * and can exit the JVM. Reload and unload both read the model context held by SD5ConfigPlatform,
 * and each acts only on the first agent object found there. The action server port must be set
 * through setActionServerPort before restart can reach the server.
 */
package com.velvera.ssm.agent;

import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.config.ConfigDefinitionException;
import com.velvera.ssm.config.agent.SD5ConfigPlatform;
import com.velvera.ssm.config.agent.SSMAgentConfigFactory;
import com.velvera.ssm.config.parser.ConfigParseError;
import com.velvera.ssm.config.parser.ErrorCollector;
import com.velvera.ssm.config.parser.IErrorCollector;
import com.velvera.ssm.model.IModelContext;
import com.velvera.ssm.model.agent.IAgentAdminProvider;
import com.velvera.ssm.model.agent.IAgentObject;
import com.velvera.ssm.model.plugin.IActionObject;
import com.velvera.ssm.model.plugin.IPlugin;
import com.velvera.ssm.model.plugin.IPluginObject;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AgentAdminProvider implements IAgentAdminProvider {
	/**
	 * Created at class load; the private constructor keeps it the only instance.
	 */
	private static AgentAdminProvider mDefault = new AgentAdminProvider();

	/**
	 * Stays 0 until setActionServerPort is called.
	 */
	private int mActionServerPort;

	private String mUpdateFolder = null;

	public static AgentAdminProvider getDefaultInstance() {
		return mDefault;
	}

	private AgentAdminProvider() {
	}

	private static Logger logger = LoggerFactory.getLogger(AgentAdminProvider.class);

	@Override
	public IPluginState reloadPlugin(String settingFile) {
		// Errors from parsing and platform initialisation are gathered here rather than thrown.
		IErrorCollector collector = new ErrorCollector();
		AgentAdminProvider.loadAgentConfiguration(settingFile, collector);
		// Any collected error aborts the reload before the model context is read, and the printed
		// error list becomes the CRITICAL message.
		if (collector.getErrorList().size() > 0) {
			return new PluginStateImpl(ExitCodeEnum.CRITICAL, collector.print());
		}
		
		IModelContext ctx = SD5ConfigPlatform.get().getModelContext();

		if (0 == ctx.getObjects(IAgentObject.class).size()) {
			return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Fails to reload plugins. Agent object is not available.");
		}
		// Only the first agent object is used if the context holds several.
		IAgentObject agent = ctx.getObjects(IAgentObject.class).get(0);
		List plugins = ctx.getObjects(IPluginObject.class);
		List actions = ctx.getObjects(IActionObject.class);
		
		logger.debug("Reloading {} plugins and {} actions.",plugins.size() ,actions.size());
		
		// The agent is stamped with the running revision before it replaces the platform's current
		// agent.
		agent.setVersion(Version.getCurrentRevision());
		AgentPlatform.getDefaultInstance().setAgent(agent);
		
		// The plugin count comes from the agent object, the action count from the context.
		return new PluginStateImpl(ExitCodeEnum.OK, "Reloading " + agent.getPlugins().size() + " plugin(s) and " + actions.size()
				+ " action(s)");
	}

	@Override
	public IPluginState unloadPlugin() {
		return new PluginStateImpl(ExitCodeEnum.WARNING, "Unload action is not supported yet.");
	}

	private static void loadAgentConfiguration(String settingFile, IErrorCollector collector) {

		SSMAgentConfigFactory factory = null;

		try {
			// A ConfigDefinitionException thrown in this block is recorded in the collector
			// instead of propagating, so reloadPlugin treats it as a collected error.
			factory = new SSMAgentConfigFactory(settingFile);

			SD5ConfigPlatform.get().init(factory, collector);

		} catch (ConfigDefinitionException e) {
			collector.addError("Configuration file format errors : " + e.getMessage(),ConfigParseError.ErrorLevel.ERROR);
		}
	}

	@Override
	public void exit() {

		logger.debug("Agent is terminated");
		// Status 0 ends the JVM immediately; no state is returned.
		System.exit(0);
	}

	@Override
	public IPluginState restart(int delay) {

		Socket s = null;
		DataOutputStream out = null;

		logger.debug("Agent actionserver port : {} ", getActionServerPort());

		try {
			// Connects over loopback, so only an action server on this host can receive the
			// request.
			s = new Socket("127.0.0.1", getActionServerPort());

			out = new DataOutputStream(s.getOutputStream());

			// 'R': restart request for the local action server
			out.writeByte(82);
			out.flush();

			// OK means the byte was written, not that the agent has restarted.
			return new PluginStateImpl(ExitCodeEnum.OK, "Agent restart message has been sent.");

		} catch (UnknownHostException e) {

			logger.error("Cannot restart Agent : ", e);

			return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Cannot restart Agent : " + e.toString());
		} catch (IOException e) {
			logger.error("Cannot restart Agent : ", e);

			return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Cannot restart Agent : " + e.toString());

		} finally {
			// The stream and then the socket are closed on every path, including after the early
			// returns.
			Cleaner.close(out);
		Cleaner.close(s);
		}
	}

	/**
	 * @param actionServerPort the actionServerPort to set
	 */
	public void setActionServerPort(int actionServerPort) {
		this.mActionServerPort = actionServerPort;
	}

	/**
	 * @return the mActionServerPort
	 */
	public int getActionServerPort() {
		return mActionServerPort;
	}

	/**
	 * @param updateFolder the updateFolder to set
	 */
	public void setUpdateFolder(String updateFolder) {
		this.mUpdateFolder = updateFolder;
	}

	/**
	 * @return the mUpdateFolder
	 */
	public String getUpdateFolder() {
		return mUpdateFolder;
	}

	@Override
	public IPluginState unloadPlugin(String pluginName) {

		IModelContext ctx = SD5ConfigPlatform.get().getModelContext();

		if (0 == ctx.getObjects(IAgentObject.class).size()) {
			return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Fails to unload " + pluginName + " plugin. Agent object is not available.");
		}

		IAgentObject agent = ctx.getObjects(IAgentObject.class).get(0);

		if (null == agent.getPlugin(pluginName)) {
			return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Fails to unload " + pluginName + " plugin. It's not found.");
		}

		// Only an active plugin is disposed; a known but inactive one gets a CRITICAL state.
		if (true == agent.getPlugin(pluginName).getActive()) {
			return unloadActivePlugin(agent.getPlugin(pluginName));
		} else {
			return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Fails to unload " + agent.getPlugin(pluginName).getPluginName()
					+ " plugin. It's not an active plug-in.");
		}

	}

	@Override
	public IPluginState loadPlugin(String pluginName) {
		return null;
	}

	/**
	 * Any exception from dispose falls through to the CRITICAL state below instead of propagating.
	 */
	private static IPluginState unloadActivePlugin(IPluginObject pluginObj) {
		
		try {

			((IPlugin) pluginObj.getClsInstance()).dispose();

			logger.info("Stop active plugins:" + pluginObj.getPluginName());

			return new PluginStateImpl(ExitCodeEnum.OK, "OK to unload " + pluginObj.getPluginName() + " plugin.");
		} catch (Exception e) {

		}

		return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Fails to unload " + pluginObj.getPluginName() + " plugin.");

	}

}

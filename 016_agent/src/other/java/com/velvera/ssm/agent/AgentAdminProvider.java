/*
 * Provides the agent's administrative operations through one shared instance. It reloads
 * configuration into the shared config platform and installs the resulting agent object. It
 * unloads an active plugin by calling its dispose method, asks a running agent to restart by
 * sending one byte over a loopback socket, and terminates the JVM. The action server port and
 * update folder are plain state that callers set. Restart reads the port, so the port must be set
 * before restart is called.
 */
package com.velvera.ssm.agent;

import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.net.NetUtils;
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
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation for IAgentAdminProvider
 *
 */
public class AgentAdminProvider implements IAgentAdminProvider
{
	
	/**
	 * Created eagerly. The private constructor makes this the only instance.
	 */
	private static AgentAdminProvider mDefault = new AgentAdminProvider();
	
	/**
	 * Holds 0 until setActionServerPort is called. Restart connects to whatever value it holds.
	 */
	private int mActionServerPort;
	
	private String mUpdateFolder = null;
	
	private static Logger logger = LoggerFactory.getLogger(AgentAdminProvider.class);
	
	public static AgentAdminProvider getDefaultInstance(){
		return mDefault;
	}
	
	private AgentAdminProvider(){
		
	}
	
	public IPluginState reloadPlugin(String configurationFilePath) {
		IErrorCollector collector = new ErrorCollector();
		
		// Errors from parsing or definition are recorded in the collector rather than thrown, so
		// the size check below decides the outcome.
		loadAgentConfiguration(configurationFilePath, collector);
		
		if (collector.getErrorList().size() > 0) {
			return new PluginStateImpl(ExitCodeEnum.CRITICAL, collector.print());
		} else {
			IModelContext context = SD5ConfigPlatform.get().getModelContext();
			// Guards the get(0) below. When several agent objects exist, only the first is used.
			if (0 == context.getObjects(IAgentObject.class).size()) {
				return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Fails to reload plugins. Agent object is not available.");
			}
			IAgentObject agent = (IAgentObject) context.getObjects(IAgentObject.class).get(0);
			// These lists feed only the debug log. The returned message counts plugins from the
			// agent's own list instead.
			List plugins = context.getObjects(IPluginObject.class);
			List actionObjects = context.getObjects(IActionObject.class);

			logger.debug("Reloading {} plugins and {} actions.", plugins.size(), actionObjects.size());
			
			// Stamps the version before publishing, so the platform never receives an agent
			// without it.
			agent.setVersion(Version.getCurrentRevision());
			AgentPlatform.getDefaultInstance().setAgent(agent);
			return new PluginStateImpl(ExitCodeEnum.OK, "Reloading " + agent.getPlugins().size() + 
					" plugin(s) and " + actionObjects.size() + " action(s)");
		}
	}

	@Override
	public IPluginState unloadPlugin() {
		return new PluginStateImpl(ExitCodeEnum.WARNING, "Unload action is not supported yet.");
	}
	
	/**
	 * Turns a ConfigDefinitionException from the factory or from init into an ERROR-level
	 * collector entry, so the caller sees every failure the same way.
	 */
	private static void loadAgentConfiguration(String configurationFilePath, IErrorCollector collector){
		
		SSMAgentConfigFactory factory = null;
		
		try{
			factory = new SSMAgentConfigFactory(configurationFilePath);
			SD5ConfigPlatform.get().init(factory, collector);
		} catch(ConfigDefinitionException e) {
			collector.addError("Configuration file format errors : " + e.getMessage(), ConfigParseError.ErrorLevel.ERROR);
		}
	}

	@Override
	public void exit() {
		logger.debug("Agent is terminated");
		// Ends the JVM with status 0 right away, so the caller never gets control back.
		System.exit(0);
	}

	//use socket to send command to restart SSMA by sending byte command 'R'
	public IPluginState restart(int iservered) {
		
		// An OK result only means the byte was written and flushed. It does not confirm that the
		// agent restarted.
		Socket mSocket = null;
		DataOutputStream dout=null;
			
		logger.debug("Agent actionserver port : {} ", getActionServerPort());
		
		try {
			
			InetAddress address = (InetAddress) NetUtils.getLoopbackAddress().get();
			
			logger.debug("Agent Loopback address : {} ", address.toString());
			mSocket = new Socket(address, getActionServerPort());
			dout = new DataOutputStream(mSocket.getOutputStream());
			// 82 is the ASCII code of 'R'.
			dout.writeByte(82);
			
			dout.flush();
			
			return new PluginStateImpl(ExitCodeEnum.OK, "Agent restart message has been sent.");
		} catch (UnknownHostException e) {
			logger.error("Cannot restart Agent : ", e);
			return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Cannot restart Agent : " + e.toString());
		} catch (IOException e) {
			logger.error("Cannot restart Agent : ", e);
			return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Cannot restart Agent : " + e.toString());
		} finally {
			// The finally block runs on both success and failure, closing the stream before the
			// socket.
			Cleaner.close(dout);
			Cleaner.close(mSocket);
		}
	}

	public void setActionServerPort(int port) {
		this.mActionServerPort = port;
	}
	
	public int getActionServerPort() {
		return this.mActionServerPort;
	}

	public void setUpdateFolder(String updFolder) {
		this.mUpdateFolder = updFolder;
	}
	
	public String getUpdateFolder() {
		return this.mUpdateFolder;
	}
	
	public IPluginState unloadPlugin(String pluginName) {
		
		IModelContext context = SD5ConfigPlatform.get().getModelContext();
		
		// Checked before get(0), for the same reason as in reloadPlugin.
		if(0 == context.getObjects(IAgentObject.class).size()) {
			return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Fails to unload " + pluginName + " plugin. Agent object is not available.");	 
		}
		
		IAgentObject agent	= (IAgentObject) context.getObjects(IAgentObject.class).get(0);
		
		if(null == agent.getPlugin(pluginName))		
			return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Fails to unload " + pluginName + " plugin. It's not found.");
		
		// Only a plugin flagged active is disposed. A plugin that is present but inactive is
		// reported as a failure.
		if(true == agent.getPlugin(pluginName).getActive())
			return unloadActivePlugin(agent.getPlugin(pluginName));
		else 
			return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Fails to unload " + agent.getPlugin(pluginName).getPluginName() + 
					" plugin. It's not an active plug-in.");
	}
	
	public IPluginState loadPlugin(String pluginName) {
		return null;
	}    
	
	/**
	 * Any exception, whether from getting the instance or from dispose, produces a CRITICAL state
	 * without the exception text, and it is not logged. The plugin's active flag is not changed
	 * here.
	 */
	private static IPluginState unloadActivePlugin(IPluginObject plug) {
		IPlugin plugin;
		IPluginState state = null;
		
		try{
			plugin = (IPlugin) plug.getClsInstance();
			
			//call plugin dispose method.
			plugin.dispose();
			
			logger.info("Stop active plugins:" + plug.getPluginName());
			
			state = new PluginStateImpl(ExitCodeEnum.OK, "OK to unload " + plug.getPluginName() + " plugin.");
		} catch (Exception e) {
			state = new PluginStateImpl(ExitCodeEnum.CRITICAL, "Fails to unload " + plug.getPluginName() + " plugin.");
		}
		
		return state;
	}
	
}

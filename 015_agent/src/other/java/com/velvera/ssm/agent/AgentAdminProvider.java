package com.velvera.ssm.agent;

import com.velvera.ssm.ConfigPlatform;
import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.config.ConfigDefinitionException;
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

/**
 * This class provides administration service for SSM agent.
 * 
 */
public class AgentAdminProvider implements IAgentAdminProvider {
    /**
     * Created eagerly. The private constructor keeps this the only instance.
     */
    private static AgentAdminProvider mDefault = new AgentAdminProvider();
    private String mUpdateFolder = null;
    private int mActionServerPort;
    private static Logger logger = LoggerFactory.getLogger(AgentAdminProvider.class);

    public static AgentAdminProvider getDefaultInstance() {
        return mDefault;
    }

    private AgentAdminProvider() { }

    /**
     * Reload all plugin.
     * 
     * @return Result of plugin execution.
     */
    public IPluginState reloadPlugin(String fname) {
        IPluginState iState;
        IErrorCollector errors = new ErrorCollector();

        loadAgentConfiguration(fname, errors);

        // Any collected entry counts, whatever its level. The platform's agent is then left
        // unchanged.
        if (errors.getErrorList().size() > 0) {
            iState = new PluginStateImpl(ExitCodeEnum.CRITICAL, errors.print());
        } else {
            IModelContext cxt = ConfigPlatform.getDefaultInstance().getModelContext();

            // After an error-free load, the model is expected to hold an agent object. Only the
            // first one is used.
            IAgentObject agent = cxt.<IAgentObject>getObjects(IAgentObject.class).get(0);
            List<IPluginObject> plugins = cxt.<IPluginObject>getObjects(IPluginObject.class);
            List<IActionObject> actions = cxt.<IActionObject>getObjects(IActionObject.class);
            logger.debug("Reloading {} plugins and {} actions.", plugins.size(), actions.size());
            // The version is stamped before the agent is published, so contexts created afterwards
            // see it.
            agent.setVersion(Version.getCurrentRevision());
            AgentPlatform.getDefaultInstance().setAgent(agent);

            // The plugin count comes from the agent's own list, while the debug line above counts
            // every plugin object in the model.
            iState = new PluginStateImpl(ExitCodeEnum.OK, "Reloading " + agent.getPlugins().size() + " plugin(s) and "
                    + actions.size() + " action(s)");
        }

        return iState;
    }

    /**
     * Unload all plugin. Not supported yet.
     * 
     * @return Result of plugin execution.
     */
    public IPluginState unloadPlugin() {
        return new PluginStateImpl(ExitCodeEnum.WARNING, "Unload action is not supported yet.");
    }

    /**
     * Load Agent configuration.
     * 
     * @param fname
     *            Path of the agent configuration file.
     * @param errors
     *            Error messages if process is wrong.
     */
    private static void loadAgentConfiguration(String fname, IErrorCollector errors) {
		SSMAgentConfigFactory oAgentConf = null;

        try {
			oAgentConf = new SSMAgentConfigFactory(fname);
            ConfigPlatform.getDefaultInstance().init(oAgentConf, errors);

        } catch (ConfigDefinitionException e) {
            errors.addError("Configuration file format errors : " + e.getMessage(), ConfigParseError.ErrorLevel.ERROR);
        }
    }

    /**
     * Terminate Agent.
     * 
     */
    public void exit() {
        logger.debug("Agent is terminated");
        // Ends the whole JVM with status 0, so this call never returns.
        System.exit(0);
    }

    /**
     * Restart Agent.
     * @param port
     *          Not used; the action server port is used instead.
     * 
     * @return Result of plugin execution.
     */
    public IPluginState restart(int port) {
        Socket socket = null;
        DataOutputStream out = null;
        IPluginState iState = null;
         
        logger.debug("Agent actionserver port : {} ", getActionServerPort());
        
        try {
            // Connects over loopback to the port given through setActionServerPort. The field is 0
            // until that setter runs.
            socket = new Socket("127.0.0.1", getActionServerPort());
            
            out = new DataOutputStream(socket.getOutputStream());
            
            // restart message byte ('R')
            out.writeByte(82);
            // Flushed so the byte is sent before the stream and socket are closed.
            out.flush();
            
        
            // OK only means the byte was written, not that the restart happened.
            iState = new PluginStateImpl(ExitCodeEnum.OK, "Agent restart message has been sent.");
            
        } catch (UnknownHostException e) {
            logger.error("Cannot restart Agent : ", e);
            iState = new PluginStateImpl(ExitCodeEnum.CRITICAL, "Cannot restart Agent : " + e.toString());
        } catch (IOException e) {
                logger.error("Cannot restart Agent : ", e);
                iState = new PluginStateImpl(ExitCodeEnum.CRITICAL, "Cannot restart Agent : " + e.toString());
        } finally {
            // Runs on success and on failure, closing the stream before the socket.
            Cleaner.close(out);
            Cleaner.close(socket);
        }

        return iState;
    }
    
    /**
     * Injection method for agent to set action server port.
     * @param actionServerPort action server port
     */
    public void setActionServerPort(int actionServerPort) {
        this.mActionServerPort = actionServerPort;
    }
    
    /**
     * Get action server port.
     * 
     * @return action server port
     */
    public int getActionServerPort() {
        return this.mActionServerPort;
    }
    
    
    /**
     * Injection method for agent to set update folder.
     * @param updateFolder update folder
     */
    public void setUpdateFolder(String updateFolder) {
        this.mUpdateFolder = updateFolder;
    }
    /**
     * Get update folder.
     * 
     * @return update folder
     */
    public String getUpdateFolder() {
        return this.mUpdateFolder;
    }

    /**
     * Unload specified plugin.
     * 
     * @param pluginName
     *            Name of plugin that will be dropped.
     * 
     * @return Result of plugin execution.
     */
    public IPluginState unloadPlugin(String pluginName) {
        IPluginState iState = null;

        IModelContext cxt = ConfigPlatform.getDefaultInstance().getModelContext();

        // The count is checked first so an empty model yields a CRITICAL state rather than an
        // exception from get(0).
        if (0 == cxt.<IAgentObject>getObjects(IAgentObject.class).size()) {
            iState = new PluginStateImpl(ExitCodeEnum.CRITICAL, "Fails to unload " + pluginName
                    + " plugin. Agent object is not available.");
        } else {
            IAgentObject agent = cxt.<IAgentObject>getObjects(IAgentObject.class).get(0);

            if (null == agent.getPlugin(pluginName)) {
                iState = new PluginStateImpl(ExitCodeEnum.CRITICAL, "Fails to unload " + pluginName
                        + " plugin. It's not found.");
            } else if (true == agent.getPlugin(pluginName).getActive()) {
                iState = unloadActivePlugin(agent.getPlugin(pluginName));
            } else {
                iState = new PluginStateImpl(ExitCodeEnum.CRITICAL, "Fails to unload " 
                        + agent.getPlugin(pluginName).getPluginName() + " plugin. It's not an active plug-in.");
            }
        }

        return iState;
    }

    /**
     * Load specified plugin. Not supported; always returns null.
     * 
     * @param pluginName
     *            Name of plugin that will be loaded.
     * 
     * @return null
     */
    public IPluginState loadPlugin(String pluginName) {
        return null;
    }

    /**
     * This utility method provides unload an active plug-in.
     * 
     * @param plugin
     *            Plugin will be uninitialized.
     * @return Result of plugin's reset action.
     */
    private static IPluginState unloadActivePlugin(IPluginObject plugin) {
        IPluginState iState = null;

        try {
            IPlugin clsObject = (IPlugin) plugin.getClsInstance();
            clsObject.dispose();
            logger.info("Stop active plugins:" + plugin.getPluginName());
            iState = new PluginStateImpl(ExitCodeEnum.OK, "OK to unload " + plugin.getPluginName() + " plugin.");
        } catch (Exception e) {
            iState = new PluginStateImpl(ExitCodeEnum.CRITICAL, "Fails to unload " + plugin.getPluginName()
                    + " plugin.");
        }

        return iState;
    }
}

package com.velvera.ssm.model.plugin;

import com.velvera.ssm.model.agent.IAgentObject;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.apache.commons.cli.CommandLine;

/**
 * Gives a plugin the parsed command line, the agent, the loaded plugins and actions, and a data
 * map shared by all plugins.
 */
public interface IPluginExecutionContext {
    /**
     * Get the command line parser.
     * 
     * @return the CommandLine
     */
    public CommandLine getCommandLine();

    /**
     * Set the command line.
     * 
     * @param cl the command line parser.
     */
    public void setCommandLine(CommandLine cl);

    /**
     * Get the agent.
     * 
     * @return the agent.
     */
    public IAgentObject getAgent();

    /**
     * Returns a plugin object by name. Returns {@code null} if the plugin object
     * cannot be found, or the plugins are not loaded.
     * 
     * @param name The plugin name.
     * @return The plugin object.
     */
    public IPluginObject getPlugin(String name);

    /**
     * Returns all plugin objects.
     * 
     * @return The list of plugin objects.
     */
    public List<IPluginObject> getPlugins();

    /**
     * Returns an action object by name. Returns {@code null} if the action object
     * cannot be found or the plugins are not loaded.
     * 
     * @param name the action name.
     * @return the action object.
     */
    public IActionObject getAction(String name);

    /**
     * Returns the list of all action objects.
     * 
     * @return the list of all action objects.
     */
    public List<IActionObject> getActions();

    /**
     * Get common data object for all plugins.
     * 
     * @param key the key name.
     * @return the data object.
     */
    public Object getData(String key);

    /**
     * Set common data object for all plugins.
     * 
     * This method can be used to pass data between plugins.
     * 
     * @param key the key name.
     * @param data the data object.
     */
    public void setData(String key, Object data);

   /**
    * Returns the class loaders of all the plugins. The default implementation simply returns the class loader of this class.  
    * @return the set of class loaders.
    */
    default Set<ClassLoader> getAllClassLoaders() {
        // getClass() is the implementing class, so this is that class's loader. The set is
        // immutable.
        return Collections.singleton(getClass().getClassLoader());
    } 
}

/*
 * Gives plugins a shared view during execution: a command line, an agent whose plugins and actions
 * are looked up on demand, and a string-keyed map for passing data between plugins. Every plugin
 * or action lookup goes through the agent, and without one those lookups yield null or an empty
 * list. The agent is fixed at construction, while the command line can be replaced later.
 */
package com.velvera.ssm.model.plugin.internal;

import com.velvera.ssm.model.agent.IAgentObject;
import com.velvera.ssm.model.plugin.IActionObject;
import com.velvera.ssm.model.plugin.IPluginExecutionContext;
import com.velvera.ssm.model.plugin.IPluginObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.cli.CommandLine;

/**
 * This class represents an implementation of the IPluginExecutionContext
 * interface.
 *
 */
public class PluginExecutionContextImp implements IPluginExecutionContext {
	private CommandLine mCL = null;
	private IAgentObject mAgent = null;
	private Map<String, Object> mData = new HashMap<String, Object>();

	/**
	 * Constructs an instance.
	 */
	public PluginExecutionContextImp() {
		// Do nothing.
	}

	/**
	 * Constructs an instance with specified command line parser.
	 * 
	 * @param cl
	 *            the command line parser.
	 */
	public PluginExecutionContextImp(CommandLine cl) {
		mCL = cl;
	}

	/**
	 * Constructs an instance with specified agent.
	 * 
	 * @param agent
	 *            the agent.
	 */
	public PluginExecutionContextImp(IAgentObject agent) {
		mAgent = agent;
	}

	@Override
	public IActionObject getAction(String name) {
		// Plugins are searched in the order the agent returns them and the first one holding the
		// name wins, so a name shared by two plugins resolves to the earlier plugin.
		if (null != mAgent) {
			for (IPluginObject plugin : mAgent.getPlugins()) {
				if (null != plugin.getAction(name)) {
					return plugin.getAction(name);
				}
			}
		}
		return null;
	}

	@Override
	public List<IActionObject> getActions() {
		final List<IActionObject> actions = new ArrayList<IActionObject>();
		if (null != mAgent) {
			for (IPluginObject plugin : mAgent.getPlugins()) {
				actions.addAll(plugin.getActions());
			}
		}
		return actions;
	}

	@Override
	public IAgentObject getAgent() {
		return mAgent;
	}

	@Override
	public CommandLine getCommandLine() {
		return mCL;
	}

	@Override
	public IPluginObject getPlugin(String name) {
		if (null != mAgent) {
			return mAgent.getPlugin(name);
		}
		return null;
	}

	@Override
	public List<IPluginObject> getPlugins() {
		if (null != mAgent) {
			return mAgent.getPlugins();
		} else
			return new LinkedList<IPluginObject>();
	}

	@Override
	public void setCommandLine(CommandLine cl) {
		mCL = cl;
	}
	
	@Override
	public Object getData(String key) {
		// A missing key and a key stored with a null value both return null.
		return mData.get(key);
	}

	@Override
	public void setData(String key, Object data) {
		mData.put(key, data);
	}


	@Override
	public Set<ClassLoader> getAllClassLoaders() {
		if (mAgent == null) {
			return IPluginExecutionContext.super.getAllClassLoaders();
		}
		// Plugins without a loader are skipped, and plugins sharing one loader contribute it once;
		// with an agent but no plugins the set is empty rather than falling back to this class's
		// loader.
		return mAgent.getPlugins().stream().map(p -> p.getClassLoader()).filter(Objects::nonNull).distinct()
				.collect(Collectors.toSet());
	}
}

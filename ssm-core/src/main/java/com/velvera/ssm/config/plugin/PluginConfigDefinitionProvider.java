package com.velvera.ssm.config.plugin;

import com.velvera.ssm.config.IConfigDefinitionProvider;
import com.velvera.ssm.config.IRootConfig;
import com.velvera.ssm.config.plugin.internal.ActionConfigImp;
import com.velvera.ssm.config.plugin.internal.PluginConfigImp;

import java.util.HashMap;
import java.util.Map;

/**
 * The configuration definition module that defines configurations of plugin, and actions.
 */
public class PluginConfigDefinitionProvider implements IConfigDefinitionProvider
{
    private static final long serialVersionUID = 1L;
    /**
     * Prototypes keyed by config type name. Filled once in the static block and only read after
     * that.
     */
    private static final Map<String, IRootConfig> CONFIG_MAP = new HashMap<>();

    // Fill up the supported configuration items for plugin configuration.
    static
    {
        CONFIG_MAP.put("plugin", new PluginConfigImp());
        CONFIG_MAP.put("action", new ActionConfigImp());
    }

    @Override
    public final IRootConfig getPrototype(final String configType)
    {
        // Returns null for any type other than "plugin" or "action". The match is case-sensitive.
        return CONFIG_MAP.get(configType);
    }
}

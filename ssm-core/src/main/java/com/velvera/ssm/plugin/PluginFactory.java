package com.velvera.ssm.plugin;

/**
 * Creates the plugin state objects that checks and jobs fill in.
 */
public final class PluginFactory {

    private PluginFactory() {
    }

    /**
     * A new, empty state (no exit code or summary yet); its start date is the time of creation.
     */
    public static IPluginState createStatusInstance() {
        return new PluginStateImpl();
    }
}

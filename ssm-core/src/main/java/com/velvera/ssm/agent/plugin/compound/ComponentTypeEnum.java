package com.velvera.ssm.agent.plugin.compound;

import com.velvera.ssm.model.plugin.IPlugin;
import com.velvera.ssm.model.plugin.IPluginExecutionContext;
import com.velvera.ssm.model.plugin.IPluginObject;
import com.velvera.ssm.model.plugin.internal.PluginExecutionContextImp;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The components the compound health check looks at. Each one runs the agent plugin that checks it,
 * found among the agent's loaded plugins by class name, with a command line built from the
 * positional input parameters (index 0 is the command slot and is not used, as for the NRPE-style
 * argument arrays of the other checks).
 */
public enum ComponentTypeEnum {

    /** All built-in sensors: {""}. */
    BUILTIN_SENSOR_ALL("Built-in sensor", "com.velvera.ssm.agent.plugin.healthinfo2.HealthInfoPlugin2", "") {
        @Override
        List<String> toArguments(String[] p) {
            return new ArrayList<String>(Arrays.asList("-hl"));
        }
    },
    /** Built-in sensors of one type: {"", type letter}. */
    BUILTIN_SENSOR_BY_TYPE("Built-in sensor", "com.velvera.ssm.agent.plugin.healthinfo2.HealthInfoPlugin2", "") {
        @Override
        List<String> toArguments(String[] p) {
            List<String> args = new ArrayList<String>(Arrays.asList("-hl"));
            addOption(args, "-t", p, 1);
            return args;
        }
    },
    /** Processors: {"", expected count or -1, bios log condition}. */
    PROCESSOR("Processor", "com.velvera.ssm.agent.plugin.processor.ProcessorHealthPlugin", "p1d1") {
        @Override
        List<String> toArguments(String[] p) {
            List<String> args = new ArrayList<String>();
            addOption(args, "-q", p, 1);
            addOption(args, "-c", p, 2);
            return args;
        }
    },
    /** Memory: {"", expected DIMM count or -1, "ECC condition,UECC condition"}. */
    MEMORY("Memory", "com.velvera.ssm.agent.plugin.memory.PhysicalMemPlugin", "m1d1,M1d0") {
        @Override
        List<String> toArguments(String[] p) {
            List<String> args = new ArrayList<String>();
            addOption(args, "-nm", p, 1);
            addOption(args, "-c", p, 2);
            return args;
        }
    },
    /** Storage: {"", expected disk count or -1, SMART check flag, RAID check flag}; {""} only counts disks. */
    STORAGE("Storage", "com.velvera.ssm.agent.plugin.storage.StoragePlugin", "") {
        @Override
        List<String> toArguments(String[] p) {
            List<String> args = new ArrayList<String>();
            addOption(args, "-q", p, 1);
            addOption(args, "-s", p, 2);
            addOption(args, "-r", p, 3);
            return args;
        }
    };

    private static Logger logger = LoggerFactory.getLogger(ComponentTypeEnum.class);

    private final String mFullName;
    private final String mPluginClassName;
    private final String mBioslogCondition;

    private ComponentTypeEnum(String fullName, String pluginClassName, String bioslogCondition) {
        mFullName = fullName;
        mPluginClassName = pluginClassName;
        mBioslogCondition = bioslogCondition;
    }

    public String getFullName() {
        return mFullName;
    }

    /**
     * The default BIOS log condition of the component ("" when its check reads no BIOS log).
     */
    public String getBioslogCondition() {
        return mBioslogCondition;
    }

    abstract List<String> toArguments(String[] inputParameter);

    private static void addOption(List<String> args, String option, String[] p, int index) {
        if (null != p && p.length > index && null != p[index] && !"".equals(p[index])) {
            args.add(option);
            args.add(p[index]);
        }
    }

    /**
     * Runs the component's check. Any failure (plugin not loaded, bad arguments, exception from the
     * plugin) is returned as CRITICAL. When debugBuffer is not null the call and its result are
     * appended to it.
     */
    public IPluginState checkHealth(IPluginExecutionContext context, String[] inputParameter, StringBuilder debugBuffer) {
        List<String> args = toArguments(inputParameter);
        IPluginState state;
        try {
            IPlugin plugin = findPlugin(context);
            if (null == plugin) {
                state = new PluginStateImpl(ExitCodeEnum.CRITICAL, mFullName + " check plugin is not loaded.");
            } else {
                Options options = plugin.getOptions();
                if (null == options) {
                    options = new Options();
                }
                CommandLine cmd = new BasicParser().parse(options, args.toArray(new String[0]));
                IPluginExecutionContext checkContext = new PluginExecutionContextImp(context.getAgent());
                checkContext.setCommandLine(cmd);
                state = plugin.execute(checkContext);
                if (null == state) {
                    state = new PluginStateImpl(ExitCodeEnum.CRITICAL, mFullName + " check returned no result.");
                }
            }
        } catch (Exception e) {
            logger.warn("Check " + mFullName + " health:", e);
            state = new PluginStateImpl(ExitCodeEnum.CRITICAL, e.toString());
        }

        if (null != debugBuffer) {
            debugBuffer.append("[").append(name()).append("] arguments = ").append(args)
                    .append(", exit code = ").append(state.getExitCode())
                    .append(", summary = ").append(state.getSummary()).append("\n");
        }
        return state;
    }

    private IPlugin findPlugin(IPluginExecutionContext context) throws Exception {
        List<IPluginObject> plugins = context.getPlugins();
        if (null == plugins) {
            return null;
        }
        for (IPluginObject pluginObj : plugins) {
            if (mPluginClassName.equals(pluginObj.getClassName()) && pluginObj.getEnabled()) {
                return (IPlugin) pluginObj.getClsInstance();
            }
        }
        return null;
    }
}

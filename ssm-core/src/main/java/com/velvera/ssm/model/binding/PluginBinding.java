/*
 * Binds every plugin object in the model context to that context and resolves its optional require
 * reference. A plugin that requires another copies the class loader and class name from the end of
 * the require chain and keeps a link to the directly required plugin. A required name not found in
 * the context is logged and reported to the error collector with the plugin config's line number
 * and path, and the loop moves on to the next plugin.
 */
package com.velvera.ssm.model.binding;

import com.velvera.ssm.config.parser.ConfigParseError;
import com.velvera.ssm.config.parser.IErrorCollector;
import com.velvera.ssm.model.IModelContext;
import com.velvera.ssm.model.plugin.IPluginObject;

import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PluginBinding implements IModelBinding {
    private static Logger logger = LoggerFactory.getLogger(PluginBinding.class);

    @Override
    public void bind(IModelContext context, IErrorCollector errorCollector) {
        logger.info("Binding plugin...");

        for (IPluginObject plugin : context.getObjects(IPluginObject.class)) {
            // The context is set before the require check, so a plugin gets it even when its
            // require fails.
            plugin.setContext(context);

            if (null != plugin.getConfig().getRequire()) {
                IPluginObject requirePlugin = context.getObject(IPluginObject.class, plugin.getConfig().getRequire());
                if (null != requirePlugin) {
                    // The class loader and class name are copied from the last plugin reached by
                    // following the chain of requires, so the result does not depend on loop order.
                    IPluginObject rootPlugin = resolveRoot(context, requirePlugin);
                    plugin.setClassLoader(rootPlugin.getClassLoader());
                    plugin.setClassName(rootPlugin.getClassName());
                    plugin.setRequire(requirePlugin);
                } else {
                    StringBuilder builder = new StringBuilder();
                    builder.append("The required plugin '").append(plugin.getConfig().getRequire())
                        .append("' used by plugin '").append(plugin.getPluginName())
                        .append("' is not defined.");
                    logger.error(builder.toString());
                    errorCollector.addError(builder.toString(),
                        plugin.getConfig().getLineNumber(), plugin.getConfig().getAbsolutePath(),
                        ConfigParseError.ErrorLevel.ERROR
                    );
                }
            }
        }

        // The count covers all plugins, including any whose required plugin was not found.
        logger.info("\tBound {} plugin.", context.getObjects(IPluginObject.class).size());
    }

    /**
     * Follows require names from start until a plugin has no require, names an unknown plugin, or
     * was already visited. The seen set ends cycles: if A requires B and B requires A, starting at
     * B visits B, then A, then stops on B's failed add and returns B.
     */
    private static IPluginObject resolveRoot(IModelContext context, IPluginObject start) {
        Set<IPluginObject> seen = new HashSet<>();
        IPluginObject current = start;
        while (seen.add(current) && null != current.getConfig().getRequire()) {
            IPluginObject next = context.getObject(IPluginObject.class, current.getConfig().getRequire());
            if (null == next) {
                break;
            }
            current = next;
        }
        return current;
    }
}

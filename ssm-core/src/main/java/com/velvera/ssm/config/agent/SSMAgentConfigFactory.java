/*
 * Loads the agent configuration from a resource, validates it, and then discovers plugins under
 * the plugin path of the first agent config. Each plugin is a subdirectory whose plugin.cfg files,
 * found on disk below it or as a root entry inside its jars, are parsed by PluginConfigFactory
 * into a throwaway context. Only the resulting plugin and action configs are copied into the
 * shared context, each plugin config receiving its plugin's class loader. The SSMAGENT.CLASSLOADER
 * environment variable chooses between one loader shared by all plugins and one loader per plugin
 * directory.
 */
package com.velvera.ssm.config.agent;

import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.config.ConfigDefinitionException;
import com.velvera.ssm.config.IConfigContext;
import com.velvera.ssm.config.IConfigFactory;
import com.velvera.ssm.config.IRootConfig;
import com.velvera.ssm.config.ValidationResult;
import com.velvera.ssm.config.internal.ConfigContextImp;
import com.velvera.ssm.config.parser.ConfigParseError;
import com.velvera.ssm.config.parser.ErrorCollector;
import com.velvera.ssm.config.parser.IErrorCollector;
import com.velvera.ssm.config.plugin.IActionConfig;
import com.velvera.ssm.config.plugin.IPluginConfig;
import com.velvera.ssm.config.plugin.PluginConfigFactory;
import com.velvera.ssm.config.server.ServerConfigFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SSMAgentConfigFactory extends ServerConfigFactory {

    private static Logger logger = LoggerFactory.getLogger(SSMAgentConfigFactory.class);
    private static final long serialVersionUID = 1L;

    /**
     * Exact name of a plugin descriptor; inside a jar it matches only an entry at the archive
     * root, because entry names include their path.
     */
    private static final String PLUGIN_CFG = "plugin.cfg";
    /**
     * Environment variable read by readAllPlugins; only the value public, in any letter case,
     * selects a single shared class loader.
     */
    private static final String PLUGIN_CLASSLOADER = "SSMAGENT.CLASSLOADER";

    public SSMAgentConfigFactory(String resourceName) throws ConfigDefinitionException {
        super(resourceName);
    }

    public SSMAgentConfigFactory(BufferedReader rulesBufferedReader, String streamName) {
        super(rulesBufferedReader, streamName);
    }

    /**
     * The error collector is installed before parsing so readConfig and validateConfig report into
     * it, and any error so far aborts with ConfigDefinitionException before plugins are touched.
     * Plugin errors are added afterwards to the same collector but never make this method throw.
     */
    public void buildConfigContext(IConfigContext configContext, IErrorCollector errorCollector)
            throws ConfigDefinitionException {

        setErrorCollector(errorCollector);

        readConfig(configContext, getResourceName(), new SSMAgentConfigDefinitionProvider());

        validateConfig(configContext);

        if (getErrorCollector().size() > 0) {
            throw new ConfigDefinitionException(this);
        }

        if (null != configContext.getConfigs(IAgentConfig.class)
                && configContext.getConfigs(IAgentConfig.class).size() > 0) {

            // Only the first agent config is used, so the plugin path of any further agent config
            // is ignored.
            this.readAllPlugins(configContext.getConfigs(IAgentConfig.class).get(0).getPluginPath(), configContext,
                    errorCollector);
        }
    }

    /**
     * Runs each config's own validate() and, on failure, reports it at the file and line looked up
     * for that config object; then adds a context-wide error when no agent config exists.
     */
    protected void validateConfig(IConfigContext configContext) {

        for (IRootConfig config : configContext.getAllConfigs()) {

            String validatedFileName = null;
            int validatedLineNum = 0;

            ValidationResult vr = config.validate();

            if (vr.hasError()) {

                validatedFileName = getFilePathRefMap().get(config);
                validatedLineNum = getLineNumRefMap().get(config).intValue();

                getErrorCollector()
                        .addError(vr.toString(), validatedLineNum, validatedFileName, ConfigParseError.ErrorLevel.ERROR);

            }

        }

        // Verify mandatory elements, make sure every important ones are available.

        if (configContext.getConfigs(IAgentConfig.class).size() == 0) {

            getErrorCollector().addError("Agent config must be set.", ConfigParseError.ErrorLevel.ERROR);

        }

    }

    public void applyUse(IRootConfig fromConfig, IRootConfig toConfig, IConfigContext context) {

    }

    /**
     * A missing or unlistable directory only logs a warning and returns, leaving the context
     * without plugins and the collector untouched; an empty directory logs a warning and the loop
     * then does nothing.
     */
    private void readAllPlugins(String pluginDirPath, IConfigContext globalContext, IErrorCollector errorCollector) {
        URLClassLoader urlCls = null;

        File pluginDir = new File(pluginDirPath);
        if (!pluginDir.exists()) {
            logger.warn("Plugin directory :{} does not exists!", pluginDir.getAbsolutePath());
            return;
        }

        logger.info("Fetching directory '{}'", pluginDirPath);

        File[] plugins = pluginDir.listFiles();

        if (null == plugins) {
            logger.warn("Plugin directory :{} cannot be listed!", pluginDir.getAbsolutePath());
            return;
        }

        if (plugins.length == 0) {

            logger.warn("Plugin installation directory does not contains any plugin directory");

        }

        // Check classloader mode(public or private)
        String classloaderMode = System.getenv(PLUGIN_CLASSLOADER);
        // Unset, or any value other than public, leaves urlCls null, which tells
        // readIndividualPlugin to build a private loader per plugin.
        if (null != classloaderMode) {
            if (classloaderMode.equalsIgnoreCase("public")) {
                logger.info("Use shared class loader to load each plugin");

                List<File> jarFiles = FileUtil.listFilesRecusivelyByExt(pluginDir, "jar");

                // The shared loader's path holds every top-level entry of the plugin directory
                // plus every jar anywhere under it, e.g. directories a and b holding a/x.jar and
                // b/y.jar give four URLs: a/, b/, a/x.jar, b/y.jar.
                urlCls = getUrlClsLoader(Arrays.asList(plugins), jarFiles);
            } else {
                logger.info("Use private class loader to load each plugin");
            }
        } else {
            logger.info("Use private class loader to load each plugin");
        }

        for (File pluginFile : plugins) {

            // Check & extract individual plugin files
            if (pluginFile.isDirectory()) {

                // A fresh collector per plugin keeps one plugin's errors apart until they are
                // merged into the caller's collector.
                IErrorCollector indPluginErrorCollector = new ErrorCollector();
                readIndividualPlugin(pluginFile, globalContext, urlCls, indPluginErrorCollector);
                errorCollector.addError(indPluginErrorCollector);

            } else {

                logger.warn("NON directory entry found in Plugin installation directory ('{}')", pluginFile.getName());
                logger.warn("The plugin will be ignored because each plugin must have its own directory");
            }

        }

    }

    /**
     * Descriptor files on disk are parsed first, then each jar is scanned for a root plugin.cfg
     * entry; a failure in one file is logged and recorded as an error, and the remaining files are
     * still read.
     */
    private void readIndividualPlugin(File pluginFile, IConfigContext globalContext, URLClassLoader urlCls,
            IErrorCollector errorCollector) {

        logger.info("Reading plugin configuration from directory {} ", pluginFile.getAbsolutePath());

        // Read individual plugin configs
        List<File> psPluginCfgList = FileUtil.listFilesRecusivelyByName(pluginFile, PLUGIN_CFG);
        logger.info("rootCfgFiles.length '{}'", psPluginCfgList.size());

        List<File> pluginJars = FileUtil.listFilesRecusivelyByExt(pluginFile, "jar");
        logger.info("jarFiles.length '{}'", pluginJars.size());

        // Create classloader to load all jar files under this plugin
        URLClassLoader lUrlCls = null;

        // In private mode the loader covers this plugin directory and all jars beneath it.
        if (null != urlCls) {
            // Public classloader mode, SSMAGENT.CLASSLOADER=public
            lUrlCls = urlCls;
        } else {
            // Private classloader, for each plugin
            lUrlCls = getUrlClsLoader(Arrays.asList(pluginFile), pluginJars);
        }

        for (File rootCfgFile : psPluginCfgList) {
            try {
                logger.info("Reading Plugins data from file '{}'", rootCfgFile.getName());
                parsePluginCfgFile(rootCfgFile.getAbsolutePath(), lUrlCls, globalContext, errorCollector);
            } catch (Exception e) {
                logger.error("Unable to read data from file '" + rootCfgFile.getName() + "'. The file will be ignored.",
                        e);
                errorCollector.addError("Unable to read plugin : " + rootCfgFile.getName(),
                        ConfigParseError.ErrorLevel.ERROR);
            }
        }

        ZipInputStream jarEntryReader = null;
        ZipEntry entry = null;
        for (File rootCfgFile : pluginJars) {
            try {
                logger.info("Reading Plugins data from file '{}'", rootCfgFile.getAbsoluteFile());

                // The entry is parsed straight from the zip stream, so parsing must finish before
                // getNextEntry runs again; the break keeps only the first matching entry per jar.
                jarEntryReader = new ZipInputStream(new FileInputStream(rootCfgFile.getCanonicalFile()));

                // Scan the entries up to the first plugin configuration
                while ((entry = jarEntryReader.getNextEntry()) != null) {

                    if (entry.getName().equals(PLUGIN_CFG)) {
                        parsePluginCfgStream(rootCfgFile.getName(), jarEntryReader, lUrlCls, globalContext,
                                errorCollector);
                        break;
                    }
                }

            } catch (Exception e) {
                logger.error("Unable to read data from file '" + rootCfgFile.getName() + "'. The file will be ignored.",
                        e);
                errorCollector.addError("Unable to read plugin : " + rootCfgFile.getName(),
                        ConfigParseError.ErrorLevel.ERROR);
            } finally {
                // parsePluginCfgStream leaves its reader open, so this close is what releases the
                // jar file.
                Cleaner.close(jarEntryReader);
            }
        }
    }

    /**
     * Lists the plain files first and the jars after them, so a class present in both is taken
     * from the plain entry when the parent loader lacks it. A file whose URL cannot be formed is
     * logged and skipped rather than failing the whole loader.
     */
    private URLClassLoader getUrlClsLoader(List<File> files, List<File> jarFiles) {
        URLClassLoader urlCls;
        List<URL> urlList = new ArrayList<URL>();
        URL lUrl = null;

        List<File> allFiles = new ArrayList<File>();
        allFiles.addAll(files);
        allFiles.addAll(jarFiles);

        for (File jar2LoadClz : allFiles) {
            try {
                // File.toURI appends a trailing slash for an existing directory, which
                // URLClassLoader needs to treat the URL as a class directory rather than a jar.
                lUrl = jar2LoadClz.toURI().toURL();
                urlList.add(lUrl);
            } catch (MalformedURLException e) {
                logger.error("Unable to add classloader: {}", e.getMessage());
            }
        }

        // The parent is this class's loader, so under standard delegation the classes it can see
        // are found there first.
        urlCls = new URLClassLoader(urlList.toArray(new URL[] {}), this.getClass().getClassLoader());
        return urlCls;
    }

    /**
     * The catch covers the PluginConfigFactory constructor, which takes the descriptor path; that
     * failure is only logged, not added to the error collector.
     */
    private void parsePluginCfgFile(String pluginCfgFile, ClassLoader classloader, IConfigContext globalContext,
            IErrorCollector errorCollector) {

        IConfigContext localContext = new ConfigContextImp();

        logger.info("parsePluginCfgFile '{}'", pluginCfgFile);

        try {

            buildConfigContext(pluginCfgFile, new PluginConfigFactory(pluginCfgFile), classloader, globalContext,
                    errorCollector);

        } catch (ConfigDefinitionException e) {

            logger.error("Parse plugin '" + pluginCfgFile + "' configuration file exception.", e);

            return;

        } finally {
            localContext.clear();
        }

    }

    /**
     * Wraps the jar's entry stream without closing it, decoding bytes with the platform default
     * charset; the stream name gets ': plugin.cfg' appended so errors point at the jar, e.g.
     * 'x.jar: plugin.cfg'.
     */
    private void parsePluginCfgStream(String pluginCfgStreamName, InputStream pluginCfgInputStream,
            ClassLoader classloader, IConfigContext globalContext, IErrorCollector errorCollector) {

        buildConfigContext(pluginCfgStreamName,
                new PluginConfigFactory(new BufferedReader(new InputStreamReader(pluginCfgInputStream)),
                        pluginCfgStreamName + ": " + PLUGIN_CFG),
                classloader, globalContext, errorCollector);

    }

    /**
     * Parses one descriptor into a fresh local context and copies only its plugin and action
     * configs into the global one, so any other config types it defines are dropped. A
     * ConfigDefinitionException from parsing is logged and nothing from that descriptor is copied.
     */
    private void buildConfigContext(String resourceDescription, IConfigFactory pluginConfigFactory,
            ClassLoader classloader, IConfigContext globalContext, IErrorCollector errorCollector) {

        IConfigContext localContext = new ConfigContextImp();

        try {

            pluginConfigFactory.buildConfigContext(localContext, errorCollector);

            if (null != localContext.getConfigs(IPluginConfig.class)) {

                for (IPluginConfig pluginConfig : localContext.getConfigs(IPluginConfig.class)) {
                    // The class loader has been created previously, here just set it.
                    pluginConfig.setClassLoader(classloader);

                    globalContext.addConfig(pluginConfig);
                }
            }

            if (null != localContext.getConfigs(IActionConfig.class)) {

                for (IActionConfig actionConfig : localContext.getConfigs(IActionConfig.class)) {

                    globalContext.addConfig(actionConfig);
                }
            }

        } catch (ConfigDefinitionException e) {
            logger.error("Parse plugin '" + resourceDescription + "' configuration file exception.", e);
            return;
        } finally {
            // Cleared only after the copy, once the plugin and action configs are held by the
            // global context.
            localContext.clear();
        }
    }

}

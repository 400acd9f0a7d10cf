/*
 * Plugin entry point that starts the embedded web server and answers command-line requests about
 * the web login. preload starts the server with the class loaders of plugins that require this
 * one, wires the agent and plugin context into the web application bean, and waits for motherboard
 * data; dispose stops the server. execute dispatches on the get_user, reset_ipmi and change_user
 * options, reading and rewriting agentweb.properties, where the password is kept AES-encrypted and
 * Base64-encoded. After a change the updated properties are also pushed into the running
 * application bean.
 */
package com.velvera.ssm.agent.web.plugin;

import com.velvera.ssm.agent.web.SD5WebPath;
import com.velvera.ssm.agent.web.SSMAgentApplication;
import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.Consts;
import com.velvera.ssm.common.DBEncryptorUtil;
import com.velvera.ssm.common.EncryptorUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.ThreadUtil;
import com.velvera.ssm.dao.health.IModelObj;
import com.velvera.ssm.exception.InternalErrorException;
import com.velvera.ssm.model.plugin.IPlugin;
import com.velvera.ssm.model.plugin.IPluginExecutionContext;
import com.velvera.ssm.model.plugin.IPluginObject;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.tmhealth.model.IMotherboardObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;

public class SSMAgentWebPlugin implements IPlugin {
    private static Logger logger = LoggerFactory.getLogger(SSMAgentWebPlugin.class);
    /**
     * Set by both preload and execute; findWebPluginPath falls back on its agent's plugin path.
     */
    private IPluginExecutionContext mPEC = null;

    @Override
    public void dispose() {
        SSMAgentWebStart.stopServer();
    }

    @Override
    public IPluginState execute(final IPluginExecutionContext aPEC) {
        mPEC = aPEC;
        CommandLine cl = mPEC.getCommandLine();

        // Options are tested in this order, so when several are given get_user wins, then
        // reset_ipmi, then change_user.
        if (cl.hasOption("get_user")) {
            return showUsernamePassword();
        } else if (cl.hasOption("reset_ipmi")) {
            // reset_ipmi only answers OK with the Consts.SD5_WEB text; nothing is changed.
            return new PluginStateImpl(ExitCodeEnum.OK, Consts.SD5_WEB + " OK.");
        } else if (cl.hasOption("change_user")) {
            // The literal values "$ARG1$" and "$ARG2$" mean a field was left unchanged; when both
            // are unchanged the file is not touched.
            if (cl.getOptionValue("id").equals("$ARG1$")
                && cl.getOptionValue("pwd").equals("$ARG2$")) {
                return new PluginStateImpl(ExitCodeEnum.OK, "User name and password are not changed.");
            }

            return updateUsernamePassword(cl.getOptionValue("id"), cl.getOptionValue("pwd"));
        } else {
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Required args are not provided.");
        }
    }

    private IPluginState showUsernamePassword() {
        Properties prop = loadConfig();

        if (prop.containsKey("username") && prop.containsKey("password")) {
            String u = prop.getProperty("username");
            String p = prop.getProperty("password");
            String decryptPasswordFromProp = decryptPassword(p);
            // The stored password is decrypted and then re-encoded with EncryptorUtil before it is
            // reported. A missing port or sslPort shows as "null" through string concatenation.
            String encryptBase64Password = EncryptorUtil.encode(decryptPasswordFromProp);
            String port = prop.getProperty("port");
            String sslPort = prop.getProperty("sslPort");

            return new PluginStateImpl(ExitCodeEnum.OK, "username:" + u + ",password:" + encryptBase64Password
                + ",port:" + port + ",sslPort:" + sslPort);
        }

        return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Can't find username or password in properties file.");
    }

    private IPluginState updateUsernamePassword(String aId, String aPassword) {
        Properties prop = loadConfig();

        if (!prop.containsKey("username") || !prop.containsKey("password")) {
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Can't find username or password in properties file.");
        }

        // With a new name but an unchanged password, the current password is decrypted and the
        // method recurses with it, so the second pass writes the name and re-encrypts the same
        // password. For example id "admin" with pwd "$ARG2$" becomes a call with "admin" and the
        // plain stored password.
        if (!aId.equals("$ARG1$") && aPassword.equals("$ARG2$")) {
            try {
                return updateUsernamePassword(aId, DBEncryptorUtil.decryptByAESAndBase64(prop.getProperty("password")));
            } catch (GeneralSecurityException e) {
                logger.error("Unable to decrypt the password.", e);
                return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Can't change User or Password.");
            }
        }

        // An empty name with a new password recurses with the stored username, keeping the name
        // and changing only the password.
        if (aId.isEmpty() && !aPassword.equals("$ARG2$")) {
            return updateUsernamePassword(prop.getProperty("username"), aPassword);
        }

        FileOutputStream fos = null;
        try {
            if (!aId.equals("$ARG1$")) {
                prop.setProperty("username", aId);
            }

            if (!aPassword.equals("$ARG2$")) {
                prop.setProperty("password", encryptPassword(aPassword));
            }

            fos = new FileOutputStream(getConfigFilePath());
            prop.store(fos, null);
            ApplicationContext springContext = SSMAgentWebStart.getSpringContext();
            SSMAgentApplication agentWebApp = (SSMAgentApplication) springContext.getBean("ssmAgentWeb");
            // The running web application is handed the same Properties object, so it sees the new
            // values as well as the file.
            agentWebApp.setConfigProperties(prop);
            return new PluginStateImpl(ExitCodeEnum.OK, "User or Password successfully changed.");
        } catch (Exception ex) {
            logger.error("Store user name/password fail.", ex);
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Can't change User or Password.");
        } finally {
            Cleaner.close(fos);
        }
    }

    @Override
    public void preload(IPluginExecutionContext aPEC) {
        mPEC = aPEC;
        final IPluginObject selfPluginObj = aPEC.getPlugin("agent_web");
        // Collects the class loaders of every plugin whose required plugin is this one
        // ("agent_web"), skipping null entries and plugins with no requirement; these are passed
        // to the server start.
        List<ClassLoader> extensionClassLoaders = aPEC.getPlugins().stream()
                .filter(p -> p != null)
                .filter(p -> p.getRequire() != null)
                .filter(p -> p.getRequire().equals(selfPluginObj))
                .map(p -> p.getClassLoader())
                .collect(Collectors.toList());

        // The context class loader is switched to this plugin's loader before the server starts,
        // so lookups during startup run against this plugin's classes.
        Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
        ApplicationContext springContext = SSMAgentWebStart.startServer(findWebPluginPath(), extensionClassLoaders);
        IModelObj modelObj = (IModelObj) springContext.getBean("modelObj");
        SSMAgentApplication agentWebApp = (SSMAgentApplication) springContext.getBean("ssmAgentWeb");
        agentWebApp.setPluginExecutionContext(aPEC);
        agentWebApp.setSSMAgent(aPEC.getAgent());
        initMBObj(aPEC, modelObj);
        // The Spring context is also published on the agent under "WebAppContext" for any code
        // that reads agent data.
        aPEC.getAgent().setData("WebAppContext", springContext);
    }

    private void initMBObj(IPluginExecutionContext aPEC, IModelObj aModelObj) {
        // Polls up to 10 times, 500 ms apart, about five seconds in all, until the agent holds
        // either a motherboard object or a non-empty exception list.
        for (int i = 0; i < 10; i++) {
            @SuppressWarnings("unchecked")
            List<Exception> MBExceptions = (List<Exception>) aPEC.getAgent().getData("MBExceptions");
            IMotherboardObject MBObj = (IMotherboardObject) aPEC.getAgent().getData("MBObj");
            logger.info("init MBOjb.....");
            logger.debug("init MBOjb, MBExceptions={}, MBObj={}", MBExceptions, MBObj);
            if (MBObj != null || MBExceptions.size() > 0) {
                aModelObj.setMBObj(MBObj);
                aModelObj.setMBExceptions(MBExceptions);
                return;
            }

            ThreadUtil.sleep(500);
        }

        // After the last attempt a single synthetic exception is recorded, so the model still
        // reports a cause.
        logger.error("Can't init MBObj");
        Exception ex = new Exception("Can't init MBObj");
        aModelObj.setMBExceptions(Arrays.asList(ex));
    }

    @Override
    public Options getOptions() {
        Options options = new Options();
        options.addOption("get_user", "get_user", false, "Fetch user name and password");
        options.addOption("reset_ipmi", "reset_ipmi", false, "Reset user and password for health IPMI implementation");
        options.addOption("change_user", "change_user", false, "Change user name and password");
        options.addOption("id", "id", true, "User name");
        // Short name "pwd" with long name "password"; execute reads the value by "pwd".
        options.addOption("pwd", "password", true, "User password");
        return options;
    }

    /**
     * Tries three locations in order: config/agentweb.properties under SD5WebPath, then
     * config/agentweb.properties and agentweb.properties relative to the working directory.
     * Returns an empty string when none exists.
     */
    private static String getConfigFilePath() {
        File f = SD5WebPath.getPath().resolve("config/agentweb.properties").toFile();
        if (f.exists()) {
            return f.getAbsolutePath();
        }

        f = new File("config/agentweb.properties");

        if (f.exists()) {
            return f.getAbsolutePath();
        }

        f = new File("agentweb.properties");
        if (f.exists()) {
            return f.getAbsolutePath();
        }
        return "";
    }

    private Properties loadConfig() {
        Properties prop = new Properties();
        String path = getConfigFilePath();
        System.out.println(path);
        Resource res = new FileSystemResource(path);

        // When no file is found on disk, agentweb.properties on the classpath is used instead.
        if (!res.exists()) {
            res = new ClassPathResource("agentweb.properties");
        }

        if (!res.exists()) {
            // A config found nowhere is an internal error thrown to the caller.
            throw new InternalErrorException("Can't find properties: " + getConfigFilePath());
        }

        try (InputStream in = res.getInputStream()) {
            prop.load(in);
            return prop;
        } catch (FileNotFoundException e) {
            throw new InternalErrorException(e);
        } catch (IOException e) {
            throw new InternalErrorException(e);
        }
    }

    private String findWebPluginPath() {
        try {
            // Uses the parent folder of this class's code source location; if that can't be
            // resolved or doesn't exist, the agent's plugin path plus "builtin/web/" is used.
            Path path = Paths.get(getClass().getProtectionDomain().getCodeSource().getLocation().toURI());
            Path folder = path.getParent();

            if (folder != null && Files.exists(folder)) {
                return folder.toAbsolutePath().toString();
            }
        } catch (URISyntaxException ex) {
            logger.error("", ex);
        }

        return StringUtil.appendFileName(mPEC.getAgent().getPluginPath(),"builtin/web/");
    }

    /**
     * Returns an empty string for a null or undecryptable value, logging the failure instead of
     * throwing.
     */
    private static String decryptPassword(String password) {
        if (password == null)
            return "";

        try {
            return DBEncryptorUtil.decryptByAESAndBase64(password);
        } catch (GeneralSecurityException e) {
            logger.error("Unable to decrypt the password.", e);
        }
        return "";
    }

    /**
     * Same contract as decryptPassword: an empty string for null input or on an encryption
     * failure.
     */
    private static String encryptPassword(String password) {
        if (password == null)
            return "";

        try {
            return DBEncryptorUtil.encryptByAESAndBase64(password);
        } catch (GeneralSecurityException e) {
            logger.error("Unable to encrypt the password.", e);
        }
        return "";
    }
}

/*
 * Captures a screenshot of a server's console by starting a separate Java process that runs the
 * jar containing RemoteVideo, then checking that the output file exists. execute chooses between
 * two paths. A direct capture uses the configured BMC address and credentials. A tunnelled capture
 * is used when stunnel is installed locally and the BMC reports stunnel support over IPMI. In that
 * case detectKvmInfo reads the version, port and CA mode, getKVMUser logs in for KVM credentials,
 * and configAndStartStunnel opens the tunnel. captureScreenshot then targets the tunnel endpoint,
 * and the stunnel process is deleted afterwards. Failures reach callers as
 * BMCCommandRequestException.
 */
package com.velvera.ssm.ipmi.command.oem;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIOEMPortServiceCommand;
import com.velvera.ipmi.kvm.authentication.KVMSessionConnection;
import com.velvera.ipmi.kvm.authentication.KVMUser;
import com.velvera.ipmi.stunnel.StunnelParameterBuilder;
import com.velvera.ipmi.stunnel.StunnelParameters;
import com.velvera.ipmi.stunnel.StunnelUtility;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.oem.KVMInfo;
import com.velvera.ssm.bmc.oem.ScreenCaptureCommand;
import com.velvera.ssm.bmc.oem.StunnelInfo;
import com.velvera.ssm.common.ClassUtil;
import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.ipmi.IpmiCommandInvoker;
import com.velvera.ssm.ipmi.command.AbstractIPMICommand;
import com.velvera.ssm.ipmi.stunnel.StunnelUtil;
import com.velvera.ssm.ipmi.util.LoggerUtil;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginExecutionException;
import com.velvera.ssm.plugin.PluginInvocater;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tw.com.aten.ikvm.ui.RemoteVideo;

@Order(3)
public class IPMIScreenCaptureCommand extends AbstractIPMICommand implements ScreenCaptureCommand {
    private static Logger logger = LoggerFactory.getLogger(IPMIScreenCaptureCommand.class); 

    /**
     * Fixed flags go onto every capture command line, while the prefixed ones are joined to their
     * values with no separator, so "--filename-" plus "/tmp/a.png" becomes the single token
     * "--filename-/tmp/a.png".
     */
    final static String ARG_PASS_TOKEN = "--token95131";
    final static String ARG_WAKEUP = "--wakeup";
    final static String ARG_FILENAME = "--filename-";
    final static String ARG_STUNNEL_FOLDER = "--stunnelFolder-";
    final static String ARG_STUNNEL_VER = "--stunnelVer-";

    /**
     * The environment map built in captureScreenshot for the child process holds only this one
     * entry.
     */
    final static String ENV_DISPLAY_KEY = "DISPLAY";
    final static String ENV_DISPLAY_VAL = ":0.0";

    /**
     * Replacement message used by handleBMCCommandRequestException for a "Connect failed" error
     * when stunnel is not installed.
     */
    final static String MSG_CONNECTION_FAILED = "Connect failed. Please setup the stunnel for the BMC communication.";

    public IPMIScreenCaptureCommand() {
        super();
    }

    @Override
    public void execute(String fileName) throws BMCCommandRequestException {
        // Read once so the same value drives both the branch below and the error mapping in the
        // catch.
        boolean isInstalled = StunnelUtil.isStunnelInstalled();
        try {
            // Without local stunnel, the capture targets the BMC IP with the configured id and
            // password, no port and no stunnel arguments.
            if (!isInstalled) {
                captureScreenshot(fileName, bmcConfig.getIp(), bmcConfig.getId(), bmcConfig.getPasswd(), null, null);
                return;
            }

            // The class-wide lock serializes every tunnelled capture across instances in this JVM,
            // so preparing the execution file, starting a tunnel and deleting it never interleave;
            // direct captures do not take the lock.
            synchronized (IPMIScreenCaptureCommand.class) {
                StunnelUtil.prepareStunnelExecutionFile();

                KVMInfo kvmInfo = detectKvmInfo();
                // Null means the BMC reported no stunnel support, so a direct capture is used even
                // though stunnel is installed.
                if (kvmInfo != null) {
                    captureScreenshotWithStunnel(fileName, kvmInfo);
                } else {
                    captureScreenshot(fileName, bmcConfig.getIp(), bmcConfig.getId(), bmcConfig.getPasswd(), null, null);
                }
            }
        } catch(BMCCommandRequestException e) {
            handleBMCCommandRequestException(isInstalled, e);
        }
    }

    private void handleBMCCommandRequestException(boolean isInstalledStunnel, BMCCommandRequestException e) throws BMCCommandRequestException {
        // A message containing "Connect failed" is replaced only when stunnel is absent; every
        // other failure is rethrown unchanged.
        if (!isInstalledStunnel && e.getMessage().contains("Connect failed")) {
            throw new BMCCommandRequestException(MSG_CONNECTION_FAILED);
        }

        throw e;
    }

    /**
     * Runs its checks in one IPMI session and returns null when stunnel is unsupported; any
     * exception, including one thrown inside the lambda, is wrapped with the prefix "Detect kvm
     * port failed: ".
     */
    private KVMInfo detectKvmInfo() throws BMCCommandRequestException {
        try {
            return IpmiCommandInvoker
                    .get()
                    .withConfig(ipmiConfig)
                    .withSessionHandler(sessionControllerHandler)
                    .invoke(ipmiInterface -> {
                        int kvmPort = 3520;
                        int CAMode = 0;

                        /* Check port */
                        IPMIOEMPortServiceCommand ipmiOEMPortServiceCommand = new IPMIOEMPortServiceCommand(ipmiInterface);
                        boolean isStunnelSupport = ipmiOEMPortServiceCommand.checkStunnelSupport();
                        if (!isStunnelSupport) {
                            logger.debug("{} doesn't support stunnel.", bmcConfig.getIp());
                            return null;
                        }

                        int stunnelVer = ipmiOEMPortServiceCommand.checkStunenelVer();
                        // Only versions above 1 ask the BMC for a port; versions 0 and 1 keep
                        // 3520. If getPort throws IPMIException, the port falls back to 3520 with
                        // a warning, so detection still returns a KVMInfo.
                        if(stunnelVer > 1) {
                            try {
                                kvmPort = ipmiOEMPortServiceCommand.getPort((byte) 2);
                            } catch(IPMIException e1) {
                                kvmPort = 3520;
                                logger.warn("{}can't get stunnel port. Use default kvm port {}", LoggerUtil.getLogPrefix(bmcConfig), kvmPort);
                            }
                        }

                        // The initial 0 is always overwritten here by the mode derived from the
                        // version.
                        CAMode = StunnelParameterBuilder.getCAMode(stunnelVer);

                        logger.debug("{} stunnelVer: {}, kvmPort: {}, CAMode: {}", 
                        bmcConfig.getIp(), stunnelVer, kvmPort, CAMode);

                        return new KVMInfo(kvmPort, CAMode, stunnelVer);
                        }
                    );
        } catch (Exception e) {
            throw new BMCCommandRequestException("Detect kvm port failed: " + e.getMessage(), e);
        }
    }

    private StunnelInfo configAndStartStunnel(String aIP, KVMInfo kvmInfo, KVMUser kvmUser) throws BMCCommandRequestException {
        try {
            return IpmiCommandInvoker
                    .get()
                    .withConfig(ipmiConfig)
                    .withSessionHandler(sessionControllerHandler)
                    .invoke(ipmiInterface -> {
                        // This runs in a second IPMI session, separate from the detection session.
                        // The parameters carry the BMC IP, the detected KVM port as text, command
                        // "sc" and the KVM user. StunnelUtility returns them filled with the local
                        // endpoint IP, port and folder.
                        StunnelParameters.Builder builder = new StunnelParameters.Builder(aIP, String.valueOf(kvmInfo.getPort()));
                        StunnelParameters parameters = builder.command("sc").build();
                        parameters.setUser(kvmUser);

                        parameters = StunnelUtility.configAndStartStunnel(parameters, ipmiInterface, kvmInfo.getCAMode());
                        String stunnelPort = parameters.getSturnnlPort();
                        logger.debug("{} use stunnel port: {}, stunnel ip: {}, stunnel dir: {}",
                            ipmiConfig.getIp(), stunnelPort, parameters.getStunnelIP(), parameters.getStunnelFolder());

                        return new StunnelInfo(parameters.getStunnelIP(), parameters, kvmInfo.getStunnelVersion());
                    });
        } catch (Exception e) {
            throw new BMCCommandRequestException("ConfigAndStartStunnel failed: " + e.getMessage(), e);
        }
    }

    private void captureScreenshotWithStunnel(String fileName , KVMInfo kvmInfo) throws BMCCommandRequestException{
        // Launch the stunnel. 
        KVMUser kvmUser = getKVMUser();
        // If getKVMUser or configAndStartStunnel throws, control leaves before the try, so the
        // finally below does not run.
        StunnelInfo stunnelIfno = configAndStartStunnel(bmcConfig.getIp(), kvmInfo, kvmUser);

        try {
            captureScreenshot(
                fileName,
                stunnelIfno.getIP(),
                kvmUser.getUsername(),
                kvmUser.getPassword(),
                stunnelIfno.getPort(),
                stunnelIfno);
        } finally {
            // Runs whether the capture succeeds or throws, removing the stunnel process tied to
            // this tunnel's folder.
            StunnelUtil.deleteStunnelProcess(stunnelIfno.getParam().getStunnelFolder());
        }
    }

    private KVMUser getKVMUser() throws BMCCommandRequestException {
        try {
            // In the tunnelled path, the user returned here (not the configured id and password)
            // is what the capture tool receives; any login error is wrapped.
            KVMSessionConnection session = new KVMSessionConnection(bmcConfig.getIp(), bmcConfig.getId(), bmcConfig.getPasswd());
            return session.getLoginUser();
        } catch (Exception e) {
            throw new BMCCommandRequestException(e);
        }
    }

    /*
     * The main function of capture screenshot. 
     * 
     * Passes the stunnel folder and version to the capture tool when stunnelIfno is given. 
     */
    private void captureScreenshot(String aFileName, String aIp, String aUsername, String aPasswd, String aPort, StunnelInfo stunnelIfno) throws BMCCommandRequestException {
        try {
            // The Java executable and the jar holding RemoteVideo must both exist, otherwise the
            // error names the missing path.
            String javaPath = PlatformUtil.getJavaPath();
            if (!FileUtil.isExist(javaPath)) {
                throw new BMCCommandRequestException("JavaPath is unavailable: " + javaPath);
            }

            String scJar = ClassUtil.getJarPath(RemoteVideo.class);
            if (!FileUtil.isExist(scJar)) {
                throw new BMCCommandRequestException("sc.jar is unavailable: " + scJar);
            }

            // Passed to the child so it can load native libraries; when the property is unset,
            // ./libs/native is resolved against the current working directory.
            String javaLibrary = System.getProperty("java.library.path");
            if(javaLibrary == null) {
                javaLibrary = new File("./libs/native").getAbsolutePath();
            }

            List<String> cmdTokens = new ArrayList<String>();
            cmdTokens.add(javaPath);
            cmdTokens.add(StringUtil.apendStrings("-Djava.library.path=", javaLibrary));
            cmdTokens.add("-jar");
            cmdTokens.add(scJar);
            // IP, username and password follow the jar path as positional arguments, ahead of all
            // flags.
            cmdTokens.add(aIp);
            cmdTokens.add(aUsername);
            cmdTokens.add(aPasswd);
            cmdTokens.add(ARG_FILENAME + aFileName);
            cmdTokens.add(ARG_PASS_TOKEN);
            cmdTokens.add(ARG_WAKEUP);

            if(stunnelIfno != null) {
                // Round-tripping through Paths normalises the folder string before it is appended
                // to the flag.
                String folder = Paths.get(stunnelIfno.getParam().getStunnelFolder()).toString();
                cmdTokens.add(ARG_STUNNEL_FOLDER + folder);
                cmdTokens.add(ARG_STUNNEL_VER + stunnelIfno.getVersion());
            }

            // Direct captures pass a null port, so they get no port argument.
            if(aPort != null && !aPort.isEmpty()) {
                cmdTokens.add("--port" + aPort);
            }

            Map<String, String> env = new HashMap<String, String>();
            env.put(ENV_DISPLAY_KEY, ENV_DISPLAY_VAL);

            IPluginState state = PluginInvocater.execute(cmdTokens, env);
            // Any exit code other than OK fails with the plugin's summary as the message.
            if(!state.getExitCode().equals(ExitCodeEnum.OK)) {
                throw new BMCCommandRequestException(state.getSummary());
            }
            
            boolean isExist = FileUtil.isExist(aFileName);
            // An OK exit still counts as failure when the output file is absent.
            if(!isExist) {
                throw new BMCCommandRequestException("Can't create screenshot: " + state.getSummary());
            }
        } catch (BMCCommandRequestException e) {
            // Rethrown as is, while PluginExecutionException is wrapped, so callers only ever see
            // BMCCommandRequestException from here.
            throw e;
        } catch (PluginExecutionException e) {
            throw new BMCCommandRequestException(e);
        }
    }
}

/*
 * Helpers that provision an OS onto a server through its BMC: unpacking an installer ISO, adding
 * an answer file and assistant data, repacking it, mounting it over HTTP as virtual media,
 * switching the boot device, power-resetting, and waiting for the new OS to answer pings.
 * genAnswerFile expects a directory already filled by extractIso, and packIso rebuilds an image
 * from such a directory. Each BMC operation builds a fresh BmcInterfaceConfig from IP, credentials
 * and protocol and gets its command object from one shared static BMCCommandProvider, which
 * package-private hooks can replace. Most failures are reported as DeployOSException, with the BMC
 * or plugin summary in the message.
 */
package com.velvera.ssm.deployos;

import com.google.common.collect.Sets;
import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.bmc.bios.bootoption.BootOption;
import com.velvera.ssm.bmc.bios.bootoption.ChangeBootOptionCommand;
import com.velvera.ssm.bmc.bios.bootoption.GetBootOptionCommand;
import com.velvera.ssm.bmc.bios.bootoption.exception.BIOSConfigNotFoundException;
import com.velvera.ssm.bmc.bios.bootoption.exception.GetBootOptionFailedException;
import com.velvera.ssm.bmc.bios.bootoption.exception.InvalidBIOSConfigException;
import com.velvera.ssm.bmc.bios.bootoption.exception.UnsupportBIOSConfigException;
import com.velvera.ssm.bmc.chassis.GetGUIDCommand;
import com.velvera.ssm.bmc.chassis.IsPowerOnCommand;
import com.velvera.ssm.bmc.diag.ClearProvisionDiagInfoCommand;
import com.velvera.ssm.bmc.diag.GetProvisionDiagInfoCommand;
import com.velvera.ssm.bmc.diag.ProvisionDiagInfo;
import com.velvera.ssm.bmc.ethernetinterface.GetMacCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.oem.GetSystemLockdownCommand;
import com.velvera.ssm.bmc.oem.ScreenCaptureCommand;
import com.velvera.ssm.bmc.powercontrol.ResetCommand;
import com.velvera.ssm.bmc.utilities.BMCInfoUtility;
import com.velvera.ssm.bmc.vm.MountIsoCommand;
import com.velvera.ssm.bmc.vm.UnmountIsoCommand;
import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.SsmHomeUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.ThreadUtil;
import com.velvera.ssm.common.io.FileFinder;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.deployos.af.IAnswerFile;
import com.velvera.ssm.deployos.enums.OSTypeEnum;
import com.velvera.ssm.deployos.exception.DeployOSException;
import com.velvera.ssm.deployos.exception.UnsupportScreenshotException;
import com.velvera.ssm.deployos.iso.IsoInfo;
import com.velvera.ssm.exception.InterruptedExceptionHandler;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.isoutil.ISOUtil;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginExecutionException;
import com.velvera.ssm.plugin.PluginInvocater;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.plugin.bioscfg.BiosConfigController;
import com.velvera.ssm.plugin.bioscfg.BmcInfo;
import com.velvera.ssm.plugin.bioscfg.IPMIBiosConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeployOSUtil {
    public static final Logger logger = LoggerFactory.getLogger(DeployOSUtil.class);
    /**
     * Maximum number of mount or unmount attempts made on the retrying path for protocols other
     * than RMCPPLUS.
     */
    private static final int RETRY_TIMES = 5;
    /**
     * Pause in milliseconds between those retry attempts.
     */
    private static final int RETRY_INTERVAL = 3 * 1000;
    /**
     * Marker that some OS reports in place of a real address; getSortedOsIps drops entries that
     * equal it.
     */
    private static final String UNAVAILABLE_ADDR_FOR_ESXI7 = "N/A";
    private static final Set<String> INVALIDADDRS = Sets.newHashSet(UNAVAILABLE_ADDR_FOR_ESXI7);
    /**
     * Shared by every BMC call in this class and not final, so setBmcCommandProvider can swap it;
     * a swap affects all callers until resetSsmIPMIProvider runs.
     */
    private static BMCCommandProvider bmcCmdProvider = BMCCommandProvider.get();

    /**
     * Returns the first IP whose ping script exits OK, trying every IP once per round. The timeout
     * budget drops by 5 per round and each round ends with a 5 second sleep, so aTimeout 12 gives
     * rounds at 12, 7 and 2 before giving up; zero or less still gives one round. Wall time also
     * includes the ping calls themselves.
     */
    public static String checkOSBoot(List<String> aIPList, int aTimeout) throws PluginExecutionException, DeployOSException {
        if (aIPList.isEmpty()) {
            throw new DeployOSException("Check OS boot failed. No IP Address found.");
        }

        int timeout = aTimeout;
        IPluginState state = null;
        do {
            // The script path is chosen per platform so the same loop works on Windows and on
            // other systems.
            String pingCmd = SsmHomeUtil.getPath(PlatformUtil.isWindows() ?
                    "shared\\builtin\\check_ping.bat" :
                    "shared/builtin/check_ping.sh");

            for (String ip : aIPList) {
                state = PluginInvocater.execute(Arrays.asList(new String[] {pingCmd, ip}), 60, SsmHomeUtil.getSsmHomePath());
                if (state.getExitCode() == ExitCodeEnum.OK) {
                    return ip;
                } else if (state.getExitCode() == ExitCodeEnum.WARNING && state.getSummary().contains(" was interrupted")) {
                    throw new DeployOSException("Check OS boot failed. The operation was interrupted.");
                } else {
                    logger.debug("Ping IP = {} failed. Summary = {}", ip, state.getSummary());
                }
            }
            timeout -= 5;

            // Interruption during the pause is propagated rather than swallowed, so a cancelled
            // task stops waiting.
            ThreadUtil.sleep(5 * 1000L, InterruptedExceptionHandler.PROPAGATE_EXCEPTION);
        } while (timeout > 0);

        throw new DeployOSException("Check OS boot failed. IP = " + aIPList);
    }

    /**
     * Reports interruption as a CRITICAL plugin state instead of throwing, so callers can treat it
     * like any other failed step.
     */
    public static IPluginState sleep(long time) {
        try {
            Thread.sleep(time);
            return new PluginStateImpl(ExitCodeEnum.OK, "");
        } catch (InterruptedException e1) {
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Task is interrupted.");
        }
    }

    /**
     * Always uses RMCPPLUS; the result is the controller's state and nothing here checks it.
     */
    public static IPluginState changeBiosCfg(String aIP, String aAccount, String aPassword, File aBiosCfg, String aWorkingDir) {
        BiosConfigController controller = BiosConfigController.get();
        return controller.changeBiosConfig(new BmcInfo(aIP, aAccount, aPassword),
                                            new IPMIBiosConfig(aBiosCfg),
                                            aWorkingDir,
                                            BmcProtocol.RMCPPLUS);
    }

    /**
     * On any failure the partly extracted output directory is deleted before the exception is
     * rethrown, so a later run does not see a half-filled tree.
     */
    public static void extractIso(String aIsoSource, String aOutputDir) throws Exception {
        try {
            ISOUtil.readISO(new File(aIsoSource), aOutputDir);
        } catch (Exception e) {
            FileUtil.delete(aOutputDir);
            throw e;
        }
    }

    /**
     * Copies every entry of the assistant data folder into an "ssm" subfolder of the extracted
     * ISO. A directory named "jvm" is handled apart: only the tar matching the image's bitness is
     * copied, renamed to jre_linux.tar, and nothing from it is copied for OSTypeEnum.ESXI.
     */
    private static void prepareCommonAssistantData(String aOutputDir, IsoInfo isoInfo) throws IOException {
        boolean isX64 = isoInfo.is64Bit();
        File caDir = new File(DeployConstants.SCRIPT_SRC_FOLDER);
        File[] fileList = caDir.listFiles();
        // An empty or unreadable source folder only logs a warning; the "ssm" folder is still
        // created, just left empty.
        if (fileList == null || fileList.length == 0) {
            logger.warn("Common assistant data directory is empty.");
        }
        String targetDir = StringUtil.apendStrings(aOutputDir ,  File.separatorChar , "ssm");
        FileUtil.createFolder(targetDir);
        if (fileList != null) {
            for (File file : fileList) {
                if (file.isDirectory() && file.getName().equals("jvm")) {
                    if (isoInfo.getOsName() != OSTypeEnum.ESXI) {
                        Path jvm = file.toPath().resolve(isX64 ? "jre-linux-x64.tar" : "jre-linux-x86.tar");
                        logger.debug("Use jvm: {}", jvm);
                        FileUtil.copy(jvm.toString(), StringUtil.apendStrings(targetDir ,  File.separatorChar , "jre_linux.tar"));
                    }
                } else {
                    FileUtil.copy(file.getPath(),
                            StringUtil.apendStrings(targetDir ,  File.separatorChar , file.getName()));
                }
            }
        }
    }

    /**
     * Detects the OS from the extracted tree, picks that OS's answer file handler, copies the
     * assistant data and the given answer file into the tree, and returns the path of the copy.
     * Throws UnhandledException when the OS is not recognised or has no handler.
     */
    public static String genAnswerFile(String outputDir, String ksFilePath, boolean aUEFI) throws IOException {
        IsoInfo isoInfo = new IsoInfo(outputDir);
        if (null == isoInfo.getOsName()) {
            throw new UnhandledException("Cannot find OS version.");
        }
        logger.debug("IsoInfo:{}", isoInfo);
        IAnswerFile iaf = isoInfo.getOsName().getAnswerFile();
        if (null == iaf) {
            throw new UnhandledException("Not supported yet.");
        }

        prepareCommonAssistantData(outputDir, isoInfo);

        // The answer file is placed at the root of the extracted tree under the name the handler
        // expects, so the installer can locate it.
        String dest = StringUtil.apendStrings(outputDir, File.separatorChar , iaf.getAnswerFileName());
        FileUtil.copy(ksFilePath, dest);
        // The handler must be pointed at the copied file before the DVD path is set and content is
        // appended; overwrite then writes the result back to that copy.
        iaf.withAnswerFile(dest).setDvdPath(outputDir, aUEFI).append();
        iaf.overwrite();
        return dest;
    }

    /**
     * Searches the tree case-insensitively. For UEFI the names are tried in the order efiboot.img,
     * efi.img, efi and the first match wins; legacy boot only looks for isolinux.bin. Throws
     * FileNotFoundException when nothing matches.
     */
    private static File findBootImage(String aSourceDir, boolean aUEFI) throws FileNotFoundException {
        FileFinder fileFinder = new FileFinder(new String[] {aSourceDir});
        fileFinder.enableIgnoreCase();

        File aBootImageFile = null;
        if (aUEFI) {
            String[] expectNames = {"efiboot.img", "efi.img", "efi"};
            for (String name : expectNames) {
                aBootImageFile = fileFinder.find(name);
                if (aBootImageFile != null) {
                    break;
                }
            }
        } else {
            aBootImageFile = fileFinder.find("isolinux.bin");
        }

        if (aBootImageFile == null) {
            throw new FileNotFoundException("Boot image file not found.");
        }
        return aBootImageFile;
    }

    /**
     * Builds a bootable ISO from aSourceDir, using the boot image found for the chosen firmware
     * mode. On failure a partly written output file is deleted before the exception is rethrown.
     */
    public static void packIso(String aSourceDir, String aOutputFile, boolean aUEFI) throws Exception {
        File aBootImageFile = findBootImage(aSourceDir, aUEFI);
        try {
            // Backslashes become slashes in both paths so the source prefix can be stripped by
            // plain text replacement; source "C:\work\iso" and image
            // "C:\work\iso\isolinux\isolinux.bin" give "/isolinux/isolinux.bin".
            String bootImageDir = aBootImageFile.getPath().replace("\\", "/");
            aSourceDir = aSourceDir.replace("\\", "/");
            bootImageDir = bootImageDir.replace(aSourceDir, "");
            if (logger.isDebugEnabled()) {
                logger.debug("Pack iso with boot image , dir = {}", bootImageDir);
            }

            IsoInfo isoInfo = new IsoInfo(aSourceDir);
            boolean notSupportRockRidge = false;
            OSTypeEnum osTypeEnum = isoInfo.getOsName();
            // Rock Ridge extensions are turned off only when the tree is detected as
            // OSTypeEnum.ESXI; an undetected OS keeps them on.
            if (osTypeEnum != null && osTypeEnum.equals(OSTypeEnum.ESXI)) {
                notSupportRockRidge = true;
            }

            if (!aUEFI) {
                ISOUtil.createISO(aSourceDir, "SSM-ISO", bootImageDir, new File(aOutputFile), notSupportRockRidge);
            } else {
                ISOUtil.createUEFIISO(aSourceDir, "SSM-ISO", bootImageDir, new File(aOutputFile), notSupportRockRidge);
            }
        } catch (Exception e) {
            if (new File(aOutputFile).exists()) {
                FileUtil.deleteEx(aOutputFile);
            }
            throw e;
        } catch (Throwable t) {
            if (new File(aOutputFile).exists()) {
                FileUtil.deleteEx(aOutputFile);
            }
            throw t;
        }
    }

    /**
     * Mounts the ISO served at the provider's HTTP URL as BMC virtual media. RMCPPLUS gets one
     * attempt; any other protocol goes through the retry loop. Throws DeployOSException with the
     * URL and the last summary when the final state is not OK.
     */
    public static void mountIsoByHttp(String ip, String account, String password, IsoPathProvider isoPathProvider, String workingDir, BmcProtocol protocol) throws DeployOSException {
        String httpUrl = isoPathProvider.getIsoUrlPath();
        BmcInterfaceConfig bmcConfig = createConfig(ip, account, password, protocol);
        MountIsoCommand cmd = bmcCmdProvider.createCommand(bmcConfig, MountIsoCommand.class);
        int count = 0;
        IPluginState state;

        if (protocol.equals(BmcProtocol.RMCPPLUS)) {
            state = mountIso(workingDir, httpUrl, cmd);
        } else {
            state = mountIsoWithRetry(ip, workingDir, httpUrl, cmd, count);
        }
        // This is logged before the result is checked, so it also appears when the mount failed.
        logger.info("IP : {} , Mount iso image with http url: {}", ip, httpUrl);
        if (state.getExitCode() != ExitCodeEnum.OK) {
            throw new DeployOSException(String.format("Mount iso image from %s failed. Summary: %s", httpUrl, state.getSummary()));
        }
    }

    /**
     * Single attempt; the empty strings are passed for the two arguments between the URL and the
     * working directory.
     */
    private static IPluginState mountIso(String workingDir, String httpUrl, MountIsoCommand cmd) {
        return cmd.mountIso(httpUrl, "", "", workingDir);
    }

    /**
     * Attempts the mount until it succeeds or count reaches RETRY_TIMES, sleeping RETRY_INTERVAL
     * after each failure. Starting from 0, that is at most 5 attempts and 5 pauses of 3 seconds,
     * including a pause after the last failure. Returns the last state, OK or not.
     */
    private static IPluginState mountIsoWithRetry(
            String ip,
            String workingDir,
            String httpUrl,
            MountIsoCommand cmd,
            int count) {
        IPluginState state;
        do {
            state = cmd.mountIso(httpUrl, "", "", workingDir);
            if (state.getExitCode() == ExitCodeEnum.OK) {
                break;
            }

            // The logged count is the value before it is incremented, so the first failure is
            // logged as retry 0.
            logger.info("IP : {} , Mount iso image failed. Retry mount iso cmd for {} times.\nSummary: {}",
                    new Object[]{ip, count, state.getSummary()});
            count++;
            ThreadUtil.sleep(RETRY_INTERVAL, InterruptedExceptionHandler.PROPAGATE_EXCEPTION);
        } while (count < RETRY_TIMES);

        return state;
    }

    /**
     * Mirrors mountIsoByHttp: one attempt for RMCPPLUS, retries for other protocols, and
     * DeployOSException when the final state is not OK.
     */
    public static void unmountIso(String ip, String account, String password, String aWorkingDir, BmcProtocol protocol) throws DeployOSException {
        BmcInterfaceConfig bmcConfig = createConfig(ip, account, password, protocol);
        UnmountIsoCommand cmd = bmcCmdProvider.createCommand(bmcConfig, UnmountIsoCommand.class);
        int count = 0;
        IPluginState state;

        if (protocol.equals(BmcProtocol.RMCPPLUS)) {
            state = unmountIso(aWorkingDir, cmd);
        } else {
            state = unmountIsoWithRetry(ip, aWorkingDir, cmd, count);
        }

        logger.info("IP : {} , Unmount Iso image.", ip);
        if (state.getExitCode() != ExitCodeEnum.OK) {
            throw new DeployOSException("Unmount iso image failed. Summary: " + state.getSummary());
        }
    }

    private static IPluginState unmountIso(String workingDir, UnmountIsoCommand cmd) {
        return cmd.unmountIso(workingDir);
    }

    /**
     * Same retry scheme as mountIsoWithRetry: at most RETRY_TIMES attempts from count 0, a pause
     * after each failure, and the last state returned.
     */
    private static IPluginState unmountIsoWithRetry(String ip, String workingDir, UnmountIsoCommand cmd, int count) {
        IPluginState state;
        do {
            state = cmd.unmountIso(workingDir);
            if (state.getExitCode() == ExitCodeEnum.OK) {
                break;
            }

            logger.info("IP : {} , Unmount iso image failed. Retry unmountIso cmd for {} times.\nSummary: {}",
                    new Object[]{ip, count, state.getSummary()});
            count++;
            ThreadUtil.sleep(RETRY_INTERVAL, InterruptedExceptionHandler.PROPAGATE_EXCEPTION);
        } while (count < RETRY_TIMES);

        return state;
    }

    /**
     * Sets the caller's BootOption to CD-ROM in UEFI or legacy mode and writes it to the BMC; the
     * passed object is changed in place. Any exception from the write is wrapped in
     * DeployOSException.
     */
    public static void changeBootFromCDRom(String aIP, String aAccount, String aPassword, BootOption bootOption, String aDeployDir, boolean aUEFI, String aWorkingDir, BmcProtocol protocol) throws DeployOSException {
        bootOption.setBootMode(aUEFI ? BootOption.BootModeEnum.UEFI_BOOT : BootOption.BootModeEnum.LEGACY_BOOT);
        bootOption.setBootDevice(BootOption.BootDeviceEnum.BOOT_FROM_CDROM);

        BmcInterfaceConfig bmcConfig = createConfig(aIP, aAccount, aPassword, protocol);
        ChangeBootOptionCommand command = bmcCmdProvider.createCommand(
                bmcConfig, ChangeBootOptionCommand.class);
        try {
            command.changeBootOption(bootOption, aDeployDir, aWorkingDir);
        } catch (Exception e) {
            throw new DeployOSException(e, e.getMessage());
        }
        logger.info("IP : {} , Change boot from CDROM.", aIP);
    }

    /**
     * A BMC request failure is logged and turned into the unchecked UnhandledException, so callers
     * need no throws clause for it.
     */
    public static void reboot(String aIP, String aAccount, String aPassword, BmcProtocol protocol) {
        try {
            BmcInterfaceConfig bmcConfig = createConfig(aIP, aAccount, aPassword, protocol);
            ResetCommand cmd = bmcCmdProvider.createCommand(bmcConfig, ResetCommand.class);
            cmd.reset();
        } catch (BMCCommandRequestException e) {
            logger.error("", e);
            throw new UnhandledException("BMC power reset failed. " + e.getMessage());
        }
        logger.info("IP : {} , BMC power reset.", aIP);
    }

    /**
     * Reports only whether the BMC says the system is powered on.
     */
    public static boolean isSystemWorking(String aIP, String aAccount, String aPassword, BmcProtocol protocol) throws BMCCommandRequestException {
        BmcInterfaceConfig bmcConfig = createConfig(aIP, aAccount, aPassword, protocol);
        IsPowerOnCommand command = bmcCmdProvider.createCommand(bmcConfig, IsPowerOnCommand.class);
        return command.isPowerOn();
    }

    public static String getBmcMacAddress(String aIP, String aAccount, String aPassword, BmcProtocol protocol)
            throws BMCCommandRequestException {
        BmcInterfaceConfig bmcConfig = createConfig(aIP, aAccount, aPassword, protocol);
        GetMacCommand cmd = bmcCmdProvider.createCommand(bmcConfig, GetMacCommand.class);
        logger.info("IP : {} , Get BMC MAC address.", aIP);
        return cmd.getMac();
    }

    /**
     * Reads the current boot option from the BMC and maps each command failure to
     * DeployOSException. An unsupported BIOS config becomes the deployos
     * UnsupportBIOSConfigException, which shares its simple name with the bmc one.
     */
    public static BootOption getBootOption(String aIP, String aAccount, String aPassword, String aWorkingDir, BmcProtocol protocol, boolean isUEFI)
            throws DeployOSException {
        BmcInterfaceConfig bmcConfig = createConfig(aIP, aAccount, aPassword, protocol);
        GetBootOptionCommand command = bmcCmdProvider.createCommand(
                bmcConfig, GetBootOptionCommand.class);

        BootOption bootOption = null;
        try {
            bootOption = command.getBootOption(aWorkingDir, isUEFI);
        } catch (BIOSConfigNotFoundException e) {
            throw new DeployOSException("The Config file is missing.");
        } catch (InvalidBIOSConfigException e) {
            throw new DeployOSException("Cannot open the config file.");
        } catch (BMCCommandRequestException | GetBootOptionFailedException e) {
            throw new DeployOSException(e, e.getMessage());
        } catch (UnsupportBIOSConfigException e) {
            throw new com.velvera.ssm.deployos.exception.UnsupportBIOSConfigException();
        }
        logger.info("IP : {} , Get boot option.", aIP);
        return bootOption;
    }

    /**
     * Reads the current boot option first so the other settings it holds are kept, then switches
     * only the boot mode and device to the hard disk and writes it back.
     */
    public static void changeBootFromHD(String aIP, String aAccount, String aPassword, String aDeployDir, boolean aUEFI, String aWorkingDir, BmcProtocol protocol) throws DeployOSException {
        BootOption bootOption = getBootOption(aIP, aAccount, aPassword, aWorkingDir, protocol, aUEFI);
        bootOption.setBootMode(aUEFI ? BootOption.BootModeEnum.UEFI_BOOT : BootOption.BootModeEnum.LEGACY_BOOT);
        bootOption.setBootDevice(BootOption.BootDeviceEnum.BOOT_FROM_HDD);

        BmcInterfaceConfig bmcConfig = createConfig(aIP, aAccount, aPassword, protocol);
        ChangeBootOptionCommand command = bmcCmdProvider.createCommand(
                bmcConfig, ChangeBootOptionCommand.class);
        try {
            command.changeBootOption(bootOption, aDeployDir, aWorkingDir);
        } catch (Exception e) {
            throw new DeployOSException(e, e.getMessage());
        }
        logger.info("IP : {} , Change boot from HDD.", aIP);
    }

    /**
     * Uses 5 attempts 3000 ms apart.
     */
    public static void captureScreenshot(String aIP, String aAccount, String aPassword, BmcProtocol protocol, String aFileName)
            throws UnsupportScreenshotException, DeployOSException {
        captureScreenshot(aIP, aAccount, aPassword, protocol, aFileName, 5, 3000);
        logger.info("IP : {} , Capture screen shot.", aIP);
    }

    /**
     * Any failure reading the GUID becomes UnsupportScreenshotException with "Unknown", so the
     * screenshot path reports it as unsupported instead of as a BMC error.
     */
    private static String getFirmwareName(BmcInterfaceConfig bmcConfig) throws UnsupportScreenshotException {
        byte[] guid = null;
        try {
            GetGUIDCommand command = bmcCmdProvider.createCommand(
                    bmcConfig, GetGUIDCommand.class);
            guid = command.getGUID();
        } catch (Exception e) {
            throw new UnsupportScreenshotException("Unknown");
        }

        return BMCInfoUtility.get().getFirmwareName(guid);
    }

    /**
     * Refuses firmware whose name contains "ami" in any case, then tries the capture up to times
     * attempts, sleeping retryInterval between them. With times 5 and 3000 ms that is at most 5
     * attempts and 4 pauses. When the last attempt fails, the message of its exception is thrown
     * as DeployOSException.
     */
    public static void captureScreenshot(String aIP, String aAccount, String aPassword, BmcProtocol protocol, String aFileName, int times, int retryInterval)
            throws UnsupportScreenshotException, DeployOSException {
        BmcInterfaceConfig bmcConfig = createConfig(aIP, aAccount, aPassword, protocol);
        String firmwareName = getFirmwareName(bmcConfig);
        if (firmwareName.toLowerCase().contains("ami")) {
            throw new UnsupportScreenshotException(firmwareName);
        }

        int count = 1;
        do {
            String msg = "";
            boolean isSuccess = false;
            try {
                // A new command object is created on each attempt.
                ScreenCaptureCommand cmd = bmcCmdProvider.createCommand(
                        bmcConfig, ScreenCaptureCommand.class);

                cmd.execute(aFileName);
                isSuccess = true;
            } catch (Exception e) {
                msg = e.getMessage();
            }

            if (isSuccess) {
                break;
            }

            logger.debug("isSuccess : {}, Retry capture Screenshot for {} times.", isSuccess, count);
            // The check comes before the pause, so no sleep follows the final failed attempt.
            if (count == times) {
                throw new DeployOSException(msg);
            }

            count++;
            ThreadUtil.sleep(retryInterval, InterruptedExceptionHandler.PROPAGATE_EXCEPTION);
        } while (count <= times);
    }

    /**
     * An empty result is reported as DeployOSException.
     */
    public static ProvisionDiagInfo readProvisionDiagInfo(String aIP, String aId, String aPwd, BmcProtocol protocol) throws DeployOSException {
        try {
            BmcInterfaceConfig bmcConfig = createConfig(aIP, aId, aPwd, protocol);

            GetProvisionDiagInfoCommand cmd = bmcCmdProvider.createCommand(
                    bmcConfig, GetProvisionDiagInfoCommand.class);

            Optional<ProvisionDiagInfo> diagInfoOpt = cmd.execute();
            if (!diagInfoOpt.isPresent()) {
                throw new DeployOSException("No OS provision diag info.");
            }
            logger.info("IP : {} , Read provision diag info.", aIP);
            return diagInfoOpt.get();
        } catch (DeployOSException e) {
            throw e;
        } catch (Throwable e) {
            throw new DeployOSException(e);
        }
    }

    /**
     * Every Throwable, Errors included, is wrapped in DeployOSException.
     */
    public static void clearProvisionDiagInfo(String aIP, String aId, String aPwd, BmcProtocol protocol) throws DeployOSException {
        try {
            BmcInterfaceConfig bmcConfig = createConfig(aIP, aId, aPwd, protocol);

            ClearProvisionDiagInfoCommand cmd =
                    bmcCmdProvider.createCommand(
                            bmcConfig, ClearProvisionDiagInfoCommand.class);
            cmd.execute();
            logger.info("IP : {} , Clear provision diag info.", aIP);
        } catch (Throwable e) {
            throw new DeployOSException(e);
        }
    }

    /**
     * Builds the connection settings used by every BMC command in this class.
     */
    private static BmcInterfaceConfig createConfig(String aIP, String aAccount, String aPassword, BmcProtocol protocol) {
        return BmcInterfaceConfig.custom().withIp(aIP).withId(aAccount).withPasswd(aPassword).withProtocol(protocol)
                .build();
    }

    /**
     * Returns whatever the lockdown command's mode() reports.
     */
    public static boolean isSystemLockdown(String aIP, String aAccount, String aPassword, BmcProtocol protocol) throws BMCCommandRequestException {
        BmcInterfaceConfig bmcConfig = createConfig(aIP, aAccount, aPassword, protocol);
        GetSystemLockdownCommand cmd = bmcCmdProvider.createCommand(bmcConfig, GetSystemLockdownCommand.class);
        return cmd.mode();
    }

    /**
     * Manual entry point that reads provision diag info from one fixed BMC and prints it.
     */
    public static void main(String[] args) {
        try {
            ProvisionDiagInfo debugInfo = DeployOSUtil.readProvisionDiagInfo("10.146.16.135", "ADMIN", "ADMIN", BmcProtocol.RMCPPLUS);
            System.out.println(debugInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Package-private hook that replaces the shared provider for all later BMC calls in this
     * class.
     */
    static void setBmcCommandProvider(BMCCommandProvider bmcCmdProvider) {
        DeployOSUtil.bmcCmdProvider = bmcCmdProvider;
    }

    /**
     * Restores the default provider from BMCCommandProvider.get().
     */
    static void resetSsmIPMIProvider() {
        DeployOSUtil.bmcCmdProvider = BMCCommandProvider.get();
    }

    // Link-local addresses go to the end of the list, all others to the front.
    static List<String> getSortedOsIps(List<String> originalIps, String mBmcAddress) {
        // Because non-link-local entries are pushed to the front, their order comes out reversed:
        // input [A, L, B] with L link-local gives [B, A, L]. Entries that equal the "N/A" marker
        // are dropped.
        LinkedList<String> sortedIps = new LinkedList<>();
        originalIps.forEach(ip -> {
            if (!verifyIp(ip)) {
                return;
            }

            try {
                // A name that cannot be resolved is dropped with a warning; mBmcAddress only
                // appears in that message.
                InetAddress inetAddres = InetAddress.getByName(ip);
                if (inetAddres.isLinkLocalAddress()) {
                    sortedIps.addLast(ip);
                } else {
                    sortedIps.addFirst(ip);
                }
            } catch (UnknownHostException e) {
                logger.warn("Os ip '{}' is invalid, and BMC address is {}", ip, mBmcAddress);
            }
        });

        return sortedIps;
    }

    /**
     * True unless the value exactly equals one of the invalid markers.
     */
    private static boolean verifyIp(String ip) {
        return INVALIDADDRS.stream().noneMatch(ip::equals);
    }
}

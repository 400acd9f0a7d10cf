/*
 * Flashes the BIOS by uploading a ROM from the ROM folder to the local BMC's Redfish update
 * service and then asking the BMC to start the update. flashBIOS(FlashOption) checks the account
 * and the ROM path, and reads the BMC's LAN address over KCS through getBmcIp. It then builds a
 * Redfish connection and runs the upload helper and the update helper in that order. Both helpers
 * write to one log builder, and getFlashStatusResult reads that builder through logBuilder.
 * Progress is pushed to a new FlashBIOSCache at each stage, and the outcome is written as a
 * history line through the repository. In debug mode only a history line is written and nothing is
 * sent to the BMC.
 */
package com.velvera.ssm.dao.bios.internal;

import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.bmc.ethernetinterface.GetLanConfCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.common.Consts;
import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.dao.bios.IFlashBIOS;
import com.velvera.ssm.dao.bios.exception.FlashBIOSException;
import com.velvera.ssm.dao.bios.exception.MissingAuthException;
import com.velvera.ssm.ipmi.LanConfiguration;
import com.velvera.ssm.ipmi.LanConfigurationEnum;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.redfish.RedfishResourceControllerProvider;
import com.velvera.ssm.redfish.firmware.UpdateBiosParametersResource;
import com.velvera.ssm.repository.flashbios.FlashBIOSHistoryRepository;
import com.velvera.ssm.tasks.callable.UploadFwStepHelper;
import com.velvera.ssm.tasks.callable.updatebios.UpdateBiosConsts;
import com.velvera.ssm.tasks.callable.updatebios.UpdateBiosParams;
import com.velvera.ssm.tasks.callable.updatebios.UpdateBiosStepHelper;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Flashes the BIOS through the Redfish update service of the local BMC: the ROM is uploaded to the
 * BMC, which is reached at the LAN address it reports over KCS, and the update is started there.
 * The BMC account comes with the flash option.
 */
public class RedfishUpdateBIOS implements IFlashBIOS {

    private static final Logger logger = LoggerFactory.getLogger(RedfishUpdateBIOS.class);

    /**
     * Ends in a slash, so a ROM file name is appended directly; isInRomFolder also canonicalises
     * this folder as its base.
     */
    private static final String BIOS_ROM_FOLDER = Consts.SD5_PATH + "/BIOS/rom/";
    private static final String FLASH_TYPE = "redfish";
    /**
     * The Redfish resource the uploaded image is aimed at.
     */
    private static final String BIOS_TARGET = "/redfish/v1/Systems/1/Bios";
    /** Seconds for the upload and the update together. */
    private static final int TIMEOUT_SEC = 1800;

    private final RedfishResourceControllerProvider resourceCtrlProvider;
    private final FlashBIOSHistoryRepository flashBIOSHistoryRepository;
    private final BMCCommandProvider bmcCmdProvider;
    private final SimpleDateFormat sdfHistory = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

    /**
     * Volatile and replaced at the start of each flash rather than cleared, so a status reader on
     * another thread sees the current flash's log.
     */
    private volatile StringBuilder logBuilder = new StringBuilder();
    private boolean isDebug = false;
    /**
     * Null until the first isRoT call, which detects the value once and keeps it.
     */
    private Boolean isRoT;

    public RedfishUpdateBIOS(RedfishResourceControllerProvider resourceCtrlProvider,
            FlashBIOSHistoryRepository flashBIOSHistoryRepository, BMCCommandProvider bmcCmdProvider) {
        this.resourceCtrlProvider = resourceCtrlProvider;
        this.flashBIOSHistoryRepository = flashBIOSHistoryRepository;
        this.bmcCmdProvider = bmcCmdProvider;
    }

    /**
     * The Redfish update needs the BMC account, which the ROM name alone does not carry.
     */
    @Override
    public IPluginState flashBIOS(String romFilePath) {
        // This overload never flashes: it always records and returns CRITICAL with the
        // missing-account message.
        PluginStateImpl status = new PluginStateImpl(ExitCodeEnum.CRITICAL, new MissingAuthException().getMessage());
        new FlashBIOSCache().setStatus(status);
        return status;
    }

    @Override
    public String flashBIOS(FlashOption option) throws FlashBIOSException {
        // The account is checked first, so a missing id or password throws without touching the
        // cache.
        if (option.getId() == null || option.getPwd() == null) {
            throw new MissingAuthException();
        }
        String romFile = option.getRomFile();
        File rom = new File(BIOS_ROM_FOLDER + romFile);
        FlashBIOSCache cache = new FlashBIOSCache();
        // Rejects a null name, a name that resolves outside the folder such as "../x.rom", and
        // anything that is not a regular file; the error is cached and thrown.
        if (romFile == null || !isInRomFolder(rom) || !rom.isFile()) {
            String msg = "Cannot find " + romFile + " in ROM folder.";
            cache.setStatus(new PluginStateImpl(ExitCodeEnum.CRITICAL, msg));
            throw new FlashBIOSException(msg);
        }

        StringBuilder log = new StringBuilder();
        // Swapped in before any step, so readers see this flash's log from its first line.
        logBuilder = log;
        Date startDate = new Date();
        IPluginState result = null;
        try {
            // A failure in getBmcIp lands in the catch below as a CRITICAL result.
            BmcInterfaceConfig bmcConfig = BmcInterfaceConfig.custom()
                    .withProtocol(BmcProtocol.REDFISH)
                    .withIp(getBmcIp())
                    .withId(option.getId())
                    .withPasswd(option.getPwd())
                    .build();
            // Debug returns an OK summary after one history line; the finally block skips history
            // and cache because isDebug is set.
            if (isDebug) {
                writeHistoryLog(sdfHistory.format(new Date()) + " Upload " + rom.getName() + " to the BMC at "
                        + bmcConfig.getIp() + " and start the Redfish BIOS update");
                result = new PluginStateImpl(ExitCodeEnum.OK, "Redfish BIOS update of " + rom.getName()
                        + " through " + bmcConfig.getIp());
                return result.getSummary();
            }

            UpdateBiosParams params = new UpdateBiosParams();
            params.setBmcConfig(bmcConfig);
            params.setImage(rom);
            params.setTimeout(TIMEOUT_SEC);

            UploadFwStepHelper uploadHelper = new UploadFwStepHelper(resourceCtrlProvider, params, log);
            UpdateBiosStepHelper updateHelper = new UpdateBiosStepHelper(resourceCtrlProvider, bmcCmdProvider, params, log);
            log.append(">>>>>  Flash new BIOS >>>>>>\r\n");
            // UNKNOWN marks a flash in progress, with the log so far as its summary.
            cache.setStatus(new PluginStateImpl(ExitCodeEnum.UNKNOWN, log.toString()));

            // One start time is passed to both helpers, so TIMEOUT_SEC bounds the upload and the
            // update together.
            long startTime = System.currentTimeMillis();
            UpdateBiosParametersResource uploadParam = new UpdateBiosParametersResource();
            uploadParam.addTarget(BIOS_TARGET);
            // With OnStartUpdateRequest, the uploaded image waits on the BMC until the
            // start-update request below.
            uploadParam.setOperationApplyTime(UpdateBiosConsts.OperationApplyTime.ON_START_UPDATE_REQUEST.getName());
            uploadHelper.uploadFw(startTime, uploadParam);
            cache.setStatus(new PluginStateImpl(ExitCodeEnum.UNKNOWN, log.toString()));
            // Needs the task info left by uploadFw, so it must run after the upload.
            updateHelper.startUpdate(startTime, uploadHelper.getTaskInfo());

            result = new PluginStateImpl(ExitCodeEnum.OK, "The BIOS image " + rom.getName()
                    + " has been updated through the BMC.");
        } catch (Exception e) {
            logger.warn("Redfish BIOS update failed.", e);
            // An exception without a message falls back to toString, which at least gives its
            // class name.
            result = new PluginStateImpl(ExitCodeEnum.CRITICAL, e.getMessage() == null ? e.toString() : e.getMessage());
        } finally {
            // Records the elapsed time and the final state once, whether the flash succeeded or
            // failed; the final cache summary is the whole log plus the result line.
            if (result != null && !isDebug) {
                writeHistory(rom.getName(), startDate, result);
                cache.setStatus(new PluginStateImpl(result.getExitCode(), log + "\n" + result.getSummary()));
            }
        }
        // A failure is thrown only after the history line and the cache are written.
        if (result.getExitCode() != ExitCodeEnum.OK) {
            throw new FlashBIOSException(result.getSummary());
        }
        return result.getSummary();
    }

    /**
     * The LAN address of the local BMC, read over KCS.
     */
    private String getBmcIp() throws BMCCommandRequestException, FlashBIOSException {
        // KCS with no address or account reaches the BMC of this host in band.
        BmcInterfaceConfig kcs = BmcInterfaceConfig.custom().withProtocol(BmcProtocol.KCS).build();
        LanConfiguration lan = bmcCmdProvider.createCommand(kcs, GetLanConfCommand.class)
                .getLanConf(LanConfigurationEnum.IP);
        String ip = lan == null ? null : lan.getIP();
        if (ip == null || ip.isEmpty() || ip.equals("0.0.0.0")) {
            throw new FlashBIOSException("The BMC reports no LAN address.");
        }
        return ip;
    }

    private void writeHistory(String romName, Date startDate, IPluginState result) {
        StringBuilder line = new StringBuilder();
        line.append(sdfHistory.format(new Date()));
        line.append(" Flash BIOS ").append(romName);
        // Seconds from the start of the flash to now, including upload and update.
        line.append(" in ").append(DateUtil.subtractionSec(startDate, new Date())).append(" seconds");
        if (result.getExitCode() != ExitCodeEnum.OK) {
            line.append(" with error ").append(result.getSummary());
        } else {
            line.append(" successfully.");
        }
        writeHistoryLog(line.toString());
    }

    @Override
    public List<String> getHistoryLog() {
        return flashBIOSHistoryRepository.getHistoryLog();
    }

    @Override
    public List<File> getROMOfBIOS() {
        return FileUtil.listFilesRecusively(new File(BIOS_ROM_FOLDER), null);
    }

    @Override
    public void writeHistoryLog(String message) {
        flashBIOSHistoryRepository.writeHistoryLog(message);
    }

    @Override
    public void setDebug(boolean isDebug) {
        this.isDebug = isDebug;
    }

    /**
     * Supported when the BMC gives its LAN address over KCS.
     */
    @Override
    public boolean isSupported() {
        // Sends a KCS request on each call; any exception, including a missing address, means
        // unsupported.
        try {
            getBmcIp();
            return true;
        } catch (Exception e) {
            logger.info("Redfish BIOS update is not available: {}", e.getMessage());
            return false;
        }
    }

    @Override
    public synchronized boolean isRoT() {
        // Synchronized, so concurrent first calls run the detection only once.
        if (isRoT == null) {
            isRoT = new BMCCapabilityDetector(bmcCmdProvider).isRoTSupported();
        }
        return isRoT;
    }

    @Override
    public String getFlashTypeStr() {
        return FLASH_TYPE;
    }

    @Override
    public String getFlashOptStr() {
        // This flash type adds no extra option string.
        return "";
    }

    @Override
    public String getFlashStatusResult() {
        return logBuilder.toString();
    }

    private static boolean isInRomFolder(File file) {
        try {
            // Canonical paths resolve ".." and links, and the added separator keeps a sibling
            // folder such as "rom2" from matching the "rom" prefix.
            String base = new File(BIOS_ROM_FOLDER).getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }
}

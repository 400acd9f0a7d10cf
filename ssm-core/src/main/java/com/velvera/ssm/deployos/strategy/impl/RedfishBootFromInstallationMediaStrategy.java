/*
 * Boots a host from installation media through Redfish and BMC calls in a fixed order. It switches
 * the BIOS to UEFI boot mode if the host is not already in it, mounts the ISO over HTTP, reboots
 * and waits, and polls until the virtual CD-ROM boot option shows up. Then it changes the boot
 * order to CD/DVD. The BIOS and system resource controllers are obtained once in the constructor
 * for the given BMC config and reused by every step. Any failure ends the sequence as a
 * BootFromInstallationMediaStrategyException, and the mount flag records whether the mount step
 * finished.
 */
package com.velvera.ssm.deployos.strategy.impl;

import com.intel.podm.client.resources.redfish.BootOptionResource;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.common.ThreadUtil;
import com.velvera.ssm.deployos.DeployOSUtil;
import com.velvera.ssm.deployos.SummaryAppender;
import com.velvera.ssm.deployos.exception.DeployOSException;
import com.velvera.ssm.deployos.factory.BootFromInstallationMediaData;
import com.velvera.ssm.deployos.strategy.BootFromInstallationMediaStrategy;
import com.velvera.ssm.deployos.strategy.BootFromInstallationMediaStrategyException;
import com.velvera.ssm.redfish.RedfishResourceControllerProvider;
import com.velvera.ssm.redfish.bios.BiosResourceController;
import com.velvera.ssm.redfish.computersystem.IsVirtualCDROMBootOptionPredicate;
import com.velvera.ssm.redfish.computersystem.RedfishBootOption;
import com.velvera.ssm.redfish.computersystem.SystemResourceController;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RedfishBootFromInstallationMediaStrategy implements BootFromInstallationMediaStrategy {
    private static Logger logger = LoggerFactory.getLogger(RedfishBootFromInstallationMediaStrategy.class);
    private final BmcInterfaceConfig bmcConfig;
    private final BootFromInstallationMediaData bootData;
    private final SummaryAppender summaryAppender;
    private boolean isISOMounted = false;
    private BiosResourceController biosResourcecontroller;
    private SystemResourceController systemResourceController;
    private static final String FAIL_TO_GET_BOOT_OPTIONS = "Failed to get boot options.";
    private static final String CHANGE_BOOT_MODE = "{\"Attributes\":{\"BootModeSelect\":\"UEFI\"}}";
    /**
     * 180 * 1000 ms, three minutes of fixed wait after the reboot command before any boot option
     * polling starts.
     */
    private static final long REBOOT_TIME = 180*1000;
    /**
     * 30 seconds slept before each of up to six boot option checks, so polling adds at most 180 s
     * on top of REBOOT_TIME, six minutes in all.
     */
    private static final long RETRY_TIME = 30000;
    private static final String FAILED_TO_GET_BOOT_ORDER_ID= "Failed to get boot order ID.";


    public RedfishBootFromInstallationMediaStrategy(BmcInterfaceConfig bmcConfig,
            BootFromInstallationMediaData bootData, SummaryAppender summaryAppender) {
        this.bmcConfig = bmcConfig;
        this.bootData = bootData;
        this.summaryAppender = summaryAppender;
        // Controllers are provided once here for bmcConfig and reused for every request in the
        // boot sequence.
        this.biosResourcecontroller = 
            RedfishResourceControllerProvider.get().provide(BiosResourceController.class, bmcConfig);
        this.systemResourceController = 
            RedfishResourceControllerProvider.get().provide(SystemResourceController.class, bmcConfig);
    }

    @Override
    public void bootFromMedia() throws BootFromInstallationMediaStrategyException {
        try {
            changeBootModeSelect();
            mountISO();
            reboot();
            checkBootOptionExist();
            changeBootOption();
        } catch (BootFromInstallationMediaStrategyException e) {
            throw e;
        } catch (Throwable e) {
            throw new BootFromInstallationMediaStrategyException(e.getMessage());
        }
    }

    private void changeBootOption() throws DeployOSException {
        logger.debug("Change boot order.");
        appendSummary("Running : Change boot from CD/DVD.");
        DeployOSUtil.changeBootFromCDRom(bmcConfig.getIp()     
                                   , bmcConfig.getId()       
                                   , bmcConfig.getPasswd()   
                                   , bootData.getBootOption()
                                   , bootData.getDeployDir() 
                                   , bootData.isUEFI()       
                                   , bootData.getWorkingDir()
                                   , bmcConfig.getProtocol());
    }

    private void reboot() {
        appendSummary("Running : Reboot from disk drive. Please wait for a while.");
        DeployOSUtil.reboot(bmcConfig.getIp(), bmcConfig.getId(), bmcConfig.getPasswd(), bmcConfig.getProtocol());
        // ThreadUtil.sleep blocks the calling thread for the full REBOOT_TIME regardless of how
        // fast the host comes back.
        ThreadUtil.sleep(REBOOT_TIME); 
    }

    private void checkBootOptionExist() throws BootFromInstallationMediaStrategyException {
        logger.debug("Check boot option content.");
        final int RETRY = 6;
        boolean isBootOptionExist = false;
        // Each try sleeps first, so the earliest check is 30 s after the reboot wait. The loop
        // exits early only when the boot options are assigned and a virtual CD-ROM boot option id
        // is found.
        for (int i = 0; i < RETRY; i++) {
            ThreadUtil.sleep(RETRY_TIME);
            try {
                isBootOptionExist = systemResourceController.getBoot().getBootOptions().isAssigned();
                String bootOrderId = getBootOrderId();
                // make sure that boot order is found
                if (isBootOptionExist && !bootOrderId.isEmpty()) {
                    break;
                }
            } catch (ResourceRequestException e) {
                logger.debug("Failed to get boot option data.");
                isBootOptionExist = false;
                continue;
            }
        }

        // Decided by the flag from the last try; a failed last try leaves it false and this
        // throws.
        if (!isBootOptionExist) {
            throw new BootFromInstallationMediaStrategyException(FAIL_TO_GET_BOOT_OPTIONS);
        }
    }

    private void changeBootModeSelect() throws ResourceRequestException {
        // The cast expects bootData to carry a RedfishBootOption. The UEFI BIOS body is sent only
        // when the host is not currently in UEFI mode, so an already-UEFI host skips the call.
        RedfishBootOption bootOption = (RedfishBootOption) bootData.getBootOption();
        if(!bootOption.isCurrentUEFI()) {
            biosResourcecontroller.changeBiosCfg(CHANGE_BOOT_MODE);
        }
    }

    private void mountISO() throws DeployOSException, InterruptedException {
        appendSummary("Running : Mount ISO image to the target host.");
        DeployOSUtil.mountIsoByHttp(bmcConfig.getIp()
                                  , bmcConfig.getId()
                                  , bmcConfig.getPasswd()
                                  , bootData.getIsoPathProvider()
                                  , bootData.getWorkingDir()
                                  , bmcConfig.getProtocol());
        Thread.sleep(1L);
        // Set only after the mount call returns; it stays true if the reboot, polling or boot
        // change later fails.
        isISOMounted = true;
    }

    private void appendSummary(String msg) {
        summaryAppender.appendSummary(msg);
    }

    @Override
    public boolean isISOMounted() {
        return isISOMounted; 
    }

    private String getBootOrderId() throws ResourceRequestException {
        // Looks up the boot option matching IsVirtualCDROMBootOptionPredicate. An empty result
        // becomes a ResourceRequestException rather than an empty id, which checkBootOptionExist
        // treats as a failed try.
        Optional<BootOptionResource> result = systemResourceController.findBootOptionResource(new IsVirtualCDROMBootOptionPredicate());
        if(result.isPresent()) {
            return (result.get().getId());
        }
        throw new ResourceRequestException(FAILED_TO_GET_BOOT_ORDER_ID);
    }
}

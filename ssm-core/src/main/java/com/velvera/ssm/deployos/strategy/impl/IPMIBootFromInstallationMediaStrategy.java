/*
 * Boots a host from installation media over the BMC using two DeployOSUtil calls. The ISO is
 * mounted over HTTP first, then the boot device is switched to CD/DVD, and each step is announced
 * through the summary appender beforehand. BMC address, credentials and protocol come from the
 * BmcInterfaceConfig. Boot option, deploy and working directories, UEFI flag and ISO path provider
 * come from the BootFromInstallationMediaData. The only mutable state is the mount flag, which
 * callers read through isISOMounted().
 */
package com.velvera.ssm.deployos.strategy.impl;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.deployos.DeployOSUtil;
import com.velvera.ssm.deployos.SummaryAppender;
import com.velvera.ssm.deployos.exception.DeployOSException;
import com.velvera.ssm.deployos.factory.BootFromInstallationMediaData;
import com.velvera.ssm.deployos.strategy.BootFromInstallationMediaStrategy;
import com.velvera.ssm.deployos.strategy.BootFromInstallationMediaStrategyException;

public class IPMIBootFromInstallationMediaStrategy implements BootFromInstallationMediaStrategy {
    private final BmcInterfaceConfig bmcConfig;
    private final BootFromInstallationMediaData bootData;
    private final SummaryAppender summaryAppender;
    private boolean isISOMounted = false;

    public IPMIBootFromInstallationMediaStrategy(BmcInterfaceConfig bmcConfig,
            BootFromInstallationMediaData bootData, SummaryAppender summaryAppender) {
        this.bmcConfig = bmcConfig;
        this.bootData = bootData;
        this.summaryAppender = summaryAppender;
    }

    /**
     * Any Throwable from either step, including InterruptedException from the sleeps, becomes the
     * cause of a BootFromInstallationMediaStrategyException. If mounting fails, the boot change is
     * never attempted.
     */
    @Override
    public void bootFromMedia() throws BootFromInstallationMediaStrategyException {
        try {
            appendSummary("Running : Mount ISO image to the target host.");
            mountISO();
            appendSummary("Running : Change boot from CD/DVD.");
            changeBootFromCDRom();
        } catch (Throwable e) {
            throw new BootFromInstallationMediaStrategyException(e);
        }
    }

    private void changeBootFromCDRom() throws DeployOSException, InterruptedException {
        DeployOSUtil.changeBootFromCDRom(bmcConfig.getIp()
                                       , bmcConfig.getId()
                                       , bmcConfig.getPasswd()
                                       , bootData.getBootOption()
                                       , bootData.getDeployDir()
                                       , bootData.isUEFI()
                                       , bootData.getWorkingDir()
                                       , bmcConfig.getProtocol());
        Thread.sleep(1L);
    }

    private void mountISO() throws DeployOSException, InterruptedException {
        DeployOSUtil.mountIsoByHttp(bmcConfig.getIp()
                                  , bmcConfig.getId()
                                  , bmcConfig.getPasswd()
                                  , bootData.getIsoPathProvider()
                                  , bootData.getWorkingDir()
                                  , bmcConfig.getProtocol());
        Thread.sleep(1L);
        // Set only after mountIsoByHttp and the sleep return without throwing, and never reset, so
        // it stays true even when the later boot change fails.
        isISOMounted = true;
    }

    private void appendSummary(String msg) {
        summaryAppender.appendSummary(msg);
    }

    @Override
    public boolean isISOMounted() {
        return isISOMounted;
    }
}

package com.velvera.ssm.usecase.flashbios.impl;

import com.velvera.ssm.bmc.credential.BMCCredential;
import com.velvera.ssm.bmc.credential.BMCCredentialProviderException;
import com.velvera.ssm.dao.bios.IFlashBIOS;
import com.velvera.ssm.dao.bios.exception.CreateFlashBIOSException;
import com.velvera.ssm.dao.bios.exception.FlashBIOSException;
import com.velvera.ssm.dao.bios.internal.FlashOption;
import com.velvera.ssm.dao.bios.internal.PlatformSupportChecker;
import com.velvera.ssm.dao.bios.internal.ProxyFlashBiosFactory;
import com.velvera.ssm.sysinfo.hostinterface.BMCInfoProvider;
import com.velvera.ssm.tasks.ICmdStatusListener;
import com.velvera.ssm.usecase.flashbios.FlashBiosException;
import com.velvera.ssm.usecase.flashbios.FlashBiosInput;
import com.velvera.ssm.usecase.flashbios.FlashBiosInteractor;
import com.velvera.ssm.usecase.flashbios.FlashBiosOutput;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * In-band BIOS flash of the local machine. When the option carries no BMC credentials, the ones of
 * the BMC reached through the Redfish host interface are used. The factory chooses the flash tool;
 * every line of the tool's history log is passed to the status listeners once it has run.
 */
public class IBFlashBiosInteractorImpl implements FlashBiosInteractor {

    private static final Logger LOGGER = LoggerFactory.getLogger(IBFlashBiosInteractorImpl.class);

    private final BMCInfoProvider bmcInfoProvider;
    private final ProxyFlashBiosFactory flashBiosFactory;
    private final PlatformSupportChecker platformSupportChecker;

    public IBFlashBiosInteractorImpl(BMCInfoProvider bmcInfoProvider, ProxyFlashBiosFactory flashBiosFactory,
            PlatformSupportChecker platformSupportChecker) {
        this.bmcInfoProvider = bmcInfoProvider;
        this.flashBiosFactory = flashBiosFactory;
        this.platformSupportChecker = platformSupportChecker;
    }

    @Override
    public void execute(FlashBiosInput input, FlashBiosOutput output) throws FlashBiosException {
        FlashOption option = input.getFlashOption();
        if (option == null || option.getRomFile() == null || option.getRomFile().isEmpty()) {
            throw new FlashBiosException("The ROM file is required.");
        }

        FlashOption flashOption = withCredential(option);

        IFlashBIOS flashBios;
        try {
            flashBios = flashBiosFactory.createFlashBIOS(flashOption);
        } catch (CreateFlashBIOSException e) {
            throw new FlashBiosException("Failed to prepare the BIOS flash: " + e.getMessage(), e);
        }
        if (flashBios == null || !flashBios.isSupported()) {
            throw new FlashBiosException("Flashing the BIOS is not supported on this platform.");
        }

        // The RoT platform stages the image and applies it while shutting down.
        boolean manuallyRebootRequired = !platformSupportChecker.isRoTSupported();
        output.setManuallyRebootRequired(manuallyRebootRequired);

        if (input.isDryRun()) {
            LOGGER.info("Dry run of flash BIOS with {} ({}); nothing flashed.", flashBios.getFlashTypeStr(), option.getRomFile());
            return;
        }

        LOGGER.info("Flash BIOS with {} ({}).", flashBios.getFlashTypeStr(), option.getRomFile());
        // The option form passes the BMC account on to the tools that sign in to the BMC.
        String summary;
        try {
            summary = flashBios.flashBIOS(flashOption);
        } catch (FlashBIOSException e) {
            notifyListeners(input.getCmdStatuslisteners(), flashBios.getHistoryLog());
            throw new FlashBiosException(e.getMessage(), e);
        }
        notifyListeners(input.getCmdStatuslisteners(), flashBios.getHistoryLog());
        output.setSummary(summary);
    }

    /**
     * Keeps the given credentials; otherwise asks the BMC information provider for them.
     */
    private FlashOption withCredential(FlashOption option) throws FlashBiosException {
        if (option.getId() != null && option.getPwd() != null) {
            return option;
        }
        try {
            BMCCredential credential = bmcInfoProvider.getBMCCredential();
            return new FlashOption(credential.getUsername(), credential.getPassword(), option.getRomFile());
        } catch (BMCCredentialProviderException e) {
            throw new FlashBiosException("Failed to get the BMC credential: " + e.getMessage(), e);
        }
    }

    private static void notifyListeners(List<ICmdStatusListener> listeners, List<String> historyLog) {
        if (listeners == null || listeners.isEmpty() || historyLog == null) {
            return;
        }
        StringBuilder output = new StringBuilder();
        for (String line : historyLog) {
            output.append(line).append(System.lineSeparator());
            for (ICmdStatusListener listener : listeners) {
                listener.onChange(line, output.toString());
            }
        }
    }
}

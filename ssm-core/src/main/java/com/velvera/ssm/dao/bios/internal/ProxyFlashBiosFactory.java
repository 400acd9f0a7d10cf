/*
 * Chooses the IFlashBIOS implementation that flashes the BIOS. createFlashBIOS returns a snapshot
 * first if the flash cache is available, then honours any explicitly configured method. Only for
 * AUTO or UNKNOWN does it probe the hardware: the model name or board ID selects SMI flashing with
 * SAA, the GUID read from the BMC over KCS selects SMI flashing with SUM, and anything else goes
 * to the wrapped factory. The checks run in that order, so an SAA match wins over a SUM match, and
 * the BMC is queried only when no SAA rule matched.
 */
package com.velvera.ssm.dao.bios.internal;

import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.bmc.chassis.GetGUIDCommand;
import com.velvera.ssm.common.Consts;
import com.velvera.ssm.dao.bios.IFlashBIOS;
import com.velvera.ssm.dao.bios.IFlashBIOSFactory;
import com.velvera.ssm.dao.bios.exception.CreateFlashBIOSException;
import com.velvera.ssm.dao.util.FlashBiosConfig;
import com.velvera.ssm.redfish.RedfishResourceControllerProvider;
import com.velvera.ssm.repository.flashbios.FlashBIOSHistoryRepository;
import com.velvera.ssm.tmhealth.HWFactory;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The class is the proxy that decides to use which {@link IFlashBIOS} by conditions.
 * Conditions are the configured flash BIOS method, the MB model name, the board ID and the MB GUID.
 */
public class ProxyFlashBiosFactory implements IFlashBIOSFactory {
    private static final Logger LOGGER = LoggerFactory.getLogger(ProxyFlashBiosFactory.class);

    private final RedfishResourceControllerProvider resourceCtrlProvider;
    private final FlashBIOSHistoryRepository flashBIOSHistoryRepository;
    private final BMCCommandProvider bmcCmdProvider;
    private final FlashBiosConfig config;
    /**
     * Fallback factory, called with the caller's option only when no cache, explicit method, SAA
     * rule or SUM whitelist entry applies.
     */
    private final IFlashBIOSFactory flashBiosFactory;

    public ProxyFlashBiosFactory(RedfishResourceControllerProvider resourceCtrlProvider,
                                 FlashBIOSHistoryRepository flashBIOSHistoryRepository,
                                 BMCCommandProvider bmcCmdProvider, FlashBiosConfig config,
                                 IFlashBIOSFactory flashBiosFactory) {
        this.resourceCtrlProvider = resourceCtrlProvider;
        this.flashBIOSHistoryRepository = flashBIOSHistoryRepository;
        this.bmcCmdProvider = bmcCmdProvider;
        this.config = config;
        this.flashBiosFactory = flashBiosFactory;
    }

    @Override
    public IFlashBIOS createFlashBIOS(FlashOption option) throws CreateFlashBIOSException {

        // If the flash BIOS cache is available, then FlashBIOSSnapshot is returned
        if (FlashBIOSCache.isCacheAvailable()) {
            return new FlashBIOSSnapshot();
        }

        // Any configured method other than AUTO or UNKNOWN skips all hardware detection, so a
        // wrong explicit setting is never corrected by probing.
        FlashBiosMethodEnum flashBiosMethod = config.getFlashBiosMethod();
        if (flashBiosMethod != FlashBiosMethodEnum.AUTO && flashBiosMethod != FlashBiosMethodEnum.UNKNOWN) {
            return getFlashBiosByEnum(flashBiosMethod);
        }

        // Reached when the flash BIOS method is AUTO or UNKNOWN.
        // Determine the flash BIOS type by conditions, e.g., MB model name, board ID, MB GUID

        if (isFlashBiosWithSmiSaa()) {
            return new SMIFlashBIOS(SMIFlashTypeEnum.SAA);
        }

        if (isInFlashWithSmiSumWhiteList()) {
            return new SMIFlashBIOS(SMIFlashTypeEnum.SUM);
        }

        // The option is passed on only here; the snapshot, explicit and SMI branches ignore it.
        return flashBiosFactory.createFlashBIOS(option);
    }

    /**
     * True when the upper-cased native MB model name equals a configured entry exactly, or when
     * the upper-cased board ID starts with any configured board ID after that entry is upper-cased
     * too. For example, a configured board ID "ab1" matches board "AB12" but not "XAB1".
     */
    private boolean isFlashBiosWithSmiSaa() {
        List<String> modelNamePrefixes = config.getMBModelNameFlashWithSaa();
        String modelName = HWFactory.getNativeMBModel().toUpperCase(Locale.ENGLISH);

        boolean isMbModelFlashWithSaa = modelNamePrefixes.stream()
                .anyMatch(modelName::equals);

        if (isMbModelFlashWithSaa) {
            LOGGER.info("The MB {} is flash BIOS with {}.", modelName, Consts.SAA_PRODUCT_SHORTNAME);
            return true;
        }

        // Check the board ID against the configured board ID prefixes
        List<String> boardIds = config.getBoardIdsFlashWithSaa().stream()
                .map(id -> id.toUpperCase(Locale.ENGLISH))
                .toList();

        String boardId = HWFactory.getBoardID().toUpperCase(Locale.ENGLISH);
        boolean isBoardIdFlashWithSaa = boardIds.stream().anyMatch(boardId::startsWith);

        if (isBoardIdFlashWithSaa) {
            LOGGER.info("The board ID {} is flash BIOS with {}",
                    boardId, Consts.SAA_PRODUCT_SHORTNAME);
            return true;
        }

        return false;
    }

    /**
     * Reads the GUID and reports whether it starts with any configured entry, using a
     * case-sensitive comparison. A failed read yields false, so SUM is never chosen when the BMC
     * cannot be queried.
     */
    private boolean isInFlashWithSmiSumWhiteList() {
        Optional<String> targetGUIDStringOpt = getGuidString();
        if (targetGUIDStringOpt.isEmpty()) {
            return false;
        }

        // The empty case has already returned, so the default here is never used.
        String targetGUIDString = targetGUIDStringOpt.orElse("");
        List<String> supportRHIGUIDs = config.getGUIDFlashWithSmiSumList();

        boolean isInWhitelist = supportRHIGUIDs.stream().anyMatch(targetGUIDString::startsWith);
        LOGGER.info("The MB GUID is {}. Is MB in the whitelist of Flash BIOS with SMI {}: {}",
                targetGUIDString, Consts.SUM_PRODUCT_SHORTNAME, isInWhitelist);
        return isInWhitelist;
    }

    /**
     * Sends the GUID command over the KCS interface and decodes the returned bytes as UTF-8 so
     * they can be prefix-matched against the configured strings. Any exception from the command is
     * logged and becomes an empty result instead of being thrown.
     */
    private Optional<String> getGuidString() {
        final BmcInterfaceConfig bmcConfig = BmcInterfaceConfig.custom()
                .withProtocol(BmcProtocol.KCS)
                .build();

        final GetGUIDCommand cmd =
                bmcCmdProvider.createCommand(bmcConfig, GetGUIDCommand.class);

        final byte[] targetGUID;
        try {
            targetGUID = cmd.getGUID();
        } catch (Exception e) {
            LOGGER.error("Failed to get GUID. ", e);
            return Optional.empty();
        }

        return Optional.of(new String(targetGUID, StandardCharsets.UTF_8));
    }

    private IFlashBIOS getFlashBiosByEnum(FlashBiosMethodEnum flashBiosMethod) {
        IFlashBIOS bios;
        // Maps each explicit method to its implementation. Any value without its own case,
        // including AUTO or UNKNOWN if passed in, gets the Redfish update implementation.
        switch (flashBiosMethod) {
            case SUM_SMI -> bios = new SMIFlashBIOS(SMIFlashTypeEnum.SUM);
            case SAA_SMI -> bios = new SMIFlashBIOS(SMIFlashTypeEnum.SAA);
            case SUM_RHI -> bios = new SumRHIFlashBIOS();
            case REDFISH_FLASH -> bios = new RedfishUpdateBIOS(resourceCtrlProvider, flashBIOSHistoryRepository,
                    bmcCmdProvider);
            default -> bios = new RedfishUpdateBIOS(resourceCtrlProvider, flashBIOSHistoryRepository,
                    bmcCmdProvider);
        }
        return bios;
    }
}

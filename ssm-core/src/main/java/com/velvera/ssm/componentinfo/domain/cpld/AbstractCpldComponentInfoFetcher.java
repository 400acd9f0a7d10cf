/*
 * Provides a template for reading CPLD firmware inventory over the BMC. fetch first requests the
 * BMC GUID through a GetGUIDCommand built from the shared command provider and interface config.
 * It delegates to the subclass's fetchInternal only when a GUID comes back and marks the platform
 * as AST2500 or newer. A failed GUID request is logged and treated like a legacy platform, so
 * fetch then returns an empty immutable list instead of throwing.
 */
package com.velvera.ssm.componentinfo.domain.cpld;

import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.chassis.GetGUIDCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.utilities.BMCInfoUtility;
import com.velvera.ssm.redfish.firmwareinventory.FwInventoryComponent;

import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The abstract implementation for fetching CPLD components
 */
public abstract class AbstractCpldComponentInfoFetcher {
    private final static Logger LOGGER = LoggerFactory.getLogger(AbstractCpldComponentInfoFetcher.class);

    protected final BMCCommandProvider bmcCmdProvider;
    protected final BmcInterfaceConfig bmcConfig;

    protected AbstractCpldComponentInfoFetcher(BMCCommandProvider bmcCmdProvider, BmcInterfaceConfig bmcConfig) {
        this.bmcCmdProvider = bmcCmdProvider;
        this.bmcConfig = bmcConfig;
    }

    /**
     * Callers should use this method rather than fetchInternal so that the platform check runs
     * first.
     */
    public List<FwInventoryComponent> fetch() {
        // Platforms older than AST2500 have no CPLD to report
        if (isLegacyAstPlatform()) {
            return Collections.emptyList();
        }
        return fetchInternal();
    }

    protected abstract List<FwInventoryComponent> fetchInternal();

    private boolean isLegacyAstPlatform() {
        byte[] guid = getGUID();
        // A null GUID falls through to the legacy branch, so both a command failure and a
        // pre-AST2500 GUID yield true.
        if (guid != null && !BMCInfoUtility.get().beforeAST2500(guid)) {
            return false;
        }
        LOGGER.debug("This platform does not support CPLD. {}", guid);

        return true;
    }
    private byte[] getGUID() {
        GetGUIDCommand cmd = bmcCmdProvider.createCommand(bmcConfig, GetGUIDCommand.class);
        try {
            return cmd.getGUID();
        } catch (BMCCommandRequestException e) {
            LOGGER.error("", e);

            return null;
        }
    }
}

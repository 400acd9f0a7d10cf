/*
 * Collects three raw Redfish storage contents of the context's BMC (storage, RAID and SATA) into
 * files under a Storage subfolder of the working directory, then merges the three states into one.
 */
package com.velvera.ssm.web.commands.diagnostic.handler;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.redfish.storage.StorageResourceController;
import com.velvera.ssm.sysinfo.oob.element.diskdrive.StorageEnum;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class RedfishStorageDiagHandler extends AbstractRedfishDiagHandler {

    /**
     * These file names are the StorageEnum names with ".txt" appended, so a name N gives N.txt.
     */
    static final String HA_RAID_FILE
            = StringUtil.apendStrings(StorageEnum.HARAID.getName(), ".txt");
    static final String SATA_FILE
            = StringUtil.apendStrings(StorageEnum.SATAEmbedded.getName(), ".txt");
    static final String STORAGE_FILE = "Storage.txt";
    static final String STORAGE = "Storage";

    @Override
    public IPluginState process(DiagnosticContext context) {
        StorageResourceController storageResourceCtl = ctlProvider.provide(StorageResourceController.class,
                                                                            context.getBmcConfig());

        // All three steps run in order even if one fails, because createResult turns a
        // ResourceRequestException into a written stack trace instead of throwing.
        List<IPluginState> results = new ArrayList<>();

        results.add(createResult(storageResourceCtl::getStorageResourceRawContent,
                                 Paths.get(context.getWorkingDir(), STORAGE, STORAGE_FILE).toString()));
        results.add(createResult(storageResourceCtl::getStorageRaidResourceRawContent,
                                 Paths.get(context.getWorkingDir(), STORAGE, HA_RAID_FILE).toString()));
        results.add(createResult(storageResourceCtl::getStorageSataResourceRawContent,
                                 Paths.get(context.getWorkingDir(), STORAGE, SATA_FILE).toString()));

        // The merged state is CRITICAL with the non-OK summaries joined if any step failed;
        // otherwise it is OK with an empty summary.
        return DiagHandlerUtil.createFinalOutput(results);

    }
}

package com.velvera.ssm.redfish.file;

import java.util.Optional;

/**
 * The files a BMC exported in one go (configuration, SMBIOS, BIOS settings...), as they were
 * received and unpacked into a folder.
 */
public interface IAllInOneFileExport {
    /**
     * The folder holding the exported files.
     */
    String getExportFolder();

    /**
     * The exported file whose name contains partName (e.g. "bios_fullsmbios"); empty when the
     * export holds none.
     */
    Optional<String> findFile(String partName);
}

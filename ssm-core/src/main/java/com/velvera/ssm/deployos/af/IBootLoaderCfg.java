package com.velvera.ssm.deployos.af;

import com.velvera.ssm.deployos.DeployConstants;
import com.velvera.ssm.deployos.iso.IsoInfo;

import java.io.File;
import java.io.IOException;

/**
 * This interface is answer file transparent.
 *
 */
public interface IBootLoaderCfg {
    /**
     * Extra boot loader fragments live under the config folder. The isolinux variant serves legacy
     * boot and the grub variant serves UEFI.
     */
    static final String EXTRA_BOOTLOADER_PREFIX = DeployConstants.CONFIG_FOLDER + File.separatorChar;
    static final String EXTRA_ISOLINUX_POSTFIX = "_isolinux.property";
    static final String EXTRA_GRUB_POSTFIX = "_grub.property";
    static final String BOOT_CFG_FILENAME = "BOOT.CFG";

    /**
     *
     * @param isoInfo gives the extra information for the iso currently.
     * @throws IOException
     */
    void append(IsoInfo isoInfo) throws IOException;

    /**
     * Set the corresponding installation media
     * @param aDvdPath the path of iso file.
     * @param isUEFI if the target machine is UEFI mode
     * @return current object
     * @throws IOException
     */
    IBootLoaderCfg setDvdPath(String aDvdPath, boolean isUEFI) throws IOException;

    /**
     * Write the configuration back to the boot loader file.
     * @throws IOException
     */
    void overwrite() throws IOException;

}

package com.velvera.ssm.dao.bios.internal;

import com.velvera.ssm.common.Consts;

/**
 * The tools that flash the BIOS in band through the SMI interface. The folder name is the one
 * under the BIOS folder that holds the tool, and the flash type used in exit code keys.
 */
public enum SMIFlashTypeEnum {
    SUM(Consts.SUM_PRODUCT_SHORTNAME, "sum"),
    SAA(Consts.SAA_PRODUCT_SHORTNAME, "saa");

    private final String productName;
    private final String folderName;

    SMIFlashTypeEnum(String productName, String folderName) {
        this.productName = productName;
        this.folderName = folderName;
    }

    public String getProductName() {
        return productName;
    }

    public String getFolderName() {
        return folderName;
    }

    /**
     * The executable file name on this platform.
     */
    public String getExecutable(boolean windows) {
        return windows ? folderName + ".exe" : folderName;
    }
}

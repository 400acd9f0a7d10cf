/*
 * Maps each numeric license id to a license name and a SWID object for the product key tool. The
 * ids 1 to 5 are unique, and isValidLicense and getSWIDEnum both find a constant by scanning
 * values() in order.
 */
package com.velvera.swproductkey;

import com.velvera.ssm.ipmi.productkey.exception.UnknownLicenseIdException;

import java.util.Arrays;

/**
 * The HsmSWIDEnum for Product Key tool.
 */
public enum HsmSWIDEnum {

    /**
     * The OOB license takes its SWID from OOBKey.get() when the enum is first initialised, not
     * from a SWIDEnum constant.
     */
    SFT_OOB_LIC(1, "SFT-OOB-LIC", OOBKey.get()),
    SFT_DCMS_SINGLE(2, "SFT-DCMS-SINGLE", SWIDEnum.SWID_ALL),
    SFT_SPM_LIC(3, "SFT-SPM-LIC", SWIDEnum.SWID_SPM),
    SFT_DCMS_SVC_KEY(4,"SFT-DCMS-SVC-KEY", SWIDEnum.SWID_SVC),
    SFT_SDDC_SINGLE(5, "SFT-SDDC-SINGLE", SWIDEnum.SWID_SDDC);

    private final int licenseId;
    private final String licenseName;
    private final SWIDInterface swid;

    private HsmSWIDEnum(int licenseId, String licenseName, SWIDInterface swid) {
        this.licenseId = licenseId;
        this.licenseName = licenseName;
        this.swid = swid;
    }

    public final int getLicenseId() {
        return this.licenseId;
    }

    public final String getLicenseName() {
        return this.licenseName;
    }

    public final SWIDInterface getSwid() {
        return this.swid;
    }


    /**
     * For example, id 3 matches SFT_SPM_LIC and gives true, while 0 or 6 give false.
     */
    public static boolean isValidLicense(int id){
        return Arrays.stream(HsmSWIDEnum.values()).anyMatch(hswide->{
            if (hswide.getLicenseId() == id) {
                return true;
            }
            return false;
        });
    }

    /**
     * For id 4 this returns SFT_DCMS_SVC_KEY. Because ids are unique, findFirst cannot choose
     * between matches. An unknown id throws a checked exception instead of returning null.
     */
    public static HsmSWIDEnum getSWIDEnum(int id) throws UnknownLicenseIdException {
       return Arrays.stream(HsmSWIDEnum.values()).filter(hswide->{
            if (hswide.getLicenseId() == id) {
                return true;
            }
            return false;
        }).findFirst().orElseThrow(()-> new UnknownLicenseIdException("unknown license id"));
    }
}

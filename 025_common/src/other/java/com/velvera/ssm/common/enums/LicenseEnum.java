/*
 * Maps license names to node names: each constant pairs a node name with a display name, and the
 * two static lookups match input against these strings.
 */
package com.velvera.ssm.common.enums;

public enum LicenseEnum {
    
    OOB("SFT-OOB-LIC","OOB"),
    SUM("SFT-SUM-LIC","SUM"),
    ALL("SFT-DCMS-Single","ALL"),
    CALLHOME("SFT-DCMS-CALL-HOME","DCMS-CALL-HOME"),
    SVC("SFT-DCMS-SVC-KEY","DCMS-SVC-KEY"),
    
    SDDC("SFT-SDDC-SINGLE", "SFT-SDDC-SINGLE"),
    SDLC("SFT-SDLC-NODE", "SFT-SDLC-NODE"),
    ODLC("SFT-ODLC-NODE", "SFT-ODLC-NODE");

    private final String nodeName;
    private final String swidDisplayName;

    private LicenseEnum(String aNodeName, String aSwidDisplayName)
    {
        nodeName = aNodeName;
        swidDisplayName = aSwidDisplayName;
    }

    public String getNodeName() {
        return nodeName;
    }
    

    /**
     * Returns the node name of the first constant whose enum name, display name or node name
     * equals the input, or the input unchanged if none does; for example, CALLHOME, its display
     * name and its node name all give CALLHOME's node name, while an unknown or null input comes
     * back as is.
     */
    public static String getNodeName(String productKeySwName) {
        for (LicenseEnum lic : LicenseEnum.values()) {
            if(lic.name().equals(productKeySwName) || lic.swidDisplayName.equals(productKeySwName)  || lic.nodeName.equals(productKeySwName))
            {
                return lic.getNodeName();
            }
        }
        return productKeySwName;
    }
    
    /**
     * Matches only the enum name or the node name, so a display name such as DCMS-SVC-KEY returns
     * null here even though getNodeName resolves it.
     */
    public static LicenseEnum getLicense(String aName )
    {
        for (LicenseEnum lic : LicenseEnum.values()) {
            if(lic.name().equals(aName)  || lic.nodeName.equals(aName))
            {
                return lic;
            }
        }
        return null; 
    }

}

package com.velvera.ssm.dao.storage.jbod.builder;

//This is used to identify the JBOD Platform, if you have new JBOD platform, need to add here.
public enum JBODPlatform {
    SMC946S("SMC946S"),
    SMC946E("SMC946E"),
    Unkown("Unkown");

    private String name;

    private JBODPlatform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * The first match in declaration order wins, for example "SMC946S-R" gives SMC946S. A null
     * argument throws NullPointerException.
     */
    public static JBODPlatform parse(String platform) {
        for (JBODPlatform item: JBODPlatform.values()) {
            //Prefix match: the platform string only needs to start with the name.
            if (platform.startsWith(item.name)) {
                return item;
            }
        }

        return Unkown;
    }
}

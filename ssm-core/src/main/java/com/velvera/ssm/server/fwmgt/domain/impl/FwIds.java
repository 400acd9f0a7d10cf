package com.velvera.ssm.server.fwmgt.domain.impl;

/**
 * The firmware ids a search asks about; Gson leaves out the one not set.
 */
class FwIds {
    private String bios;
    private String bmc;

    public String getBios() {
        return bios;
    }

    public void setBios(String bios) {
        this.bios = bios;
    }

    public String getBmc() {
        return bmc;
    }

    public void setBmc(String bmc) {
        this.bmc = bmc;
    }
}

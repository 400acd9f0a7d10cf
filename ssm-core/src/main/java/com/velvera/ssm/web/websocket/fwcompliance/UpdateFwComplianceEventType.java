/*
 * Kinds of compliance update event, each with a capitalised display name returned by getName.
 */
package com.velvera.ssm.web.websocket.fwcompliance;

public enum UpdateFwComplianceEventType {
    START("Start"), DONE("Done"), CANCEL("Cancel");

    private String name;

    private UpdateFwComplianceEventType(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

}

/*
 * Describes one host chosen in the discovery wizard. It holds a name, set at construction and
 * changeable later, plus a description, the hasIpmi flag, a BMC address and login, activation
 * state, uuid, validPwd and problem text. GenerateHostJob matches discovery results against
 * hostName and uuid together.
 */
package com.velvera.ssm.server.web.wizard.host;

import java.io.Serializable;

public class HostObj implements Serializable {

    private static final long serialVersionUID = -499406623019618802L;

    private String hostName;

    private String description;

    private boolean hasIpmi;

    /**
     * The three BMC strings start as the text "None" rather than null, so callers reading them
     * always get a string until a setter is given null.
     */
    private String bmcAddress = "None";

    private String bmcId = "None";

    private String bmcPwd = "None";


    /**
     * Activation state is held as a String. Its getter isActivated returns that String rather than
     * a boolean, and it is null until set.
     */
    private String isActivated;

    /**
     * Null until set. A host whose uuid stays null never matches a discovery entry in
     * GenerateHostJob, since the entry's uuid string is compared against it.
     */
    private String uuid;

    private String validPwd;

    private String problem;

    public String getBmcAddress() {
        return bmcAddress;
    }

    public void setBmcAddress(String bmcAddress) {
        this.bmcAddress = bmcAddress;
    }

    public String getBmcId() {
        return bmcId;
    }

    public void setBmcId(String bmcId) {
        this.bmcId = bmcId;
    }

    public String getBmcPwd() {
        return bmcPwd;
    }

    public void setBmcPwd(String bmcPwd) {
        this.bmcPwd = bmcPwd;
    }

    /**
     * Only hostName is set here; description, uuid, validPwd, problem and isActivated stay null,
     * and hasIpmi stays false.
     */
    public HostObj(String hostName) {
        this.hostName = hostName;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String aDescription) {
        this.description = aDescription;
    }

    public boolean isHasIpmi() {
        return hasIpmi;
    }

    public void setHasIpmi(boolean aHasIpmi) {
        this.hasIpmi = aHasIpmi;
    }

    public String isActivated() {
        return isActivated;
    }

    public void setActivated(String isActivated) {
        this.isActivated = isActivated;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getValidPwd() {
        return validPwd;
    }

    public void setValidPwd(String validPwd) {
        this.validPwd = validPwd;
    }

    public String getProblem() {
        return problem;
    }

    public void setProblem(String problem) {
        this.problem = problem;
    }

}

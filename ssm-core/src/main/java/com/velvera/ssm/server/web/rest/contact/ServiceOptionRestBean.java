/*
 * Carries a contact's service notification settings as a REST payload: four required Boolean flags
 * for the warning, critical, unknown and recovery states, plus whatever the OptionRestBean parent
 * holds. One constructor fills everything from an IContactObject. The no-arg constructor leaves
 * all four flags null for deserialization, and @NotNull validation then requires each flag to be
 * present.
 */
package com.velvera.ssm.server.web.rest.contact;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.velvera.ssm.model.server.IContactObject;

import javax.validation.constraints.NotNull;

public class ServiceOptionRestBean extends OptionRestBean {

    @NotNull
    @JsonProperty("Warning")
    private Boolean warning;

    @NotNull
    @JsonProperty("Critical")
    private Boolean critical;

    @NotNull
    @JsonProperty("Unknown")
    private Boolean unknown;

    @NotNull
    @JsonProperty("Recovery")
    private Boolean recovery;

    public ServiceOptionRestBean() { }

    /**
     * Passes the service notification period to the parent and reads the four flags from the
     * contact's service notification options; recovery takes its value from isOk.
     */
    public ServiceOptionRestBean(IContactObject aContactObject) {
        super(aContactObject.getServiceNotificationPeriod());
        this.critical = aContactObject.getServiceNotificationOptions().isCritical();
        this.warning = aContactObject.getServiceNotificationOptions().isWarning();
        this.unknown = aContactObject.getServiceNotificationOptions().isUnknown();
        this.recovery = aContactObject.getServiceNotificationOptions().isOk();
    }

    public Boolean getWarning() {
        return warning;
    }

    public void setWarning(boolean aWanring) {
        this.warning = aWanring;
    }

    public Boolean getCritical() {
        return critical;
    }

    public void setCritical(boolean aCritical) {
        this.critical = aCritical;
    }

    public Boolean getUnknown() {
        return unknown;
    }

    public void setUnknown(boolean aUnknown) {
        this.unknown = aUnknown;
    }

    public Boolean getRecovery() {
        return recovery;
    }

    public void setRecovery(boolean aRecovery) {
        this.recovery = aRecovery;
    }
}

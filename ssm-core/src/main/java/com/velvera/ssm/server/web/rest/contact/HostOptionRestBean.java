/*
 * Exposes a contact's host notification schedule and its Down and Recovery options as JSON. The
 * weekdays and the time range come from OptionRestBean.
 */
package com.velvera.ssm.server.web.rest.contact;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.velvera.ssm.common.json.JsonUtil;
import com.velvera.ssm.model.server.IContactObject;

public class HostOptionRestBean extends OptionRestBean {

    @JsonProperty("Down")
    private Boolean down;

    @JsonProperty("Recovery")
    private Boolean recovery;

    public HostOptionRestBean() {
    }

    /**
     * Reads the schedule from the host notification period. Recovery is taken from the options'
     * isUp value.
     */
    public HostOptionRestBean(IContactObject aContactObject) {
        super(aContactObject.getHostNotificationPeriod());
        this.down = aContactObject.getHostNotificationOptions().isDown();
        this.recovery = aContactObject.getHostNotificationOptions().isUp();
    }

    public Boolean getDown() {
        return down;
    }

    /**
     * The setters take primitive booleans, so they cannot set null. After the no-argument
     * constructor, the getters return null until a setter runs.
     */
    public void setDown(boolean aDown) {
        this.down = aDown;
    }

    public Boolean getRecovery() {
        return recovery;
    }

    public void setRecovery(boolean aRecovery) {
        this.recovery = aRecovery;
    }

    @Override
    public String toString() {
        return JsonUtil.toJson(this);
    }
}

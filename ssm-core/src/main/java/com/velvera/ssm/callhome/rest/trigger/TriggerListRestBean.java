/*
 * Binds the PUT body for trigger settings: the JSON object's "TriggerSettings" array fills the
 * list.
 */
package com.velvera.ssm.callhome.rest.trigger;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

@JsonFilter("fieldsFilter")
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TriggerListRestBean implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The controller answers 400 when this list is null or empty.
	 */
	@JsonProperty(value = "TriggerSettings")
    private List<TriggerRestBean> triggerSettings;

    public List<TriggerRestBean> getTriggerSettings() {
        return triggerSettings;
    }

    public void setTriggerSettings(List<TriggerRestBean> triggerSettings) {
        this.triggerSettings = triggerSettings;
    }
}

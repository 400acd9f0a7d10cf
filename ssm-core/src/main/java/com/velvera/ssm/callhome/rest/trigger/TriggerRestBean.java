/*
 * Describes one trigger at one level. It is a row of the settings GET and also an element of the
 * PUT body's TriggerSettings array. On PUT, the controller reads only Key, Level and the three
 * flags; Name and Type are ignored. A null flag is saved as false.
 */
package com.velvera.ssm.callhome.rest.trigger;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonFilter("fieldsFilter")
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TriggerRestBean implements Serializable {

	private static final long serialVersionUID = 1L;

	@JsonProperty(value = "Type")
    private String type;

    @JsonProperty(value = "Name")
    private String name;

    /**
     * On PUT, a key that the device does not support makes the whole row be skipped silently.
     */
    @JsonProperty(value = "Key")
    private String key;

    /**
     * On PUT this must be exactly "Local Administrator" or "Velvera Service". Any other value
     * for a supported key gives 400.
     */
    @JsonProperty(value = "Level")
    private String level;

    /**
     * ALWAYS overrides the class-level NON_NULL, so each of the three flags is written even when
     * null, unlike Type, Name, Key and Level.
     */
    @JsonProperty(value = "Error")
    @JsonInclude(JsonInclude.Include.ALWAYS)
    private Boolean error;

    @JsonProperty(value = "Critical")
    @JsonInclude(JsonInclude.Include.ALWAYS)
    private Boolean critical;

    @JsonProperty(value = "Warning")
    @JsonInclude(JsonInclude.Include.ALWAYS)
    private Boolean warning;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public Boolean getError() {
        return error;
    }

    public void setError(Boolean error) {
        this.error = error;
    }

    public Boolean getCritical() {
        return critical;
    }

    public void setCritical(Boolean crirical) {
        this.critical = crirical;
    }

    public Boolean getWarning() {
        return warning;
    }

    public void setWarning(Boolean warnning) {
        this.warning = warnning;
    }
}

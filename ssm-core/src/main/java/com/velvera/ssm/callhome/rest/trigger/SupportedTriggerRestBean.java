/*
 * Holds one response row of the supported-triggers GET: a trigger's name, type and key, plus the
 * level label and visibility flags from one of its severity settings. Jackson writes each field
 * under its PascalCase JsonProperty name and drops null fields. Serialization also passes through
 * the property filter registered as "fieldsFilter".
 */
package com.velvera.ssm.callhome.rest.trigger;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.velvera.ssm.common.json.JsonUtil;

import java.io.Serializable;

@JsonFilter("fieldsFilter")
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SupportedTriggerRestBean implements Serializable {

	private static final long serialVersionUID = -2764965581822647891L;

	@JsonProperty(value = "Type")
    private String type;

    @JsonProperty(value = "Name")
    private String name;

    @JsonProperty(value = "Key")
    private String key;

    /**
     * Holds "Local Administrator" or "Velvera Service", as produced by convertLevelConst.
     */
    @JsonProperty(value = "Level")
    private String level;

    /**
     * The three visibility flags are copied from the same severity setting as Level, so all four
     * fields always describe one level.
     */
    @JsonProperty(value = "IsErrorVisible")
    private Boolean isErrorVisible;

    @JsonProperty(value = "IsWarningVisible")
    private Boolean isWarningVisible;

    @JsonProperty(value = "IsCriticalVisible")
    private Boolean isCriticalVisible;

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

    public Boolean getIsErrorVisible() {
        return isErrorVisible;
    }

    public void setIsErrorVisible(Boolean isErrorVisible) {
        this.isErrorVisible = isErrorVisible;
    }

    public Boolean getIsWarningVisible() {
        return isWarningVisible;
    }

    public void setIsWarningVisible(Boolean isWarningVisible) {
        this.isWarningVisible = isWarningVisible;
    }

    public Boolean getIsCriticalVisible() {
        return isCriticalVisible;
    }

    public void setIsCriticalVisible(Boolean isCriticalVisible) {
        this.isCriticalVisible = isCriticalVisible;
    }

    /**
     * The text form is whatever JsonUtil.toJson produces for this bean, not a field-by-field
     * string.
     */
    @Override
    public String toString() {return JsonUtil.toJson(this);}
}

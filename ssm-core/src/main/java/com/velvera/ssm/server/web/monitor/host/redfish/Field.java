package com.velvera.ssm.server.web.monitor.host.redfish;

import java.io.Serializable;

/**
 * One BMC setting as edited in the service arguments: its category, its label within the
 * category, the value as text and the Java type the value stands for.
 */
public class Field implements Serializable {
    private static final long serialVersionUID = 1L;

    private String category;
    private String label;
    private String value;
    private Class<?> valueType;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Class<?> getValueType() {
        return valueType;
    }

    public void setValueType(Class<?> valueType) {
        this.valueType = valueType;
    }

    @Override
    public String toString() {
        return "Field [category=" + category + ", label=" + label + ", value=" + value + "]";
    }
}

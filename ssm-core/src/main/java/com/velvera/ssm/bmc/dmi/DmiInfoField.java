package com.velvera.ssm.bmc.dmi;

/**
 * One DMI item: its category and label (which name a DmiItemEnum), its value as text, the SMBIOS
 * type handle it was read with, and whether it is to be reset to the factory default.
 */
public class DmiInfoField {
    private String category;
    private String label;
    private String value;
    private byte[] typeHandle;
    private boolean resetToFactory;

    public DmiInfoField() {
    }

    public DmiInfoField(String category, String label, String value, byte[] typeHandle) {
        this.category = category;
        this.label = label;
        this.value = value;
        this.typeHandle = typeHandle;
    }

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

    public byte[] getTypeHandle() {
        return typeHandle;
    }

    public void setTypeHandle(byte[] typeHandle) {
        this.typeHandle = typeHandle;
    }

    public boolean isResetToFactory() {
        return resetToFactory;
    }

    public void setResetToFactory(boolean resetToFactory) {
        this.resetToFactory = resetToFactory;
    }
}

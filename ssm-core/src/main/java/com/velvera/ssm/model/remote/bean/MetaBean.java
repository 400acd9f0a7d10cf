package com.velvera.ssm.model.remote.bean;

/**
 * Describes one column of a DataBean: the key of the value in each row map and the label shown
 * for it.
 */
public class MetaBean {

    private String name;

    private String displayName;

    /**
     * One of the MetaTypeDefinition codes; INTEGER columns are right-aligned by the table view.
     */
    private int type = MetaTypeDefinition.STRING;

    public MetaBean() {
    }

    public MetaBean(String name, String displayName) {
        this.name = name;
        this.displayName = displayName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return name + "(" + displayName + ")";
    }
}

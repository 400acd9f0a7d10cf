/*
 * Firmware package record that adds id, path, size, platform and designation to Package, all
 * stored as strings. Each of these getters turns a null field into an empty string, while the
 * setters store values as given.
 */
package com.velvera.ssm.domain.fwmgt;

import java.util.Objects;

/**
 * firmware package for firmware management service
 */
public class FwPackage extends Package {
    
    private String fwId;

    private String path;
    
    private String size;

    private String platform;

    private String designation;

    public String getFwId() {
        // Objects.toString uses the fallback only for null; an empty string set explicitly comes
        // back unchanged.
        return Objects.toString(fwId, "");
    }

    public void setFwId(String fwId) {
        this.fwId = fwId;
    }

   public String getPath() {
        return Objects.toString(path, "");
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSize() {
        return Objects.toString(size, "");
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getPlatform() {
        return Objects.toString(platform, "");
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getDesignation() {
        return Objects.toString(designation, "");
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }
}

/*
 * Describes one non-bundle firmware item inside a package for the REST package description, and is
 * filled by GetPackageDescriptionsPresenter. Unlike PackageDescriptionRestBean, it has no filter
 * id and no NON_NULL rule of its own, so null fields follow the ObjectMapper's default inclusion.
 */
package com.velvera.ssm.server.web.rest.fwmgt;

import com.fasterxml.jackson.annotation.JsonProperty;

public class PackageDescriptionContentRestBean {

    /**
     * Type name produced by convertPackageType in the presenter, or UNKNOWN for a type it does not
     * list.
     */
    @JsonProperty("FwType")
    private String fwType;
    @JsonProperty("FwID")
    private String fwID;
    /**
     * Path of the item inside the package, given in place of the file name that top-level packages
     * carry.
     */
    @JsonProperty("Path")
    private String path;
    @JsonProperty("BuiltDate")
    private String builtDate;
    @JsonProperty("Version")
    private String version;
    /**
     * Release note URL, copied from the item's getReleaseNoteUrl.
     */
    @JsonProperty("ReleaseNote")
    private String releaseNote;
    @JsonProperty("Platform")
    private String platform;
    @JsonProperty("Designation")
    private String designation;
    /**
     * Size kept as text, as the item supplies it.
     */
    @JsonProperty("Size")
    private String size;

    public String getFwType() {
        return fwType;
    }

    public void setFwType(String fwType) {
        this.fwType = fwType;
    }

    public String getFwID() {
        return fwID;
    }

    public void setFwID(String fwID) {
        this.fwID = fwID;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getBuiltDate() {
        return builtDate;
    }

    /**
     * The parameter is named buildDate but it sets builtDate, which is written as BuiltDate.
     */
    public void setBuiltDate(String buildDate) {
        this.builtDate = buildDate;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getReleaseNote() {
        return releaseNote;
    }

    public void setReleaseNote(String releaseNote) {
        this.releaseNote = releaseNote;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

}

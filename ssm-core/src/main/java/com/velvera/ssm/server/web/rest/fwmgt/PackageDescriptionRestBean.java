/*
 * Describes one package in a firmware compliance's update queue for REST, and is filled by
 * GetPackageDescriptionsPresenter. Null fields are left out of the JSON. The fieldsFilter id means
 * the ObjectMapper must provide a filter under that name. A package with contents gets a Contents
 * list and no Size, ReleaseNote, FwID, Platform or Designation. A package without contents gets
 * those fields and no Contents.
 */
package com.velvera.ssm.server.web.rest.fwmgt;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonFilter("fieldsFilter")
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PackageDescriptionRestBean {

    /**
     * One of BIOS, BMC, BUNDLE, MCU_CAPSULE or UNKNOWN, as mapped by the presenter.
     */
    @JsonProperty("FwType")
    private String fwType;
    @JsonProperty("FwID")
    private String fwID;
    /**
     * The package's file name, set for every package, whether or not it has contents.
     */
    @JsonProperty("FileName")
    private String fileName;
    @JsonProperty("BuiltDate")
    private String builtDate;
    @JsonProperty("Version")
    private String version;
    @JsonProperty("ReleaseNote")
    private String releaseNote;
    /**
     * Copied from the package as given; the presenter does not check it.
     */
    @JsonProperty("ImageUrl")
    private String imageUrl;
    @JsonProperty("Platform")
    private String platform;
    @JsonProperty("Designation")
    private String designation;
    /**
     * Set only for packages without contents; for the others the item sizes sit in Contents.
     */
    @JsonProperty("Size")
    private String size;
    /**
     * Holds only the package's non-bundle children. It can be an empty list when every child is a
     * bundle, and it is still written then because it is not null.
     */
    @JsonProperty("Contents")
    private List<PackageDescriptionContentRestBean> contentList;
    /**
     * The bare digest value unwrapped from JSON by the presenter, or absent when the package has
     * none.
     */
    @JsonProperty("Digest")
    private String digest;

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

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getBuiltDate() {
        return builtDate;
    }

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

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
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

    public List<PackageDescriptionContentRestBean> getContentList() {
        return contentList;
    }

    public void setContentList(List<PackageDescriptionContentRestBean> contentList) {
        this.contentList = contentList;
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

}

/*
 * Base record for packages: a PackageType, a hash, file name, build date, version, image and
 * release-note links, and a note. Most getters turn null into an empty string through
 * Objects.toString, but getType and getHashcode return the raw field and can yield null.
 */
package com.velvera.ssm.domain.fwmgt;

import com.velvera.ssm.domain.fwmgt.compliance.PackageType;

import java.util.Objects;

public class Package {

    private PackageType type;
    
    private String hashcode;
    
    private String fileName;
    
    private String builtDate;
    
    private String version;
    
    private String imageUrl;
    
    private String releaseNoteUrl;
    
    private String note;
    
    public PackageType getType() {
        return type;
    }

    public void setType(PackageType type) {
        this.type = type;
    }

    /**
     * Unlike the other string getters, this one has no empty-string fallback.
     */
    public String getHashcode() {
        return hashcode;
    }

    public void setHashcode(String hashcode) {
        this.hashcode = hashcode;
    }
    
    public String getFileName() {
        return Objects.toString(fileName, "");
    }
    
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
    
    /**
     * builtDate is kept as plain text, so its format is whatever the setter was given; no parsing
     * happens here.
     */
    public String getBuiltDate() {
        return Objects.toString(builtDate, "");
    }
    
    public void setBuiltDate(String builtDate) {
        this.builtDate = builtDate;
    }
    
    public String getVersion() {
        return Objects.toString(version, "");
    }
    
    public void setVersion(String version) {
        this.version = version;
    }
    
    public String getImageUrl() {
        return Objects.toString(imageUrl, "");
    }
    
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
    
    public String getReleaseNoteUrl() {
        return Objects.toString(releaseNoteUrl, "");
    }
    
    public void setReleaseNoteUrl(String releaseNoteUrl) {
        this.releaseNoteUrl = releaseNoteUrl;
    }
    
    public String getNote() {
        return Objects.toString(note, "");
    }
    
    public void setNote(String note) {
        this.note = note;
    }
}

package com.velvera.ssm.server.fwmgt.domain.impl;

import com.google.gson.annotations.SerializedName;

import java.util.Optional;

/**
 * One firmware image listed in the image metadata of a bundle package, as returned by the
 * firmware search service (read with Gson). Size, platform and designation may be absent.
 */
class FwContentsResponse {
    private String type;
    private String fwId;
    private String path;
    private String builtDate;
    private String version;
    private String releaseNote;
    @SerializedName(value = "SHA256", alternate = {"sha256"})
    private String sha256;
    private String size;
    private String platform;
    private String designation;

    public String getType() {
        return type;
    }

    public String getFwId() {
        return fwId;
    }

    public String getPath() {
        return path;
    }

    public String getBuiltDate() {
        return builtDate;
    }

    public String getVersion() {
        return version;
    }

    public String getReleaseNote() {
        return releaseNote;
    }

    public String getSHA256() {
        return sha256;
    }

    public Optional<String> getSize() {
        return Optional.ofNullable(size);
    }

    public Optional<String> getPlatform() {
        return Optional.ofNullable(platform);
    }

    public Optional<String> getDesignation() {
        return Optional.ofNullable(designation);
    }
}

/*
 * Gson target for a firmware search result: a list of packages, each with its firmware id, file
 * name, version, image URL and digest. getPackages never returns null, and the size, platform and
 * designation that may be absent come back as Optional values.
 */
package com.velvera.ssm.server.fwmgt.domain.impl;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

/**
 * One firmware found by the firmware search service (read with Gson), with its packages.
 */
class FwResponse {
    /**
     * Null when the JSON omits the field; getPackages turns that into an empty list.
     */
    private List<FwPackageResponse> packages;

    public List<FwPackageResponse> getPackages() {
        return packages == null ? Collections.emptyList() : packages;
    }

    static class FwPackageResponse {
        private String type;
        private String fwId;
        private String fileName;
        private String builtDate;
        private String version;
        private String imageUrl;
        private String releaseNote;
        private String note;
        /**
         * Either key spelling, "SHA256" or "sha256", fills this field.
         */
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

        public String getFileName() {
            return fileName;
        }

        public String getBuiltDate() {
            return builtDate;
        }

        public String getVersion() {
            return version;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getReleaseNote() {
            return releaseNote;
        }

        public String getNote() {
            return note;
        }

        public String getSHA256() {
            return sha256;
        }

        /**
         * Empty when the JSON omits size; the value stays the string as received, with no parsing.
         */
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
}

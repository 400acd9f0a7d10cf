/*
 * Gson target for a bundle search result. Its getters never hand back a null package list or null
 * image contents; a missing list comes back empty instead.
 */
package com.velvera.ssm.server.fwmgt.domain.impl;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

/**
 * One bundle found by the firmware search service (read with Gson): its packages, each with
 * the image metadata listing the firmware it contains.
 */
class BundleResponse {
    /**
     * Null when the JSON has no packages field, since Gson fills fields by reflection and this
     * class has no setter.
     */
    private List<BundlePackageResponse> packages;

    public List<BundlePackageResponse> getPackages() {
        return packages == null ? Collections.emptyList() : packages;
    }

    static class BundlePackageResponse {
        private String type;
        private String fileName;
        private String builtDate;
        private String version;
        private String imageUrl;
        private String releaseNote;
        private String note;
        /**
         * Accepts the digest under either the "SHA256" or the "sha256" key in the JSON.
         */
        @SerializedName(value = "SHA256", alternate = {"sha256"})
        private String sha256;
        private ImageMetadata imageMetadata;

        public String getType() {
            return type;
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
         * Never returns null. A missing metadata yields a fresh empty ImageMetadata, and a null
         * contents list is replaced on the stored object, so later calls see the same empty list.
         */
        public ImageMetadata getImageMetadata() {
            if (imageMetadata == null) {
                ImageMetadata empty = new ImageMetadata();
                empty.setContents(Collections.emptyList());
                return empty;
            }
            if (imageMetadata.getContents() == null) {
                imageMetadata.setContents(Collections.emptyList());
            }
            return imageMetadata;
        }
    }
}

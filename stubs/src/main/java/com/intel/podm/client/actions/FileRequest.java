/*
 * Stand-in for the Intel Pod Manager (PODM) Redfish client library, which no registry serves.
 * Only the members the project calls; written from its callers.
 */
package com.intel.podm.client.actions;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Body of a file import/export action: where the file is and how to fetch it.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class FileRequest {
    @JsonProperty("ImageURI")
    private String imageUri;

    @JsonProperty("TransferProtocol")
    private String transferProtocol;

    @JsonProperty("AuthToken")
    private String authToken;

    public String getImageUri() {
        return imageUri;
    }

    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }

    public String getTransferProtocol() {
        return transferProtocol;
    }

    public void setTransferProtocol(Object transferProtocol) {
        this.transferProtocol = transferProtocol == null ? null : transferProtocol.toString();
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }
}

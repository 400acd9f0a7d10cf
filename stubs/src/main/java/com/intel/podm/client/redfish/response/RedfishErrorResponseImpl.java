/*
 * Stand-in for the Intel Pod Manager (PODM) Redfish client library, which no registry serves.
 * Only the members the project calls; written from its callers.
 */
package com.intel.podm.client.redfish.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.common.types.redfish.RedfishErrorResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Jackson mapping of a Redfish error body.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RedfishErrorResponseImpl implements RedfishErrorResponse, RedfishResponseBody {
    @JsonProperty("error")
    private ErrorImpl error = new ErrorImpl();

    @Override
    public Error getError() {
        return error;
    }

    @Override
    public String toString() {
        return String.valueOf(error);
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ErrorImpl implements Error {
        @JsonProperty("code")
        private String code;

        @JsonProperty("message")
        private String message;

        @JsonProperty("@Message.ExtendedInfo")
        private List<ExtendedInfoImpl> extendedInfo = new ArrayList<>();

        @Override
        public String getCode() {
            return code;
        }

        @Override
        public String getMessage() {
            return message;
        }

        @Override
        public List<ExtendedInfo> getExtendedInfo() {
            return extendedInfo == null ? new ArrayList<>() : new ArrayList<>(extendedInfo);
        }

        @Override
        public String toString() {
            return code + ": " + message + " " + extendedInfo;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ExtendedInfoImpl implements Error.ExtendedInfo {
        @JsonProperty("MessageId")
        private String messageId;

        @JsonProperty("Message")
        private String message;

        @JsonProperty("Severity")
        private String severity;

        @JsonProperty("Resolution")
        private String resolution;

        @JsonProperty("RelatedProperties")
        private List<String> relatedProperties = new ArrayList<>();

        @Override
        public String getMessageId() {
            return messageId;
        }

        @Override
        public String getMessage() {
            return message;
        }

        @Override
        public String getSeverity() {
            return severity;
        }

        @Override
        public String getResolution() {
            return resolution;
        }

        @Override
        public List<String> getRelatedProperties() {
            return relatedProperties;
        }

        @Override
        public String toString() {
            return messageId + ": " + message;
        }
    }
}

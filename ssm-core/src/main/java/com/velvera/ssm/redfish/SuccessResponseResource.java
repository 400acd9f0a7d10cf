/*
 * Maps a Redfish success reply for Jackson. Both levels ignore unknown properties, so extra vendor
 * fields do not fail parsing.
 */
package com.velvera.ssm.redfish;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;

/**
 * The body of a Redfish success reply: {"Success": {"code", "message", "@Message.ExtendedInfo"}}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SuccessResponseResource {
    /**
     * Null when the reply has no "Success" object, so callers check it before reading the code or
     * message.
     */
    @JsonProperty("Success")
    private Success success;

    public Success getSuccess() {
        return success;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Success {
        @JsonProperty("code")
        private String code;

        @JsonProperty("message")
        private String message;

        /**
         * Kept as a raw JsonNode tree because its shape is not fixed here; callers walk it
         * themselves.
         */
        @JsonProperty("@Message.ExtendedInfo")
        private JsonNode extendedInfo;

        public String getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public JsonNode getExtendedInfo() {
            return extendedInfo;
        }
    }
}

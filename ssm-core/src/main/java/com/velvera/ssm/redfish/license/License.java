package com.velvera.ssm.redfish.license;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A BMC license key in its JSON form: the product key, which carries the node (what the license is
 * and when it was created) and its signature. Reading a key checks nothing; the BMC verifies the
 * signature when the key is activated.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class License {
    @JsonProperty("ProductKey")
    private ProductKey productKey;

    public ProductKey getProductKey() {
        return productKey;
    }

    public void setProductKey(ProductKey productKey) {
        this.productKey = productKey;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ProductKey {
        @JsonProperty("Node")
        private Node node;

        @JsonProperty("Signature")
        private String signature;

        public Node getNode() {
            return node;
        }

        public void setNode(Node node) {
            this.node = node;
        }

        public String getSignature() {
            return signature;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Node {
        @JsonProperty("LicenseID")
        private String licenseID;

        @JsonProperty("LicenseName")
        private String licenseName;

        @JsonProperty("CreateDate")
        private String createDate;

        public String getLicenseID() {
            return licenseID;
        }

        public void setLicenseID(String licenseID) {
            this.licenseID = licenseID;
        }

        public String getLicenseName() {
            return licenseName;
        }

        public void setLicenseName(String licenseName) {
            this.licenseName = licenseName;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }
    }
}

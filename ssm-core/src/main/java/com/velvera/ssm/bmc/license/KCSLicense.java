/*
 * Models a license payload as a three-level object tree for Jackson: KCSLicense holds a
 * ProductKey, which holds the signature and a Node carrying the license ID, name and creation
 * date. The static createLicense builds the whole tree in one call from four strings. The public
 * no-argument constructors and setters let Jackson build the same tree when reading JSON. The
 * @JsonProperty annotations on the private fields set the capitalized JSON key names, such as
 * ProductKey, Node and Signature.
 */
package com.velvera.ssm.bmc.license;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The license payload.
 */
public class KCSLicense {
    public KCSLicense() {
    }

    /**
     * Renames the JSON key to ProductKey; the getter and setter share this field's implicit name,
     * so Jackson treats all three as one property.
     */
    @JsonProperty("ProductKey")
    private ProductKey productKey;

    public ProductKey getProductKey() {
        return productKey;
    }

    public void setProductKey(ProductKey productKey) {
        this.productKey = productKey;
    }

    /**
     * Create a KCSLicense
     *
     * @param signature   The license signature
     * @param licenseID   The unique identifier of the license
     * @param licenseName The name of the license
     * @param createDate  The creation date of the license
     * @return            The license payload
     */
    public static KCSLicense createLicense(
        String signature,
        String licenseID,
        String licenseName,
        String createDate
    ){
        // Values are stored exactly as given, with no checks, so a null argument leaves the
        // matching field null.
        ProductKey pk = new ProductKey();
        pk.setSignature(signature);
        Node node = new Node();
        node.setLicenseID(licenseID);
        node.setLicenseName(licenseName);
        node.setCreateDate(createDate);
        pk.setNode(node);

        // The outer object is created only after the nested ProductKey and Node are filled, so the
        // returned license is complete.
        KCSLicense license = new KCSLicense();
        license.setProductKey(pk);
        return license;
    }

    public static class ProductKey {
        public ProductKey() {
        }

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

    public static class Node {

        public Node() {
        }

        /**
         * The JSON key keeps the same "ID" capitalization as the Java field name.
         */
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

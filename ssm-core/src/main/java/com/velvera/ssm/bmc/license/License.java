/*
 * Holds the same three-level license tree as KCSLicense, with a ProductKey carrying the signature
 * and a Node carrying the license ID, name and creation date. None of its fields are annotated, so
 * the names it maps to depend on whatever serializer defaults are in use.
 * QueryLicenseCommand.queryKey returns a list of these objects. createLicense fills every level
 * from four strings in one call, while the no-argument constructors and setters let the tree be
 * built step by step.
 */
package com.velvera.ssm.bmc.license;

public class License {
    public License() {
    }

    private ProductKey productKey;

    public ProductKey getProductKey() {
        return productKey;
    }

    public void setProductKey(ProductKey productKey) {
        this.productKey = productKey;
    }

    /**
     * Each call creates new ProductKey and Node objects, so two returned licenses never share
     * nested state.
     */
    public static License createLicense(
        String signature,
        String licenseID,
        String licenseName,
        String createDate
    ){
        ProductKey pk = new ProductKey();
        pk.setSignature(signature);
        Node node = new Node();
        node.setLicenseID(licenseID);
        node.setLicenseName(licenseName);
        node.setCreateDate(createDate);
        pk.setNode(node);

        License license = new License();
        license.setProductKey(pk);
        return license;
    }

    /**
     * Without annotations, this nested class is exposed under its default property names rather
     * than the capitalized keys used by KCSLicense.
     */
    public static class ProductKey {
        public ProductKey() {
        }

        private Node node;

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

        private String licenseID;
        private String licenseName;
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

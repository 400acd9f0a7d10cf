package com.velvera.ssm.bmc.license;

import java.util.Arrays;
import java.util.Objects;

/**
 * The information required to activate a license.
 */
public class HsmKeyInfo implements KeyInfo {
    /**
     * KeyInfo extends Serializable, so this value stays fixed while the serialized field layout
     * stays compatible. Change it only when that layout breaks.
     */
    private static final long serialVersionUID = 1L;

    /**
     * No setter or constructor checks the documented IP and MAC formats. Any string, including
     * null or empty, is stored as given.
     */
    private String ip;
    private String mac;
    private String licenseId;
    private String licenseName;
    private String signature;
    private String createDate;

    /**
     * Constructor
     */
    public HsmKeyInfo() {}

    /**
     * Constructor
     *
     * @param ip           The IP address in the format Aaa.Bbb.Ccc.Ddd
     * @param mac           The MAC address in the format Aa:Bb:Cc:Dd:Ee:Ff
     * @param licenseId     The license ID.
     * @param licenseName   The license name.
     * @param signature     The license signature.
     * @param createDate    The license created date.
     */
    public HsmKeyInfo(String ip, String mac, String licenseId, String licenseName, String signature, String createDate) {
        this.ip = ip;
        this.mac = mac;
        this.signature = signature;
        this.licenseId = licenseId;
        this.licenseName = licenseName;
        this.createDate = createDate;
    }

    /**
     * @return The IP address in the format Aaa.Bbb.Ccc.Ddd
     */
    @Override
    public String getIp() {
        return this.ip;
    }

    /**
     * @param ip The IP address in the format Aaa.Bbb.Ccc.Ddd
     * @return The object its self.
     */
    @Override
    public HsmKeyInfo setIp(String ip) {
        // Setters return this so calls can be chained. The return type narrows KeyInfo's to
        // HsmKeyInfo, so chained calls keep the HSM-only setters.
        this.ip = ip;
        return this;
    }

    /**
     * @return The MAC address in the format Aa:Bb:Cc:Dd:Ee:Ff
     */
    @Override
    public String getMac() {
        return this.mac;
    }

    /**
     * @param mac The MAC address in the format Aa:Bb:Cc:Dd:Ee:Ff
     * @return The object its self.
     */
    @Override
    public HsmKeyInfo setMac(String mac) {
        this.mac = mac;
        return this;
    }

    /**
     * @return The license signature.
     */
    public String getSignature() {
        return this.signature;
    }

    /**
     * @param signature The license signature.
     * @return The object its self.
     */
    public HsmKeyInfo setSignature(String signature) {
        this.signature = signature;
        return this;
    }

    /**
     * @return The license ID.
     */
    public String getLicenseId() {
        return this.licenseId;
    }

    /**
     * @param licenseId The license ID.
     * @return The object its self.
     */
    public HsmKeyInfo setLicenseId(String licenseId) {
        this.licenseId = licenseId;
        return this;
    }

    /**
     * @return The license name.
     */
    public String getLicenseName() {
        return this.licenseName;
    }

    /**
     * @param licenseName The license name.
     * @return The object its self.
     */
    public HsmKeyInfo setLicenseName(String licenseName) {
        this.licenseName = licenseName;
        return this;
    }

    /**
     * @return The license created date.
     */
    public String getCreateDate() {
        return this.createDate;
    }

    /**
     * @param createDate The license created date.
     * @return The object its self.
     */
    public HsmKeyInfo setCreateDate(String createDate) {
        this.createDate = createDate;
        return this;
    }

    /**
     * All six fields are compared null-safely, so two instances with every field null are equal.
     * The instanceof test lets a subclass instance compare equal to this one.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        if (! (obj instanceof HsmKeyInfo)) {
            return false;
        }

        HsmKeyInfo other = (HsmKeyInfo) obj;

        if (! Objects.equals(this.ip, other.ip)) {
            return false;
        }

        if (! Objects.equals(this.mac, other.mac)) {
            return false;
        }

        if (! Objects.equals(this.signature, other.signature)) {
            return false;
        }

        if (! Objects.equals(this.licenseId, other.licenseId)) {
            return false;
        }

        if (! Objects.equals(this.licenseName, other.licenseName)) {
            return false;
        }

        if (! Objects.equals(this.createDate, other.createDate)) {
            return false;
        }

        return true;
    }

    /**
     * This must hash exactly the fields that equals compares. A field added to one method must be
     * added to the other, or equal keys could land in different hash buckets.
     */
    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[] {
            this.ip, this.mac, this.signature, this.licenseId, this.licenseName, this.createDate
        });
    }
}

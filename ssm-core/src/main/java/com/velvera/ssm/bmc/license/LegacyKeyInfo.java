package com.velvera.ssm.bmc.license;

import java.util.Arrays;
import java.util.Objects;

/**
 * The information required to activate a license.
 */
public class LegacyKeyInfo implements KeyInfo {
    /**
     * The serialized form is tied to the mac, key and ip fields. Keep this value fixed unless that
     * layout changes incompatibly.
     */
    private static final long serialVersionUID = 1L;

    private String mac;
    /**
     * This class carries a single license key string, while HsmKeyInfo splits the license into
     * signature, ID, name and date.
     */
    private String key;
    private String ip;

    /**
     * Constructor
     */
    public LegacyKeyInfo() {}

    /**
     * Constructor
     *
     * @param ip  The IP address in the format Aaa.Bbb.Ccc.Ddd
     * @param mac The MAC address in the format Aa:Bb:Cc:Dd:Ee:Ff
     * @param key The license key
     */
    public LegacyKeyInfo(String ip, String mac, String key) {
        this.ip = ip;
        this.mac = mac;
        this.key = key;
    }

    /**
     * @return The MAC address in the format Aa:Bb:Cc:Dd:Ee:Ff
     */
    @Override
    public String getMac() {
        return mac;
    }

    /**
     * @param mac The MAC address in the format Aa:Bb:Cc:Dd:Ee:Ff
     * @return The object its self.
     */
    @Override
    public LegacyKeyInfo setMac(String mac) {
        this.mac = mac;
        return this;
    }

    /**
     * @return The license key
     */
    public String getKey() {
        return key;
    }

    /**
     * @param key The license key
     * @return The object its self.
     */
    public LegacyKeyInfo setKey(String key) {
        this.key = key;
        return this;
    }

    /**
     * @return The IP address in the format Aaa.Bbb.Ccc.Ddd
     */
    @Override
    public String getIp() {
        return ip;
    }

    /**
     * @param ip The IP address in the format Aaa.Bbb.Ccc.Ddd
     * @return The object its self.
     */
    @Override
    public LegacyKeyInfo setIp(String ip) {
        this.ip = ip;
        return this;
    }

    /**
     * The instanceof test means a LegacyKeyInfo never equals an HsmKeyInfo, even when both hold
     * the same ip and mac.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        if (!(obj instanceof LegacyKeyInfo)) {
            return false;
        }
        LegacyKeyInfo other = (LegacyKeyInfo) obj;
        if (!Objects.equals(ip, other.ip)) {
            return false;
        }

        if (!Objects.equals(key, other.key)) {
            return false;
        }

        if (!Objects.equals(mac, other.mac)) {
            return false;
        }

        return true;
    }

    /**
     * This hashes the same three fields that equals compares. Keep the two methods in step if a
     * field is added.
     */
    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[] { ip, key, mac });
    }
}

package com.velvera.ssm.bmc.license;

import java.io.Serializable;

/**
 * The information required to activate a license.
 */
public interface KeyInfo extends Serializable {
    /**
     * @return The MAC address in the format Aa:Bb:Cc:Dd:Ee:Ff
     */
    String getMac();

    /**
     * @param mac The MAC address in the format Aa:Bb:Cc:Dd:Ee:Ff
     * @return The object its self.
     */
    KeyInfo setMac(String mac);

    /**
     * @return The IP address in the format Aaa.Bbb.Ccc.Ddd
     */
    String getIp();

    /**
     * @param ip The IP address in the format Aaa.Bbb.Ccc.Ddd
     * @return The object its self.
     */
    KeyInfo setIp(String ip);
}

/*
 * Builds one row of BMC values from an SsmIPMI session and an optional NodeManagerCommand.
 * createValues reads the Node Manager versions first, then the LAN IP and MAC. It then assembles a
 * fixed-position array from the IPMI version, firmware name and version, Redfish and CPLD versions
 * and GUID, padding the remaining columns with empty strings. Each stage fails on its own: a Node
 * Manager or LAN error is logged and leaves that stage's defaults, while an error during assembly
 * yields null.
 */
package com.velvera.ssm.sysinfo.oob.element;

import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.ipmi.LanConfiguration;
import com.velvera.ssm.ipmi.LanConfigurationEnum;
import com.velvera.ssm.ipmi.SsmIPMI;
import com.velvera.ssm.ipmi.nm.NMException;
import com.velvera.ssm.ipmi.nm.NodeManagerCommand;
import com.velvera.ssm.ipmi.util.LoggerUtil;
import com.velvera.ssm.sysinfo.element.ipmi.impl.AstractIPMIInfoImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
* Collect the BMC information via IPMI
*
*/
public class BmcInfoSSMImpl extends AstractIPMIInfoImpl {
    private static Logger logger = LoggerFactory.getLogger(BmcInfoSSMImpl.class);

    private SsmIPMI mSsmIpmi = null;
    private NodeManagerCommand mNmc = null;

    public BmcInfoSSMImpl(SsmIPMI aSsmIpmi, NodeManagerCommand aNmc) {
        mSsmIpmi = aSsmIpmi;
        mNmc = aNmc;
    }

    /* (non-Javadoc)
     * @see com.velvera.ssm.sysinfo.element.ipmi.impl.AstractIPMIInfoImpl#createValues()
     */
    @Override
    protected String[] createValues() {
        // No session, or a session that is not alive, yields null instead of an all-blank row.
        if (null == mSsmIpmi || !mSsmIpmi.isAlive()) {
            return null;
        }

        String[] values = null;

        // get the node manager information
        String nmVer = null;
        String nmFwVer = null;
        // Without a NodeManagerCommand both versions stay null and are passed to fVal and
        // convertNmFwVersion as null.
        if( null != mNmc) {
            // If getVersion succeeds but getFirmwareVersion throws, nmVer keeps its value and
            // nmFwVer stays null.
            try {
                nmVer = mNmc.getVersion();
                nmFwVer = mNmc.getFirmwareVersion();
            } catch (NMException e) {
                logger.warn("{}Fails to get NM version due to {}" ,
                                    LoggerUtil.getLogPrefix(mSsmIpmi.getBmcInterfaceConfig()), e.getMessage());
            }
        }
        // get the IP address and MAC address
        String ip = "";
        String mac = "";
        try {
            // Only the IP and MAC parameters are requested. On failure both keep the empty strings
            // set above.
            LanConfiguration lanConf = mSsmIpmi.getLanConfiguration(
                    new LanConfigurationEnum[] {LanConfigurationEnum.IP, LanConfigurationEnum.MAC});
            ip = lanConf.getIP();
            mac = lanConf.getMac();
        } catch (Exception e) {
            logger.error("{}Fails to get LAN configuration", 
                    LoggerUtil.getLogPrefix(mSsmIpmi.getBmcInterfaceConfig()), e);
        }

        // Any exception while building the array, for example from one of the SsmIPMI getters,
        // discards the whole row and makes createValues return null.
        try {
            // Columns are identified purely by position, so inserting or removing an entry shifts
            // every later column. The GUID column is empty when no GUID is available, otherwise it
            // holds the GUID as hex via ByteUtil.getHexStrWithNo0x.
            values = new String [] {
                    fVal( mSsmIpmi.getIPMIVersion()),
                    fVal( ip),
                    fVal( mac),
                    fVal( mSsmIpmi.getFirmwareName()),
                    fVal( mSsmIpmi.getFirmwareVer()),
                    "",
                    fVal( nmVer),
                    convertNmFwVersion(nmFwVer),
                    fVal(""),
                    fVal(mSsmIpmi.getRedfishVersion()),
                    fVal(mSsmIpmi.getCPLDVersion()),
                    
                    // GUID
                    null == mSsmIpmi.getGUID() ? "" : ByteUtil.getHexStrWithNo0x(mSsmIpmi.getGUID()),

                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    ""
            };
        } catch (Exception e) {
            logger.error("Fails to get SsmIPMI info", e);
        }

        return values;
    }
}

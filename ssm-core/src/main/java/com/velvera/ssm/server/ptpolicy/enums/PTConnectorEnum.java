/*
 * Maps the two NM versions (1.5 and 2.0) and their host-type strings to factories that build a
 * connector for a host's BMC. Each constant overrides makeConnector. It reads the BMC address,
 * account and password from the host, picks the protocol from the host's use values, decodes the
 * password and builds a BmcInterfaceConfig. It then wraps the version-specific connector in
 * NMConnectorWithLock. The static lookups match a constant by exact id or by host-type string and
 * return null when nothing matches.
 */
package com.velvera.ssm.server.ptpolicy.enums;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.common.EncryptorUtil;
import com.velvera.ssm.ipmi.util.CheckProtocolUtil;
import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.model.utils.HostTypeUtil;
import com.velvera.ssm.server.ptpolicy.IPTConnector;
import com.velvera.ssm.server.ptpolicy.PTConnectorException;
import com.velvera.ssm.server.ptpolicy.internal.NM20Connector;
import com.velvera.ssm.server.ptpolicy.internal.NMConnector;
import com.velvera.ssm.server.ptpolicy.internal.NMConnectorWithLock;

import java.util.Set;
import java.util.stream.Collectors;

public enum PTConnectorEnum
{
    /**
     * NM Connector
     */
    NM_1_5(1.5D, "nm_1.5_host")
    {
        @Override
        public IPTConnector makeConnector(IHostObject aHostObj) throws PTConnectorException
        {
            IPTConnector connector = null;
            String bmcIP = aHostObj.getIpmiAddress();
            // A host without a BMC address gets a null connector rather than an exception, so
            // callers must be ready for null.
            if (null == bmcIP)
            {
                return connector;
            }

            String bmcAccount = aHostObj.getIpmiId();
            String bmcPassword = aHostObj.getIpmiPassword();
            // The host's use values are gathered into a set so CheckProtocolUtil can choose the
            // BMC protocol from them.
            Set<String> use = HostTypeUtil.getUse(aHostObj).collect(Collectors.toSet());
            BmcProtocol protocol = CheckProtocolUtil.getBmcProtocol(use);
            // The stored password is decoded only when present; a null password goes into the
            // config as null.
            String password = bmcPassword == null ? bmcPassword : EncryptorUtil.decode(bmcPassword);
            BmcInterfaceConfig config = BmcInterfaceConfig.custom().withIp(bmcIP).withId(bmcAccount)
                    .withPasswd(password).withProtocol(protocol).build();

            try
            {
                connector = new NMConnector(config);
                // The version-specific connector is built first and then handed to
                // NMConnectorWithLock, so callers receive the wrapper, not the raw connector.
                connector = new NMConnectorWithLock(connector);
                return connector;
            }
            catch (Exception e)
            {
                // Only the message is carried over; the cause and its stack trace are not attached
                // to the new exception.
                throw new PTConnectorException(e.getMessage());
            }
        }
    },

	/**
	 * NM 2.0 Connector
	 */
    NM_2_0(2.0D, "nm_2.0_host")
    {
        @Override
        public IPTConnector makeConnector(IHostObject aHostObj) throws PTConnectorException
        {
            IPTConnector connector = null;
            String bmcIP = aHostObj.getIpmiAddress();
            if (null == bmcIP)
            {
                return connector;
            }

            String bmcAccount = aHostObj.getIpmiId();
            String bmcPassword = aHostObj.getIpmiPassword();
            Set<String> use = HostTypeUtil.getUse(aHostObj).collect(Collectors.toSet());
            BmcProtocol protocol = CheckProtocolUtil.getBmcProtocol(use);
            String password = bmcPassword == null ? bmcPassword : EncryptorUtil.decode(bmcPassword);
            BmcInterfaceConfig config = BmcInterfaceConfig.custom().withIp(bmcIP).withId(bmcAccount)
                    .withPasswd(password).withProtocol(protocol).build();

            try
            {
                // This is the only step that differs from NM_1_5: it builds an NM20Connector
                // instead of an NMConnector.
                connector = new NM20Connector(config);
                connector = new NMConnectorWithLock(connector);
                return connector;
            }
            catch (Exception e)
            {
                throw new PTConnectorException(e.getMessage());
            }
        }
    },
	;

    /**
     * The version number that valueOf(double) compares against.
     */
    private double mId;

    private String mHostType;

    PTConnectorEnum(double aCode, String aHostType)
    {
        mId = aCode;
        mHostType = aHostType;
    }

    public double getId()
    {
        return mId;
    }

    public String getHostType()
    {
        return mHostType;
    }

    /**
     * Get object by value.<br>
     *
     * @param value
     * @return PTConnectorEnum
     */
    public static PTConnectorEnum valueOf(double value)
    {
        // Uses exact double equality and stops at the first match, so 2.0 gives NM_2_0, while 1.6
        // or any inexact computed value gives null.
        PTConnectorEnum[] values = PTConnectorEnum.values();
        PTConnectorEnum result = null;

        for (PTConnectorEnum e : values)
        {
            if (e.getId() == value)
            {
                result = e;
                break;
            }
        }
        return result;
    }

    /**
     * Null input returns null. Matching is case-sensitive equals on the host type, so
     * "nm_1.5_host" gives NM_1_5 and "NM_1.5_HOST" gives null.
     */
    public static PTConnectorEnum parseString(String aValue)
    {
        if (null == aValue)
        {
            return null;
        }

        PTConnectorEnum[] values = PTConnectorEnum.values();
        PTConnectorEnum result = null;

        for (PTConnectorEnum e : values)
        {
            if (e.getHostType().equals(aValue))
            {
                result = e;
                break;
            }
        }

        return result;
    }

    /**
     * Fallback that yields no connector; both constants declared here override it.
     */
    public IPTConnector makeConnector(IHostObject aHostObj) throws PTConnectorException
    {
        return null;
    }

}

/*
 * Gets a BMC credential by sending one IPMI command over KCS, using NETFUN, CMD and a two-byte
 * request. The command's completion code is mapped to a result or to one of three exception types.
 * On success, the response data is decoded as UTF-8, and fixed character ranges are cut out as the
 * username and the password. Every failure is a BMCCredentialProviderException or one of its
 * subclasses, so callers can catch them in one place.
 */
package com.velvera.ssm.ipmi.credential;

import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ssm.bmc.credential.BMCCredential;
import com.velvera.ssm.bmc.credential.BMCCredentialProviderException;
import com.velvera.ssm.bmc.credential.IBMCCredentialProvider;
import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.ipmi.command.IPMICommandCreator;
import com.velvera.ssm.ipmi.command.IPMIGenericCommand;

import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BootstrapAccountCredentialProvider implements IBMCCredentialProvider {

    private static final String RAW_DATA_IS_UNDER_PASSWORD_BOUND = "Raw data is under password bound";
    private static final String CREDENTIAL_BOOTSTRAPPING_VIA_IPMI_COMMANDS_IS_DISABLED = "Credential bootstrapping via IPMI commands is disabled.";
    private static Logger logger = LoggerFactory.getLogger(BootstrapAccountCredentialProvider.class);

    private IPMICommandCreator ipmiCommandCreator;

    private static final byte NETFUN = 0x2c;
    private static final byte CMD = 0x02;

    private static final byte REDFISH_GROUP_EXTENTION_ID = 0x52;
    private static final byte KEEP_CREDENTIAL_BOOTSTRAP_ENABLED = (byte) 0xA5;
    /**
     * The request sends REDFISH_GROUP_EXTENTION_ID followed by KEEP_CREDENTIAL_BOOTSTRAP_ENABLED,
     * in that order.
     */
    private static final byte[] REQUEST_DATA = new byte[]{
            REDFISH_GROUP_EXTENTION_ID, KEEP_CREDENTIAL_BOOTSTRAP_ENABLED
    };

    private static final byte GET_CREDENTIAL_OK_CODE = (byte) 0x00;
    private static final byte IPMI_NOT_SUPPORT_CODE = (byte) 0xC1;
    private static final byte CREDENTIAL_BOOTSTRAPING_FAILED_CODE = (byte) 0x80;

    /**
     * The end indexes are exclusive in substring, so the username is characters 1 to 15 and the
     * password is characters 17 to 32. Characters 0 and 16 are skipped, and no padding is trimmed.
     */
    private static final int USERNAME_START_INDEX = 1;
    private static final int USERNAME_END_INDEX = 16;
    private static final int PASSWORD_START_INDEX = 17;
    private static final int PASSWORD_END_INDEX = 33;
    private static final int PASSWORD_BOUND = 33;

    public BootstrapAccountCredentialProvider(IPMICommandCreator ipmiCommandCreator) {
        this.ipmiCommandCreator = ipmiCommandCreator;
    }

    @Override
    public BMCCredential getBMCCredential() throws BMCCredentialProviderException {
        IPMIGenericCommand command = ipmiCommandCreator.createKCSCommand(IPMIGenericCommand.class);
        IPMIMessage msg = command.send(NETFUN, CMD, REQUEST_DATA);

        logger.debug("Completion Code: {}", msg.completionCode);

        // Code 0x00 is parsed, 0xC1 and 0x80 map to their own exceptions, and any other code
        // raises the base exception with the library's text for that code.
        switch (msg.completionCode) {
            case GET_CREDENTIAL_OK_CODE:
                // parse and return credential
                return parseCredentialFrom(msg.data);
            case IPMI_NOT_SUPPORT_CODE:
                // ipmi not support
                throw new NotSupportBootstrapAccountException(
                        getExceptionMessgae(msg.completionCode, GlobalDefine.getCompletionCodeString(msg.completionCode)));
            case CREDENTIAL_BOOTSTRAPING_FAILED_CODE:
                // credential bootstrapping via IPMI command is disabled.
                throw new CreateCredentialIPMICommandIsDisabledException(getExceptionMessgae(msg.completionCode, CREDENTIAL_BOOTSTRAPPING_VIA_IPMI_COMMANDS_IS_DISABLED));
            default:
                throw new BMCCredentialProviderException(
                        getExceptionMessgae(msg.completionCode, GlobalDefine.getCompletionCodeString(msg.completionCode)));
        }
    }

    /**
     * For code 0xC1 this builds "IPMI command failed: code=" plus the code in hex without a 0x
     * prefix, then ", message=" and the given text.
     */
    private String getExceptionMessgae(byte completionCode, String completionCodeString) {
        return "IPMI command failed: "
                + "code=" + ByteUtil.getHexStrWithNo0x(completionCode)
                + ", message=" + completionCodeString;
    }

    private BMCCredential parseCredentialFrom(byte[] raw) throws UnderPasswordBoundException {
        BMCCredential credential = new BMCCredential();

        // This guard keeps both substring ranges inside the decoded text; for example, 32 bytes of
        // data throw UnderPasswordBoundException before any slicing happens.
        if (raw.length < PASSWORD_BOUND) {
            throw new UnderPasswordBoundException(RAW_DATA_IS_UNDER_PASSWORD_BOUND);
        }

        String credentialContent = new String(raw, StandardCharsets.UTF_8);
        credential.setUsername(credentialContent.substring(USERNAME_START_INDEX, USERNAME_END_INDEX));
        credential.setPassword(credentialContent.substring(PASSWORD_START_INDEX, PASSWORD_END_INDEX));

        return credential;
    }

}

/*
 * Validates the SNMP trap settings read into one Properties object and copies each accepted value
 * into a second one, throwing an Exception with a readable message at the first bad entry.
 * checkSNMPTrapProperity is the single entry point: it checks the receiver, requires every key of
 * the SNMP alert group to be present, then reads the trap version. For an SNMPv3 trap the user,
 * authentication and privacy settings are checked in a fixed order, because later checks read
 * earlier results back from validatedProp; for SNMPv1 those fields are stored as empty strings.
 * Keys are stored encoded, not as given.
 */
package com.velvera.ssm.agent.shell.healthinfo;

import com.velvera.ssm.agent.shell.healthinfo.ConfigValidUtil.AlertCfgEnum;
import com.velvera.ssm.common.EncryptorUtil;
import com.velvera.ssm.common.net.SnmpTrapValidator;
import com.velvera.ssm.tool.sendtrap.AuthProtocolEnum;
import com.velvera.ssm.tool.sendtrap.PrivProtocolEnum;

import java.util.Properties;

import org.snmp4j.mp.MPv3;
import org.snmp4j.smi.OctetString;

public class SNMPConfigValidateUtil {

    /**
     * Group id handed to AlertCfgEnum.getAlertCfgEnumByGroupId to fetch the keys that must all
     * exist in the input.
     */
    private static final int SNMP_GROUP = 5;

    /**
     * Length bounds are inclusive and measured on the untrimmed value: a 32-character user name
     * passes and 33 fails; keys need 8 to 128 characters.
     */
    private static final int NAME_MAX_LEN = 32;
    private static final int KEY_MIN_LEN = 8;
    private static final int KEY_MAX_LEN = 128;

    private SNMPConfigValidateUtil() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * Fills validatedProp as it goes, so when this throws, validatedProp may already hold the
     * entries accepted before the failure.
     */
    public static void checkSNMPTrapProperity(Properties properties, Properties validatedProp) throws Exception {
        checkTrapreceiver(properties, validatedProp);

        // Only presence is checked here; an empty value for these keys still passes and is judged
        // by the per-field checks below.
        for (AlertCfgEnum ae : AlertCfgEnum.getAlertCfgEnumByGroupId(SNMP_GROUP)) {
            isContainsKey(ae.getName(), properties);
        }

        if (!isV1Trap(properties, validatedProp)) {
            // The order matters: checkAuthpassword and checkPrivprotocol read the protocol stored
            // by checkAuthprotocol, and checkPrivpassword reads the stored privprotocol, so
            // reordering would make them read null.
            checkTrapuser(properties, validatedProp);
            checkAuthprotocol(properties, validatedProp);
            checkAuthpassword(properties, validatedProp);
            checkPrivprotocol(properties, validatedProp);
            checkPrivpassword(properties, validatedProp);
            // A fresh local engine ID is generated on each call; its OctetString text is
            // colon-separated hex and the colons are removed before storing. Only the v3 branch
            // sets this key.
            validatedProp.setProperty("trapengineid", new OctetString(MPv3.createLocalEngineID()).toString().replace(":", ""));
        } else {
            // An SNMPv1 trap has no user-based security, so the v3 fields are cleared rather than
            // copied, whatever the input holds.
            validatedProp.setProperty(AlertCfgEnum.trapuser.getName(), "");
            validatedProp.setProperty(AlertCfgEnum.authprotocol.getName(), "");
            validatedProp.setProperty(AlertCfgEnum.authpassword.getName(), "");
            validatedProp.setProperty(AlertCfgEnum.privprotocol.getName(), "");
            validatedProp.setProperty(AlertCfgEnum.privpassword.getName(), "");
        }
    }

    /**
     * Requires a non-blank trapversion that is one of the two accepted strings, stores it, and
     * reports whether it is the v1 form; the comparison is exact and case-sensitive.
     */
    private static boolean isV1Trap(Properties properties, Properties validatedProp) throws Exception {
        String key = AlertCfgEnum.trapversion.getName();

        isContainsValue(key, properties);
        String value = properties.getProperty(key);

        checkTrapversion(key, value);

        validatedProp.setProperty(key, value);

        return value.equals("SNMPv1 Trap");
    }

    private static void isContainsKey(String key, Properties properties) throws Exception {
        if (!properties.containsKey(key)) {
            throw new Exception("The " + key + " can not be found.");
        }
    }

    /**
     * Separates a missing key from a blank one: null gives the "can not be found" message, while
     * "" or "   " gives the empty-value message.
     */
    private static void isContainsValue(String key, Properties properties) throws Exception {
        String value = properties.getProperty(key);

        if (value == null) {
            throw new Exception("The " + key + " can not be found.");
        }

        if (value.trim().length() == 0) {
            throw new Exception("The " + key + " can not be empty value.");
        }
    }

    private static void checkTrapreceiver(Properties properties, Properties validatedProp) throws Exception {
        String key = AlertCfgEnum.trapreceiver.getName();

        isContainsValue(key, properties);
        String value = properties.getProperty(key);

        // The receiver string is accepted only when SnmpTrapValidator reports a pass.
        if (!SnmpTrapValidator.getInstance().validateStrings(value).isPass()) {
            throw new Exception("The " + key + " is not valid IP format.");
        }

        validatedProp.setProperty(key, value);
    }

    private static void checkTrapversion(String key, String value) throws Exception {
        if (!value.matches("^SNMPv1 Trap$||^SNMPv3 Trap$")) {
            throw new Exception("The " + key + " is not valid value.(Must be SNMPv1 Trap or SNMPv3 Trap)");
        }
    }

    private static void checkTrapuser(Properties properties, Properties validatedProp) throws Exception {
        String key = AlertCfgEnum.trapuser.getName();
        String value = properties.getProperty(key);

        // Whitespace-only names fail the trim test; otherwise the name is stored untrimmed, so
        // leading spaces count toward the 32.
        if (value.trim().length() == 0 || value.length() > NAME_MAX_LEN) {
            throw new Exception("A user name must be 1 to 32 characters in length.");
        }

        validatedProp.setProperty(key, value);
    }

    private static void checkAuthprotocol(Properties properties, Properties validatedProp) throws Exception {
        String key = AlertCfgEnum.authprotocol.getName();
        isContainsValue(key, properties);
        String value = properties.getProperty(key);

        boolean isMatch = false;
        // "None" is accepted literally; any other value must come back from AuthProtocolEnum.get
        // with the very same name.
        if (value.matches("^None$") || AuthProtocolEnum.get(value).getName().equals(value))
            isMatch = true;

        if (!isMatch) {
            throw new Exception("The " + key + " is not valid value.(Must be None, SHA224, SHA256, SHA384 or SHA512)");
        }

        validatedProp.setProperty(key, value);
    }

    private static void checkAuthpassword(Properties properties, Properties validatedProp) throws Exception {
        String key = AlertCfgEnum.authpassword.getName();
        String value = properties.getProperty(key);

        // Example: with authprotocol SHA256 a 7-character key is rejected and a 20-character key
        // is encoded; with None any non-blank key is rejected and a blank one is stored as given.
        if (!validatedProp.getProperty(AlertCfgEnum.authprotocol.getName()).equals("None")) {
            if (value.trim().length() == 0 || value.length() < KEY_MIN_LEN || value.length() > KEY_MAX_LEN) {
                throw new Exception("An authentication key must be 8 to 128 characters in length.");
            }

            value = EncryptorUtil.encode(value);
        } else {
            if (value.trim().length() > 0) {
                throw new Exception("Cannot set authentication key if authentication protocol is None.");
            }
        }

        validatedProp.setProperty(key, value);
    }

    private static void checkPrivprotocol(Properties properties, Properties validatedProp) throws Exception {
        String key = AlertCfgEnum.privprotocol.getName();
        String value = properties.getProperty(key);

        // With authentication enabled, privprotocol must be non-blank and either "None" or a name
        // PrivProtocolEnum maps back to itself.
        if (!validatedProp.getProperty(AlertCfgEnum.authprotocol.getName()).equals("None")) {
            isContainsValue(key, properties);
            boolean isMatch = false;
            if (value.matches("^None$") || PrivProtocolEnum.get(value).getName().equals(value))
                isMatch = true;

            if (!isMatch) {
                throw new Exception("The " + key + " is not valid value.(Must be None, AES, AES192 or AES256)");
            }
        } else {
            // With authentication off, privacy is allowed only as blank or "None"; the value is
            // stored unchanged, so a blank value stays blank.
            if (value.trim().length() > 0 && !value.matches("^None$")) {
                throw new Exception("Cannot set encryption protocol if authentication protocol is None.");
            }
        }

        validatedProp.setProperty(key, value);
    }

    private static void checkPrivpassword(Properties properties, Properties validatedProp) throws Exception {
        String key = AlertCfgEnum.privpassword.getName();
        String value = properties.getProperty(key);

        String privProtocol = validatedProp.getProperty(AlertCfgEnum.privprotocol.getName());

        // A blank or "None" privprotocol, including the blank one the branch above can store,
        // means no encryption key may be given.
        if (privProtocol.trim().length() > 0 && !privProtocol.equals("None")) {
            if (value.trim().length() == 0 || value.length() < KEY_MIN_LEN || value.length() > KEY_MAX_LEN) {
                throw new Exception("An encryption key must be 8 to 128 characters in length.");
            }

            value = EncryptorUtil.encode(value);
        } else {
            if (value.trim().length() > 0) {
                throw new Exception("Cannot set encryption key if encryption protocol is None.");
            }
        }

        validatedProp.setProperty(key, value);
    }

}

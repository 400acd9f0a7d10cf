/*
 * Validates a health-alert property set and builds a normalized copy of it. validConfigFormat
 * first requires the polling switch, and if that is not true it returns only that switch.
 * Otherwise each switch constant of AlertCfgEnum (type SwitchByCond) must be present and be true
 * or false. Each true switch pulls in the non-switch members of its group, which validProperty
 * checks by type code. Switches are stored lower-cased, members as given and password in
 * EncryptorUtil-encoded form, and any failure throws a plain Exception naming the property.
 */
package com.velvera.ssm.agent.shell.healthinfo;

import com.velvera.ssm.common.EncryptorUtil;
import com.velvera.ssm.common.net.SnmpTrapValidator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;

public class ConfigValidUtil {

    /**
     * Reads the input and returns a new Properties object, so keys not named by the enum are not
     * copied. Example: polling=TRUE, pollinginterval=5, mail=true with to, from, smtp, port and
     * encryption, and every other switch false gives polling=true, the other switches lower-cased,
     * and the members as given. maxbackupindex, username, password and trapreceiver need not be
     * present.
     */
    static Properties validConfigFormat(Properties properties) throws Exception {
        String name;
        Properties validProperties = new Properties();

        // check Health polling is exist.
        if (!properties.containsKey(AlertCfgEnum.polling.getName())) {
            throw new Exception("The " + AlertCfgEnum.polling.getName() + " can not be found.");
        }
        // 1.check health polling is true or false
        validProperty(AlertCfgEnum.polling, AlertCfgEnum.polling.getName(), properties.getProperty(AlertCfgEnum.polling
                .getName()));
        // validProperty has already rejected null, empty and non-boolean values, so toLowerCase
        // here always has a true or false text to work on.
        validProperties.setProperty(AlertCfgEnum.polling.getName(), properties
                .getProperty(AlertCfgEnum.polling.getName()).toLowerCase(Locale.ENGLISH));
        // Health polling is true. Check the rest of the properties are exist.
        if (!properties.getProperty(AlertCfgEnum.polling.getName()).equalsIgnoreCase("true")) {
            return validProperties;
        }
        // Check the rest of the switch properties (value type 0)
        for (AlertCfgEnum cfg : AlertCfgEnum.values()) {

            // check the all receiving method are exist or are not.
            if (cfg.getValue() == SwitchByCond) {
                name = cfg.getName();

                boolean containsKey = properties.containsKey(name);

                if (!containsKey) {
                    throw new Exception("The " + name + " can not be found.");
                }
                validProperty(cfg, name, properties.getProperty(name));
                // check the other properties
                if (containsKey) {
                    String value = properties.getProperty(name);
                    isBooleanString(name, value);
                    validProperties.setProperty(name, value.toLowerCase(Locale.ENGLISH));
                    // A true switch, in any letter case, falls through to its group; a false one
                    // skips it, so the group's members need not exist.
                    if (value.matches("([tT][rR][uU][eE])")) {
                    }
                    else {
                        continue;
                    }
                    // Check the sub properties of the group are exist or are not.
                    for (AlertCfgEnum it : AlertCfgEnum.getAlertCfgEnumByGroupId(cfg.getGroup())) {
                        String name2 = it.getName();

                        if (!properties.containsKey(name2)) {
                            throw new Exception("The " + name2 + " can not be found.");
                        }
                        String value2 = properties.getProperty(name2);
                        validProperty(it, name2, value2);

                        // Member values keep their case and are not trimmed.
                        validProperties.setProperty(name2, value2);
                        // The plain password just stored is overwritten under the same key with
                        // the result of EncryptorUtil.encode.
                        if (AlertCfgEnum.password == it) {
                            String encode = EncryptorUtil.encode(value2);
                            validProperties.setProperty(AlertCfgEnum.password.getName(), encode);
                        }
                    }
                }
            }
        }
        return validProperties;
    }

    /**
     * Make sure values in the properties are non-empty and match their value type.
     *  
     * @param cfgEnum the {@link AlertCfgEnum} type.
     * @param name the name of property.
     * @param value the value of property.
     * @throws Exception
     */
    static void validProperty(AlertCfgEnum cfgEnum, String name, String value) throws Exception {
        if (null == value || value.length() == 0) {
            throw new Exception("The value of " + name + " can not be empty.");
        }
        // Each constant has one type code, so at most one of these checks runs. StringProperty
        // keys (smtp, username, password) get only the empty check above.
        if (cfgEnum.getValue() == SwitchByCond) {
            isBooleanString(name, value);
        }
        if (cfgEnum.getValue() == NumericProperty) {
            isNumeric(name, value);
        }
        if (cfgEnum.getValue() == StringAndSpecialWhiteSpace) {
            isValidEmail(name, value);
        }
        if (cfgEnum.getValue() == IPWhiteListProperty) {
            isValidTrap(name, value);
        }
        if (cfgEnum.getValue() == EncryptionProperty) {
            isEncryptionString(name, value);
        }
        // This range check runs after isNumeric has passed, so 2 fails and 3 passes. A digit
        // string beyond int range passes isNumeric but makes Integer.parseInt throw
        // NumberFormatException.
        if (AlertCfgEnum.pollinginterval == cfgEnum) {
            int parseInt = Integer.parseInt(value);
            if (parseInt <= 2) {
                throw new Exception("The " + name + " must be larger than 2 seconds.");
            }
        }
    }

    static void isEncryptionString(String name, String value) throws Exception {
        // Match is exact and case-sensitive: None passes, none and ssl fail.
        if (!value.matches("^None$||^SSL$||^TLS$")) {
            throw new Exception("The " + name + " is not valid value.(Must be None, SSL or TLS)");
        }
    }

    static void isBooleanString(String name, String value) throws Exception {
        // Whole-string match in any letter case: TRUE and fAlse pass, yes, 1 and "true " with a
        // trailing space fail.
        if (!value.matches("([tT][rR][uU][eE]|[fF][aA][lL][sS][eE])")) {
            throw new Exception("The " + name + " is not a valid value.");
        }
    }

    static void isNumeric(String name, String value) throws Exception {
        // Accepts unsigned digit strings with at least one nonzero digit, or exactly 0: 30 and 007
        // pass, 00, -1 and 1.5 fail.
        if (!value.matches("^[0-9]*[1-9][0-9]*$|[0]")) {
            throw new Exception("The " + name + " is not a valid integer value.");
        }
    }

    static void isValidEmail(String name, String value) throws Exception {
        // A valid email address can contain only letters (a-z), numbers (0-9), periods (.), underscores(_), hyphens (-), and the @ sign.
        // A valid email format must contain @ sign and period.
        String[] array = StringUtils.splitByWholeSeparator(value, ",");
        String regex = "^[a-zA-Z0-9._-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,4}$";
        for (String it : array) {
            if (!it.matches(regex) || it.length() == 0) {
                throw new Exception("The " + name + " is not valid email format.");
            }
        }
    }

    // each comma separated entry must be a host name made of letters, digits, ., _, - ending with a 2-4 letter domain
    static void isValidSMTP(String name, String value) throws Exception {
        String[] array = StringUtils.splitByWholeSeparator(value, ",");
        // At least two characters must come before the final dot: mail.example.com passes, a.com
        // fails.
        final String regex = "^[a-zA-Z0-9._-]+[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,4}$";
        for (String it : array) {
            if (!it.matches(regex) || it.length() == 0) {
                throw new Exception("The " + name + " is not valid email format.");
            }
        }
    }

    static void isValidTrap(String name, String value) throws Exception {
        // The whole value goes unsplit to the shared SnmpTrapValidator instance, and only isPass()
        // of its result is consulted.
        SnmpTrapValidator validator = SnmpTrapValidator.getInstance();
        if (!validator.validateStrings(value).isPass()) {
            throw new Exception("The " + name + " is not valid IP format.");
        }
    }

    /**
     * Prints whether localhost and server.example match a pattern with IPv4, IPv4-with-port,
     * localhost and domain-name alternatives.
     */
    public static void main(String[] args) {
        String pattern = "[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}||[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\:[0-9]{1,3}||localhost||^[a-z0-9]+([\\-\\.]{1}[a-z0-9]+)*\\.[a-z]{2,5}$";
        System.out.println("localhost".matches(pattern));
        System.out.println("server.example".matches(pattern));
    }

    /**
     * This enum specifies the property value type in properties file. The value of
     * type will be used to check the properties are valid.
     */
    public enum AlertCfgEnum {
        /**
         * Constants sharing a group number form one block, where the SwitchByCond constant turns
         * the block on and the others are its members. Order matters because validConfigFormat and
         * the lookups scan values() in this order.
         */
        polling("polling", SwitchByCond, 1),
        pollinginterval("pollinginterval", NumericProperty, 1),
        log("log", SwitchByCond, 2),
        maxbackupindex("maxbackupindex", NumericProperty, 2),
        mail("mail", SwitchByCond, 3),
        to("to", StringAndSpecialWhiteSpace, 3),
        from("from", StringAndSpecialWhiteSpace, 3),
        smtp("smtp", StringProperty, 3),
        port("port", NumericProperty, 3),
        encryption("encryption", EncryptionProperty, 3),

        authentic("authentic", SwitchByCond, 4),
        username("username", StringProperty, 4),
        password("password", StringProperty, 4),

        trap("trap", SwitchByCond, 5),
        trapreceiver("trapreceiver", IPWhiteListProperty, 5),

        tray("tray", SwitchByCond, 6),

        syslog("syslog", SwitchByCond, 7);

        private final String mShortname;
        /**
         * One of the type codes declared at the end of ConfigValidUtil, which selects the check in
         * validProperty.
         */
        private final int    mValue;
        private final int    mGroup;

        /**
         * @param shortname key in the property file.
         * @param value the value type of the property.
         * @param group the group id of the property.
         */
        private AlertCfgEnum(String shortname, int value, int group) {
            this.mShortname = shortname;
            this.mValue = value;
            this.mGroup = group;
        }

        public int getValue() {
            return mValue;
        }

        public String getName() {
            return mShortname;
        }

        public int getGroup() {
            return mGroup;
        }

        /**
         * Returns the first constant declared with the given type code, or null. valueOf(1) gives
         * pollinginterval, valueOf(2) gives smtp and valueOf(6) gives null. It sits beside the
         * built-in valueOf(String).
         */
        public static AlertCfgEnum valueOf(int value) {
            AlertCfgEnum[] values = AlertCfgEnum.values();
            AlertCfgEnum ret = null;
            for (AlertCfgEnum val : values) {
                if (val.getValue() == value) {
                    ret = val;
                    break;
                }
            }
            return ret;
        }

        /**
         * Matches the property key exactly and case-sensitively, returning null when none matches;
         * Polling yields null.
         */
        public static AlertCfgEnum parseString(String key) {
            AlertCfgEnum[] values = AlertCfgEnum.values();
            AlertCfgEnum ret = null;
            for (AlertCfgEnum val : values) {
                if (val.getName().equals(key)) {
                    ret = val;
                    break;
                }
            }
            return ret;
        }

        /**
         * Switches are left out, so group 3 yields to, from, smtp, port and encryption. Groups 6
         * and 7 and unknown ids yield an empty array.
         */
        public static AlertCfgEnum[] getAlertCfgEnumByGroupId(int groupId) {
            List<AlertCfgEnum> resultList = new ArrayList<AlertCfgEnum>();

            for (AlertCfgEnum enumValue : AlertCfgEnum.values()) {
                if (enumValue.getGroup() == groupId && enumValue.getValue() != SwitchByCond)
                    resultList.add(enumValue);
            }
            return resultList.toArray(new AlertCfgEnum[resultList.size()]);
        }
    }

    /*
     * The private AlertCfgEnum type.
     */
    private static final int SwitchByCond = 0;
    /**
     * validProperty compares these codes by value, so each must stay distinct. The enum passes
     * them as its second constructor argument.
     */
    private static final int NumericProperty = 1;
    private static final int StringProperty = 2;
    private static final int StringAndSpecialWhiteSpace = 3;
    private static final int IPWhiteListProperty = 4;
    private static final int EncryptionProperty = 5;
}

/*
 * Static checks on user-management input strings, each returning normally when valid or throwing
 * InvalidArgsException or a subtype whose args name the failing field. Within a check the order is
 * emptiness, then format, then length, so a value that fails several gets the earliest error. The
 * user ID, rows-per-page, role, time-zone and enabled checks throw the base exception with a
 * message only. verifyAdmin blocks setting enabled or role on the built-in ADMIN account.
 */
package com.velvera.ssm.usecase.usermanagement;

import static com.velvera.ssm.usecase.usermanagement.UserManagementConst.*;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.velvera.ssm.common.TimeZoneUtils;

import java.util.Arrays;
import java.util.Locale;

public class UserValidationUtil {

    private UserValidationUtil() {

    }

    /**
     * An empty value and a non-numeric one such as "12a" are both reported as user not found, as
     * are values beyond int range; negative numbers such as "-3" parse and are returned.
     */
    public static int verifyUserId(String userId) throws InvalidArgsException {
        if (Strings.isNullOrEmpty(userId)) {
            throw new InvalidArgsException(USER_ID_NOT_FOUND);
        }
        try {
            int id = Integer.parseInt(userId);
            return id;
        } catch (NumberFormatException e) {
            throw new InvalidArgsException(USER_ID_NOT_FOUND);
        }
    }

    public static void verifyUserName(String userName) throws InvalidArgsException {
        if (Strings.isNullOrEmpty(userName)) {
            throw new EmptyValueFiledException(USERNAME_IS_EMPTY, FIELD_USERNAME);
        }
        // The default \w covers ASCII letters, digits and underscore only, so "john.doe" is
        // rejected; the empty case is already handled above.
        if (!userName.matches("\\w*")) {
            throw new InvalidValueFiledException(USERNAME_IS_INVALID, FIELD_USERNAME);
        }
        // Length is tested after format, so a 60-character name containing a dot reports invalid,
        // not too long.
        if (userName.length() > 50) {
            throw new InvalidLengthFeildException(USERNAME_TOO_LONG,
                Arrays.asList(FIELD_USERNAME, FIELD_LENGTH_CREDENTIAL_MIN, FIELD_LENGTH_CREDENTIAL_MAX));
        }
    }

    /**
     * No character rules apply; only presence and a maximum of 50 characters are checked.
     */
    public static void verifyPassword(String password) throws InvalidArgsException {
        if (Strings.isNullOrEmpty(password)) {
            throw new EmptyValueFiledException(PASSWORD_IS_EMPTY, FIELD_PASSWD);
        }
        if (password.length() > 50) {
            throw new InvalidLengthFeildException(PASSWORD_TOO_LONG,
                Arrays.asList(FIELD_PASSWD, FIELD_LENGTH_CREDENTIAL_MIN, FIELD_LENGTH_CREDENTIAL_MAX));
        }
    }
    
    /**
     * Both arguments must be non-null. The username match is case-sensitive but the password is
     * not, so ADMIN with "admin" is refused while "admin" with ADMIN passes.
     */
    public static void checkIsDefaultPassword(String username, String password) throws InvalidArgsException {
        if (username.equals(DEFAULT_USERNAME) && password.equalsIgnoreCase(DEFAULT_PASSWORD)) {
            throw new InvalidArgsException(NEW_PASSWORD_CAN_NOT_CHANGED_TO_ADMIN);
        }
    }

    /**
     * The argument must be non-null. matches needs the whole string: one leading digit, '(' or
     * '+', then only characters from the second class, which includes digits and ')'. So
     * "(555)1234" passes, "555 1234" fails on the space, and an empty string fails.
     */
    public static void verifyPhoneNumber(String phoneNumber) throws InvalidArgsException {
        if (!phoneNumber.matches("^[0-9(+]{1}([0-9-#)])*")) {
            throw new InvalidValueFiledException(PHONENUMBER_IS_INVALID, FIELD_PHONE_NUM);
        }
        // Tested after format; the regex already demands at least one character, giving the lower
        // bound of 1.
        if (phoneNumber.length() > 22) {
            throw new InvalidLengthFeildException(PHONENUMBER_TOO_LONG,
                Arrays.asList(FIELD_PHONE_NUM, FIELD_LENGTH_PHONE_NUM));
        }
    }

    /**
     * Only an upper limit of 255 is checked; the argument must be non-null, and an empty string
     * passes.
     */
    public static void verifyAddress(String address) throws InvalidArgsException {
        if (address.length() > 255) {
            throw new InvalidLengthFeildException(ADDRESS_TOO_LONG,
                Arrays.asList(FIELD_ADDRESS, FIELD_LENGTH_ADDRESS));
        }
    }

    /**
     * "5" parses but falls below 10, and "abc" fails parsing; both get the same message and field
     * arg.
     */
    public static void verifyRefreshInterval(String refreshInterval) throws InvalidArgsException {
        if (Strings.isNullOrEmpty(refreshInterval)) {
            throw new EmptyValueFiledException(REFRESHINTERVAL_IS_EMPTY, FIELD_REFRESH_INTERVAL_SEC);
        }

        int interval;
        try {
            interval = Integer.parseInt(refreshInterval);
        } catch(NumberFormatException e) {
            throw new InvalidValueFiledException(REFRESHINTERVAL_IS_INVALID, FIELD_REFRESH_INTERVAL_SEC);
        }
        if ((interval >= 10 && interval <= 31536000)) {
            return;
        }
        throw new InvalidValueFiledException(REFRESHINTERVAL_IS_INVALID, FIELD_REFRESH_INTERVAL_SEC);
    }

    /**
     * Unlike verifyRefreshInterval, these errors carry no field arg; "0" and "201" both fail the
     * range test.
     */
    public static void verifyNumPerPage(String numPerPage) throws InvalidArgsException {
        if (Strings.isNullOrEmpty(numPerPage)) {
            throw new InvalidArgsException(ROWSOFPERPAGE_IS_EMPTY);
        }

        int num;
        try {
            num = Integer.parseInt(numPerPage);
        } catch(NumberFormatException e) {
            throw new InvalidArgsException(ROWSOFPERPAGE_IS_INVALID);
        }
        if ((num >= 1 && num <= 200)) {
            return;
        }
        throw new InvalidArgsException(ROWSOFPERPAGE_IS_INVALID);
    }

    /**
     * Accepts display names only, case-sensitively: "User" is rejected even though it is
     * RoleEnum's name for USER.
     */
    public static void verifyRole(String role) throws InvalidArgsException {
        if (Strings.isNullOrEmpty(role)) {
            throw new InvalidArgsException(ROLE_IS_EMPTY);
        }
        if (role.equals(ROLE_ADMINISTRATOR) ||  role.equals(ROLE_OPERATOR) || role.equals(ROLE_LIMIT_ACCESS)) {
            return;
        }
        throw new InvalidArgsException(ROLE_IS_INVALID);
    }

    public static void verifyTimeZone(String timeZone) throws InvalidArgsException {
        if (Strings.isNullOrEmpty(timeZone)) {
            throw new InvalidArgsException(TIMEZONE_IS_EMPTY);
        }
        // Membership in TimeZoneUtils' list is decided by equals, so the value must match an entry
        // exactly.
        if (TimeZoneUtils.getTimeZoneList().contains(timeZone)) {
            return;
        }
        throw new InvalidArgsException(TIMEZONE_IS_INVALID);
    }

    public static void verifyEnabled(String enabled) throws InvalidArgsException {
        if (Strings.isNullOrEmpty(enabled)) {
            throw new InvalidArgsException(ENABLED_IS_EMPTY);
        }
        // Case-insensitive, so "TRUE" passes while "1" or "yes" fail.
        if (enabled.equalsIgnoreCase("true") || enabled.equalsIgnoreCase("false")) {
            return;
        }
        throw new InvalidArgsException(ENABLED_IS_INVALID);
    }

    /**
     * Takes Guava's Optional; a present value means the caller wants to set that field. userName
     * must be non-null and is upper-cased with a fixed English locale, so "admin" also counts as
     * the built-in account whatever the default locale. Enabled is checked before role, so a
     * request setting both reports enabled.
     */
    public static void verifyAdmin(String userName, Optional<String> enabled, Optional<String> role) throws InvalidArgsException {
        if (userName.toUpperCase(Locale.ENGLISH).equals(DEFAULT_USERNAME)) {
            if (enabled.isPresent()) {
                throw new InvalidArgsException(ADMIN_ENABLED_IS_INVALID);
            }
            if (role.isPresent()) {
                throw new InvalidArgsException(ADMIN_ROLE_IS_INVALID);
            }
        }
    }
}

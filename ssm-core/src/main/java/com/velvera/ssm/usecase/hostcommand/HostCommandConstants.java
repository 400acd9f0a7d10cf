/*
 * Holds the error messages and regular expressions used to validate host command input, such as
 * ISO image URLs, IDs and passwords.
 */
package com.velvera.ssm.usecase.hostcommand;

public class HostCommandConstants {
    public static final String BAD_REQUEST = "Bad request";
    public static final String HOID_NOT_FOUND = "Resource not found (Unknown HostOID)";
    public static final String BIOS_FILE_NOT_FOUND_EXCEPTION_MSG = "The uploaded BIOS file is not found.";
    public static final String HOSTTYPE_DUP_EXCEPTION_MSG = "Cannot provide different host type at the same time.";
    public static final String BMC_FILE_NOT_FOUND_EXCEPTION_MSG = "The uploaded BMC file is not found.";

    public static final String ISO_IMAGE_URL_PATTERN = "^(http[s]?:[\\/][\\/]|smb:[\\/][\\/]|[\\\\][\\\\])([^\\*\\\"<>\\|\\r\\n]+)";
    public static final String ID_PWD_MISSING_ERROR = "ID and password must be provided at the same time.";
    public static final String PASSWORD_INVALID_MSG = "A password allows numbers, uppercase/lowercase English alphabet letters and a special character '^'.";
    public static final String ID_INVALID_MSG = "ID field not allowed special characters : =&;`'\"|*?~<>^()[]{}$";
    public static final String ISO_IMAGE_URL_IS_INVALID = "ISO image URL is invalid.";

    /**
     * The negative lookahead rejects any listed special character or backslash anywhere in the
     * string. The (?=\S+$) part requires at least one character and no whitespace. So "admin"
     * passes, while "ad min" and "a&b" fail.
     */
    public static final String ID_REGEX = "^(?!.*[=&;`'\"|*?~<>^()\\[\\]{}$\\\\])(?=\\S+$).*$";
    /**
     * Allows only ASCII letters, digits and '^'. "Pass^1" matches, while "pass!" does not.
     */
    public static final String ID_REDFISH_REGEX = "^([A-Za-z0-9^]*$)";
    public static final String PASSWORD_REGEX = "^([A-Za-z0-9^]*$)";
    public static final String SMB = "smb";
    public static final String HTTP = "http";
    
    /**
     * The private constructor keeps this constants holder from being instantiated.
     */
    private HostCommandConstants() {
    }
}

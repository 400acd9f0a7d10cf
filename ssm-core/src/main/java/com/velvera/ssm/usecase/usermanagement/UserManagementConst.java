/*
 * Holds the field names, length bounds, user-facing messages and built-in account values shared by
 * the user-management checks. Field names and bounds are passed as exception args, while the
 * message strings are the exception messages themselves. Several messages spell out numeric ranges
 * that UserValidationUtil enforces separately, so the text and the checks must be kept in step
 * when either changes.
 */
package com.velvera.ssm.usecase.usermanagement;

public class UserManagementConst {
    
    /**
     * Field names used as the arg of validation exceptions, identifying which input failed.
     */
    public static final String FIELD_REFRESH_INTERVAL_SEC = "RefreshIntervalSeconds";
    public static final String FIELD_PHONE_NUM = "PhoneNumber";
    public static final String FIELD_PASSWD = "Password";
    public static final String FIELD_USERNAME = "UserName";
    public static final String FIELD_ADDRESS = "Address";
    /**
     * Bounds are strings because they go straight into the args list of
     * InvalidLengthFeildException.
     */
    public static final String FIELD_LENGTH_CREDENTIAL_MIN = "1";
    public static final String FIELD_LENGTH_CREDENTIAL_MAX = "50";
    /**
     * Given as one range string, so phone and address length errors carry two args, while
     * credential errors carry three.
     */
    public static final String FIELD_LENGTH_PHONE_NUM = "1 to 22";
    public static final String FIELD_LENGTH_ADDRESS = "1 to 255";
    public static final String USER_ID_NOT_FOUND = "Resource not found (Unknown UserID).";
    public static final String USER_ID_FORMAT_IS_INVALID = "UserID format is invalid.";
    public static final String UPDATE_USER_SUCCESS = "Updated the user successfully.";
    public static final String UPDATE_USER_PASSWORD_SUCCESS = "Updated the user's password successfully.";
    public static final String UPDATE_SELF_PASSWORD_SUCCESS = "Updated the personal password successfully.";
    public static final String UPADTE_USER_SELF_PASSWORD_FAIL = "Failed to update the personal password.";
    public static final String NEW_PASSWORD_CAN_NOT_CHANGED_TO_ADMIN = "New password can not be changed to admin.";
    public static final String UPADTE_USER_PASSWORD_FAIL = "Failed to update the user's password.";
    public static final String USERNAME_HAS_DUPLICATED = "User already exists.";
    public static final String USERNAME_IS_EMPTY = "UserName cannot be empty.";
    public static final String USERNAME_TOO_LONG = "UserName must be 1 to 50 characters in length.";
    public static final String USERNAME_IS_INVALID = "UserName is invalid.";
    public static final String PASSWORD_IS_EMPTY = "Password cannot be empty.";
    public static final String PASSWORD_TOO_LONG = "Password must be 1 to 50 characters in length.";
    public static final String PHONENUMBER_TOO_LONG = "PhoneNumber must be 1 to 22 characters in length.";
    public static final String PHONENUMBER_IS_INVALID = "PhoneNumber is invalid.";
    public static final String ADDRESS_TOO_LONG = "Address must be 1 to 255 characters in length.";
    public static final String REFRESHINTERVAL_IS_EMPTY = "RefreshIntervalSeconds cannot be empty.";
    /**
     * The range in this text must match the bounds in verifyRefreshInterval.
     */
    public static final String REFRESHINTERVAL_IS_INVALID = "The value for RefreshIntervalSeconds must be between 10 and 31536000.";
    public static final String ROWSOFPERPAGE_IS_EMPTY = "RowsOfPerPage cannot be empty.";
    /**
     * Must match the 1 to 200 bounds in verifyNumPerPage.
     */
    public static final String ROWSOFPERPAGE_IS_INVALID = "The value for RowsOfPerPage must be between 1 and 200.";
    public static final String ROLE_IS_EMPTY = "Role cannot be empty.";
    /**
     * Lists the display names, which are exactly the values verifyRole accepts.
     */
    public static final String ROLE_IS_INVALID = "The Role must be set as Administrator, Operator, or Limited Access.";
    public static final String TIMEZONE_IS_EMPTY = "TimeZone cannot be empty.";
    public static final String TIMEZONE_IS_INVALID = "TimeZone is invalid.";
    public static final String ENABLED_IS_EMPTY = "Enabled cannot be empty.";
    public static final String ENABLED_IS_INVALID = "The value for Enabled must be true or false.";
    /**
     * Compared case-sensitively in checkIsDefaultPassword but against the upper-cased name in
     * verifyAdmin.
     */
    public static final String DEFAULT_USERNAME = "ADMIN";
    /**
     * Compared ignoring case in checkIsDefaultPassword.
     */
    public static final String DEFAULT_PASSWORD = "ADMIN";
    public static final String ROLE_ADMINISTRATOR = "Administrator";
    public static final String ROLE_OPERATOR = "Operator";
    /**
     * Equals USER's display name; ROLE_USER below is its name, so the two are not interchangeable
     * in RoleEnum lookups.
     */
    public static final String ROLE_LIMIT_ACCESS = "Limited Access";
    public static final String ROLE_USER = "User";
    /**
     * Format pattern whose %s is filled with the deleted user.
     */
    public static final String DELETE_USER_SUCCESS = "The User %s was deleted successfully.";
    public static final String LOGOUT_SUCCESS = "Logout successfully.";
    public static final String BAD_CREDENTIAL = "The authorization has been refused for the credential.";
    public static final String ADMIN_ROLE_IS_INVALID = "Cannot change the default value of ADMIN Role.";
    public static final String ADMIN_ENABLED_IS_INVALID = "Cannot change the default value of ADMIN Enabled.";
    public static final String UPDATE_ROLE_FAIL_BY_PERMISSION_DENIED = "Cannot update Role due to permission denied.";
    public static final String UPDATE_ENABLED_FAIL_BY_PERMISSION_DENIED = "Cannot update Enabled value due to permission denied.";
    public static final String CANNOT_DELETE_OWN_ACCOUNT = "Cannot delete your own account.";
    public static final String CANNOT_DELETE_ADMIN_ACCOUNT = "Cannot delete built-in 'ADMIN' account.";

    /**
     * Throws so that the class cannot be instantiated, even through reflection.
     */
    private UserManagementConst() {
        throw new IllegalStateException("Utility class");
    }
}

/*
 * Holds fixed user-facing message texts and access-level labels for the call-home REST layer as
 * public static final constants with no behaviour. Several entries carry a %s slot for an
 * identifier, and some separate constants share identical text.
 */
package com.velvera.ssm.callhome.rest;

/**
 * Final with a private constructor, so it can be neither subclassed nor instantiated.
 */
public final class CallHomeRestConst {
    /**
     * Throws instead of staying empty, so even a reflective call to the constructor fails.
     */
    private CallHomeRestConst() { throw new IllegalStateException("Utility class"); }

    public static final String DEVICE_NOT_FOUND = "Resource not found (Unknown DeviceID)";

    public static final String REQUEST_BODY_INCORRECT = "Body of the request is incorrect.";

    public static final String SUCCESS_TO_UPDATE_TRIGGER_ITEMS = "Updated trigger items successfully.";
    /**
     * Ends with a trailing space, so any detail appended after it stays separated from the
     * sentence.
     */
    public static final String FAILED_TO_UPDATE_TRIGGER_ITEMS = "Failed to update trigger items. ";
    public static final String FAILED_TO_GET_SETTING_TRIGGER_ITEMS = "Failed to get trigger items.";

    // level
    public static final String LEVEL_1_STRING = "Local Administrator";
    /**
     * Numeric value paired with LEVEL_1_STRING; only the names keep the pair together, and nothing
     * in the code links them.
     */
    public static final int LEVEL_1_VALUE = 1;
    public static final String LEVEL_2_STRING = "Velvera Service";
    /**
     * Paired with LEVEL_2_STRING the same way; 1 and 2 are the only level values defined here.
     */
    public static final int LEVEL_2_VALUE = 2;

    // callhome setup
    public static final String CREATE_SETUP_SUCCESS = "Create setup successfully.";
    public static final String UPDATE_SETUP_SUCCESS = "Updated setup successfully.";

    // callhome device
    public static final String UPDATE_DEVICE_SUCCESS = "Updated device successfully.";

    // callhome recipient
    public static final String UPDATE_RECIPIENT_SUCCESS = "Updated recipient successfully.";
    /**
     * Contains %s, so it has to go through a String.format-style call with the recipient
     * identifier; used raw, the placeholder text shows literally.
     */
    public static final String RECIPIENT_DELETE_SUCCESS = "Recipient %s was deleted successfully.";


    // callhome device group
    public static final String CREATE_SITE_SUCCESS = "Created site successfully.";
    public static final String UPDATE_SITE_SUCCESS = "Updated site successfully.";

    /**
     * The not-found texts share the form "Resource not found (Unknown ...)" and differ only in the
     * ID name.
     */
    public static final String SETUP_NOT_FOUND = "Resource not found (Unknown SetupID)";
    public static final String SITE_LOCATION_NOT_FOUND = "Resource not found (Unknown SiteLocationID)";
    public static final String RECIPIENT_NOT_FOUND = "Resource not found (Unknown RecipientID)";

    public static final String FAILED_TO_GET_ASSIGNABLE_HOST = "Failed to get the assignable hosts.";
    public static final String FAILED_TO_GET_ASSIGNABLE_HOSTGROUP = "Failed to get the assignable host groups.";

    /**
     * Same %s template rule as RECIPIENT_DELETE_SUCCESS.
     */
    public static final String SETUP_DELETE_SUCCESS = "Setup %s was deleted successfully.";
    public static final String SITE_DELETE_SUCCESS = "Site %s was deleted successfully.";

    /**
     * The enable and disable texts are templates with one %s slot for the device.
     */
    public static final String ENABLE_DEVICE_SUCCESS = "Device %s was enabled successfully.";
    public static final String DISABLE_DEVICE_SUCCESS = "Device %s was disabled successfully.";

    // site location related
    public static final String SITE_LOCATION_NAME_HAS_DUPLICATED = "Company already exists.";
    /**
     * Same text as CUSTOMER_CONTACT_ID_NOT_EXISTED and CONTACT_ID_NOT_EXISTED, but each is its own
     * constant, so editing one leaves the others unchanged.
     */
    public static final String SITE_LOCATION_CONTACT_ID_NOT_EXISTED = "ContactID does not exist.";

    // customer related
    public static final String CUSTOMER_ID_NOT_FOUND = "Resource not found (Unknown CustomerID)";
    public static final String CUSTOMER_COMPANY_IS_INVALID = "Company is invalid.";
    public static final String CUSTOMER_COMPANY_IS_DUPLICATED = "Company is duplicated.";
    public static final String CUSTOMER_CONTACT_ID_NOT_EXISTED = "ContactID does not exist.";
    public static final String UPDATE_CUSTOMER_SUCCESS = "Updated customer successfully.";
    public static final String CUSTOMER_DELETE_SUCCESS = "Customer %s was deleted successfully.";


    /**
     * Same text as SITE_LOCATION_NAME_HAS_DUPLICATED, but an independent constant.
     */
    public static final String COMPANY_NAME_HAS_DUPLICATED = "Company already exists.";
    public static final String CONTACT_ID_NOT_EXISTED = "ContactID does not exist.";

}

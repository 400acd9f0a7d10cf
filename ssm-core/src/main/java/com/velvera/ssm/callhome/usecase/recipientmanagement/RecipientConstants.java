package com.velvera.ssm.callhome.usecase.recipientmanagement;

/**
 * Message texts put into the recipient create and delete exceptions. Callers may match on these
 * exact strings, so changing the wording changes what they see. The private constructor stops the
 * class from being instantiated.
 */
public class RecipientConstants {

    /** The Constant COMPANY_IS_INVALID. */
    public static final String COMPANY_IS_INVALID = "Company is invalid.";

    /** The Constant DUPLICATED_COMPANY_NAME. */
    public static final String DUPLICATED_COMPANY_NAME = "Company already exists.";

    /** The Constant DUPLICATED_RECIPIENT_ID. */
    public static final String DUPLICATED_RECIPIENT_ID = "RecipientID already exists.";

    /** The Constant CONTACT_OIDS_IS_INVALID. */
    public static final String CONTACT_OIDS_IS_INVALID = "ContactID is invalid.";

    /** The Constant CONTACT_OIDS_IS_NOT_EXIST. */
    public static final String CONTACT_OIDS_IS_NOT_EXIST = "ContactID does not exist.";

    /** The Constant RECIPIENT_NOT_FOUND_MESSAGE. */
    public static final String RECIPIENT_NOT_FOUND_MESSAGE = "Recipient is not found.";

    /** The Constant RECIPIENT_ID_FORMAT_IS_INVALID. */
    public static final String RECIPIENT_ID_FORMAT_IS_INVALID = "RecipientID format is invalid.";

    /** The Constant RECIPIENT_HAS_ASSIGNED_TO_SETUP. */
    public static final String RECIPIENT_HAS_ASSIGNED_TO_SETUP =
            "Cannot delete recipient. The recipient might have been assigned to setup.";

    /**
     * Instantiates a new recipient constants.
     */
    private RecipientConstants() {}
}

/*
 * Holds the fixed strings of the contact REST layer. These are response messages, some of them
 * String.format templates with %s slots, and the names that translate REST-side values into
 * configuration keys and command names. ContactRestBean uses REST_LOCAL_LOGGER,
 * CONFIG_LOCAL_LOGGER, DESCRIPTION, ALIAS, SNMP_TRAP and ADDRESS_ONE. The class cannot be
 * instantiated.
 */
package com.velvera.ssm.server.web.rest.contact;

public final class ContactConsts {
    /**
     * Private, so the class serves only as a holder of constants.
     */
    private ContactConsts() {
    }

    public static final String CONTACT_NOT_FOUND = "Resource not found (Unknown ContactOID)";
    public static final String COMMAND_NOT_FOUND = "Resource not found (Unknown commandId)";
    /**
     * One %s slot, filled before the text is sent.
     */
    public static final String CONTACT_HAVE_NO_COMMAND
            = "Resource not found (The %s Custom Scripts of the contact doesn't have this commandId)";

    public static final String DELETE_CONTACT_SUCCESS = "Contact %s was deleted successfully.";
    public static final String ADD_CONTACT_SUCCESS = "Contact %s was added successfully.";
    public static final String DEFAULT_CONTACT_CANNOT_BE_REMOVED = "Cannot delete built-in contact.";
    public static final String CONTACT_NAME_CANNOT_BE_ADMIN = "The ContactName cannot be \"admin\".";
    public static final String DUPLICATE_CONTACT_NAME = "This ContactName is already in use.";
    public static final String CONTACT_NAME_CANNOT_BE_EDITED = "The ContactName cannot be edited.";
    public static final String CONTACT_NAME_CANNOT_BEREMOVE  = "The admin cannot be removed.";
    public static final String UPDATE_SERVICE_NOTIFICATION_SUCCESS = "Update service notification option of contact successfully.";
    public static final String UPDATE_HOST_NOTIFICATION_SUCCESS = "Update host notification option of contact successfully.";
    /**
     * Three %s slots each, filled in the order the text reads: script, contact, then the
     * notification kind.
     */
    public static final String ASSIGN_CUSTOM_SCRIPT_TO_CONTACT_SUCCESS
            = "Assign custom script (%s) to contact (%s) for %s notifications successfully.";
    public static final String REMOVE_CUSTOM_SCRIPT_SUCCESS
            = "Remove custom script (%s) from contact (%s) for %s notifications successfully.";
    public static final String UPDATE_CONTACT_SUCCESS = "Update contact successfully.";

    /**
     * CONFIG_LOCAL_LOGGER is the form written to configuration, and REST_LOCAL_LOGGER is the
     * spaced form a client may send. The client form is compared after trimming and lower-casing,
     * so "Local Logger" maps to "locallogger".
     */
    public static final String CONFIG_LOCAL_LOGGER = "locallogger";
    public static final String REST_LOCAL_LOGGER = "local logger";

    /**
     * REST field names paired with configuration keys: in getConfigKey, description maps to alias
     * and snmpTrap maps to address1.
     */
    public static final String DESCRIPTION = "description";
    public static final String ALIAS = "alias";
    public static final String SNMP_TRAP = "snmpTrap";
    public static final String ADDRESS_ONE = "address1";

    public static final String GENERIC_CONTACT = "generic_contact";

    public static final String HOST_NOTIFY_COMMAND = "host_notify_command";
    public static final String SERVICE_NOTIFY_COMMAND = "service_notify_command";
}

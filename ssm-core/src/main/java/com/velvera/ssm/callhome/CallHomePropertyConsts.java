package com.velvera.ssm.callhome;

/**
 * Property keys for CallHome notification settings. The constructor throws, so even a reflective
 * call cannot create an instance.
 */
public final class CallHomePropertyConsts {

    private CallHomePropertyConsts() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * This key starts with smtp rather than velvera, so it is a separate property from the body
     * type key below.
     */
    public static final String SMTP_NOTIFICATION_DEST_BODY_TYPE = "smtp.notification.dest.body.type";

    /**
     * The notification dest body type
     */
    public static final String NOTIFICATION_DEST_BODY_TYPE = "velvera.notification.dest.body.type";

    /**
     * The notification enable flag
     */
    public static final String NOTIFICATION_ENABLE = "velvera.notification.enable";

    /**
     * The notification email destination
     */
    public static final String NOTIFICATION_EMAIL = "velvera.notification.email";

    /**
     * The notification type
     */
    public static final String NOTIFICATION_TYPE = "velvera.notification.type";

    /**
     * The relay server access code
     */
    public static final String NOTIFICATION_RELAYSERVER_ACCESSCODE = "velvera.notification.relayserver.accesscode";

    /**
     * The relay server address
     */
    public static final String NOTIFICATION_RELAYSERVER_ADDRESS = "velvera.notification.relayserver.address";

    /**
     * The relay server mode
     */
    public static final String RELAYMODE = "relaymode";

    /**
     * The callhome config file path
     */
    public static final String CALLHOME_CONFIG_PROPERTIES = "SSMWeb/callhome/config/callhome.properties";
}

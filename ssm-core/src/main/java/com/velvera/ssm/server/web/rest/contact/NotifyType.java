/*
 * Maps the four notification channels between their short REST names and the full host and service
 * command names. parse accepts either form. getHostCommandName and getServiceCommandName use parse
 * to turn any recognized form into the wanted command, and pass unknown text through.
 */
package com.velvera.ssm.server.web.rest.contact;

import java.util.Locale;

public enum NotifyType {

    email("host-notify-by-email", "service-notify-by-email"),
    snmpTrap("host-notify-by-snmptrap", "service-notify-by-snmptrap"),
    localLogger("host-notify-by-locallogger", "service-notify-by-locallogger"),
    customScript("host-notify-by-cs", "service-notify-by-cs");
    private String hostCommand;
    private String serviceCommand;

    NotifyType(String aHostCommand, String aServiceCommand) {
        this.hostCommand = aHostCommand;
        this.serviceCommand = aServiceCommand;
    }

    public String getHostCommand() {
        return hostCommand;
    }

    public String getServiceCommand() {
        return serviceCommand;
    }

    /**
     * Tries each constant in declaration order, comparing trimmed, lower-cased text; a null
     * argument throws NullPointerException. A match on the name or on either command wins.
     * customScript also matches any text containing its host or service command, so
     * host-notify-by-cs-backup parses as customScript. Returns null when nothing matches.
     */
    public static NotifyType parse(String aCmd) {
        for (NotifyType type : NotifyType.values()) {
            if (type.name().toLowerCase(Locale.ENGLISH).equals(aCmd.trim().toLowerCase(Locale.ENGLISH))) {
                return type;
            }
            if (type == customScript) {
                if (aCmd.trim().toLowerCase(Locale.ENGLISH).contains(type.getHostCommand().trim().toLowerCase(Locale.ENGLISH))) {
                    return type;
                }
                if (aCmd.trim().toLowerCase(Locale.ENGLISH).contains(type.getServiceCommand().trim().toLowerCase(Locale.ENGLISH))) {
                    return type;
                }
            }
            if (type.getHostCommand().trim().toLowerCase(Locale.ENGLISH).equals(aCmd.trim().toLowerCase(Locale.ENGLISH))) {
                return type;
            }
            if (type.getServiceCommand().trim().toLowerCase(Locale.ENGLISH).equals(aCmd.trim().toLowerCase(Locale.ENGLISH))) {
                return type;
            }
        }
        return null;
    }

    public static String getServiceCommandName(String aSourceName) {
        NotifyType type = parse(aSourceName);
        if (type == null) {
            return aSourceName;
        }
        return type.getServiceCommand();
    }

    /**
     * Example: snmptrap and service-notify-by-snmptrap both give host-notify-by-snmptrap. An
     * unknown name is returned as given.
     */
    public static String getHostCommandName(String aSourceName) {
        NotifyType type = parse(aSourceName);
        if (type == null) {
            return aSourceName;
        }
        return type.getHostCommand();
    }
}

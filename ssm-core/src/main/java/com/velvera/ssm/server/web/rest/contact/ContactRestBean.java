/*
 * Carries a contact as received over REST and turns it into a ContactBean for storage. Jackson
 * binds the capitalized JSON names onto the fields. toContactBean then copies them across,
 * normalizes each notification command through parseNotificationCommand and NotifyType, and fills
 * fixed notification flags. getConfigKey translates REST field names into configuration keys, and
 * toString renders the bean with Gson.
 */
package com.velvera.ssm.server.web.rest.contact;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.Gson;
import com.velvera.ssm.dao.contact.vo.ContactBean;

import java.util.Locale;
import java.util.Set;

/**
 * Serializing requires a Jackson filter registered under the id fieldsFilter.
 */
@JsonFilter("fieldsFilter")
public class ContactRestBean {
    /**
     * Shared by all instances for toString. Gson does not read the Jackson annotations, so its
     * output uses the Java field names and includes instanceId.
     */
    private static Gson gson = new Gson();

    @JsonProperty("ContactOID")
    private Integer contactObjectId;

    @JsonProperty("ContactName")
    private String contactName;

    @JsonProperty("Description")
    private String description;

    @JsonProperty("Email")
    private String email;

    @JsonProperty("Pager")
    private String pager;

    /**
     * Kept out of JSON, so only code sets it, never the request body.
     */
    @JsonIgnore
    private Integer instanceId;

    @JsonProperty("SnmpTrap")
    private String snmpTrap;

    @JsonProperty("HostNotificationCommands")
    private Set<String> hostNotificationCommands;

    @JsonProperty("ServiceNotificationCommands")
    private Set<String> serviceNotificationCommands;

    public Integer getContactObjectId() {
        return contactObjectId;
    }

    public void setContactObjectId(Integer aContactObjectId) {
        contactObjectId = aContactObjectId;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String aContactName) {
        contactName = aContactName;
    }

    public Integer getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(Integer aInstanceId) {
        instanceId = aInstanceId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPager() {
        return pager;
    }

    public void setPager(String pager) {
        this.pager = pager;
    }

    public String getSnmpTrap() {
        return snmpTrap;
    }

    public void setSnmpTrap(String aAddress1) {
        snmpTrap = aAddress1;
    }

    public Set<String> getHostNotificationCommands() {
        return hostNotificationCommands;
    }

    public Set<String> getServiceNotificationCommands() {
        return serviceNotificationCommands;
    }

    public void setHostNotificationCommands(Set<String> aHostNotificationsCommands) {
        hostNotificationCommands = aHostNotificationsCommands;
    }

    public void setServiceNotificationCommands(Set<String> aServiceNotificationsCommands) {
        serviceNotificationCommands = aServiceNotificationsCommands;
    }

    @Override
    public String toString() {
        return gson.toJson(this);
    }

    /**
     * Builds a new ContactBean in which description becomes the alias and snmpTrap fills address
     * slot 1. A null command set is skipped, but a null element inside a set throws
     * NullPointerException in parseNotificationCommand.
     */
    public ContactBean toContactBean() {
        ContactBean cb = new ContactBean();
        cb.setContactObjectId(contactObjectId);
        cb.setContactName(contactName);
        cb.setAlias(description);
        cb.setEmailAddress(email);
        cb.setPagerAddress(pager);
        cb.addAddress(1, snmpTrap);
        cb.setInstanceId(instanceId);

        // Each entry is normalized; unknown entries are dropped and known ones become full command
        // names. Example: {"Local Logger", "email", "foo"} gives host commands
        // host-notify-by-locallogger and host-notify-by-email, and foo is dropped.
        if (hostNotificationCommands != null) {
            for (String cmd : hostNotificationCommands) {
                cmd = parseNotificationCommand(cmd);
                if (NotifyType.parse(cmd) != null) {
                    cb.addHostNotifyCommand(NotifyType.getHostCommandName(cmd));
                }
            }
        }

        if (serviceNotificationCommands != null) {
            for (String cmd : serviceNotificationCommands) {
                cmd = parseNotificationCommand(cmd);
                if (NotifyType.parse(cmd) != null) {
                    cb.addServiceNotifyCommand(NotifyType.getServiceCommandName(cmd));
                }
            }
        }

        // When no recognized command is left, the matching notifications are switched off.
        // Otherwise the enabled flag stays as ContactBean sets it.
        if (cb.getHostNotifyCommands().isEmpty()) {
            cb.setHostNotificationsEnabled(0);
        }
        if (cb.getServiceNotifyCommands().isEmpty()) {
            cb.setServiceNotificationsEnabled(0);
        }
        // All eleven per-state notify flags are set to 1, whatever the request held.
        cb.setNotifyHostDown(1);
        cb.setNotifyHostRecovery(1);
        cb.setNotifyHostUnreachable(1);
        cb.setNotifyHostFlapping(1);
        cb.setNotifyHostDowntime(1);
        cb.setNotifyServiceCritical(1);
        cb.setNotifyServiceRecovery(1);
        cb.setNotifyServiceUnknown(1);
        cb.setNotifyServiceWarning(1);
        cb.setNotifyServiceFlapping(1);
        cb.setNotifyServiceDowntime(1);
        return cb;
    }

    /**
     * Translates a REST field name into its configuration key: description gives alias, snmpTrap
     * gives address1, and any other key is returned unchanged. A null key throws
     * NullPointerException.
     */
    public String getConfigKey(String key) {
        if (key.equals(ContactConsts.DESCRIPTION)) {
            return ContactConsts.ALIAS;
        } else if (key.equals(ContactConsts.SNMP_TRAP)) {
            return ContactConsts.ADDRESS_ONE;
        } else {
            return key;
        }
    }

    /**
     * Maps the spaced client form of the local logger, in any case and with surrounding spaces, to
     * locallogger so that NotifyType.parse matches localLogger by name. Any other value is
     * returned unchanged and untrimmed.
     */
    private String parseNotificationCommand(String cmd){
        if (cmd.trim().toLowerCase(Locale.ENGLISH).equals(ContactConsts.REST_LOCAL_LOGGER)){
            return ContactConsts.CONFIG_LOCAL_LOGGER;
        }
        return cmd;
    }
}

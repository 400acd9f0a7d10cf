/*
 * Builds the REST view of a stored contact from an IContactObject. The constructor copies the
 * scalar fields. It also converts each command to its full host or service command name, but only
 * for the command lists present in the contact's source config. The getters then reduce those
 * names back to NotifyType names, so clients read the same short values that ContactRestBean
 * accepts. JSON output goes through Jackson with the fieldsFilter filter, while toString uses
 * Gson.
 */
package com.velvera.ssm.server.web.rest.contact;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.Gson;
import com.velvera.ssm.model.server.ICommandObject;
import com.velvera.ssm.model.server.IContactObject;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

@JsonFilter("fieldsFilter")
public class GetContactRestBean {
    /**
     * Shared Gson for toString. It ignores Jackson annotations, so its output shows the Java field
     * names and includes instanceId.
     */
    private static Gson gson = new Gson();

    @JsonProperty("ContactOID")
    private Integer contactOID;

    @JsonProperty("ContactName")
    private String contactName;

    @JsonProperty("Description")
    private String description;

    @JsonProperty("Email")
    private String email;

    @JsonProperty("Pager")
    private String pager;

    @JsonIgnore
    private Integer instanceId;

    @JsonProperty("SnmpTrap")
    private String snmpTrap;

    @JsonProperty("HostNotificationCommands")
    private Set<String> hostNotificationCommands;

    @JsonProperty("ServiceNotificationCommands")
    private Set<String> serviceNotificationCommands;

    /**
     * Leaves every field null; the command getters then return empty sets.
     */
    public GetContactRestBean() {
    }

    public GetContactRestBean(IContactObject co) {
        this.contactOID = co.getId();
        this.contactName = co.getContactName();
        this.description = co.getAlias();
        this.email = co.getEmail();
        this.pager = co.getPager();
        this.snmpTrap = co.getAddress1();

        // A command list is copied only when the contact's source config names the property;
        // otherwise the field stays null and its getter returns an empty set. Example: a stored
        // command host-notify-by-email maps through getHostCommandName to itself, and an unknown
        // name passes through unchanged.
        if (co.getConfig().getPropertiesInSource().contains("host_notification_commands")) {
            Set<String> hostCmds = co.getHostNotificationCommands().stream()
                    .map(ICommandObject::getCommandName)
                    .map(NotifyType::getHostCommandName)
                    .collect(Collectors.toSet());
            this.hostNotificationCommands = hostCmds;
        }
        if (co.getConfig().getPropertiesInSource().contains("service_notification_commands")) {
            Set<String> serviceCmds = co.getServiceNotificationCommands().stream()
                    .map(ICommandObject::getCommandName)
                    .map(NotifyType::getServiceCommandName)
                    .collect(Collectors.toSet());
            this.serviceNotificationCommands = serviceCmds;
        }
        // Needs a non-null instance. The id is kept out of JSON.
        this.instanceId = co.getInstance().getId();
    }

    public Integer getContactOID() {
        return contactOID;
    }

    public void setContactOID(Integer contactOID) {
        this.contactOID = contactOID;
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

    /**
     * Returns a fresh set, not the stored one, holding the NotifyType name of each recognized
     * command; unrecognized names are dropped. Example: {host-notify-by-email, host-notify-by-cs}
     * gives {email, customScript}. Changes to the returned set do not reach the bean.
     */
    public Set<String> getHostNotificationCommands() {
        if (hostNotificationCommands != null && !hostNotificationCommands.isEmpty()) {
            return hostNotificationCommands.stream()
                    .map(NotifyType::parse)
                    .filter(Objects::nonNull)
                    .map(Enum::name)
                    .collect(Collectors.toSet());
        }
        return new HashSet<>();
    }

    public void setHostNotificationCommands(Set<String> aHostNotificationsCommands) {
        hostNotificationCommands = aHostNotificationsCommands;
    }

    /**
     * Applies the same reduction as the host getter, to the service commands.
     */
    public Set<String> getServiceNotificationCommands() {
        if (serviceNotificationCommands != null && !serviceNotificationCommands.isEmpty()) {
            return serviceNotificationCommands.stream()
                    .map(NotifyType::parse)
                    .filter(Objects::nonNull)
                    .map(Enum::name)
                    .collect(Collectors.toSet());
        }
        return new HashSet<>();
    }

    public void setServiceNotificationCommands(Set<String> aServiceNotificationsCommands) {
        serviceNotificationCommands = aServiceNotificationsCommands;
    }

    @Override
    public String toString() {
        return gson.toJson(this);
    }

    /**
     * Same mapping as ContactRestBean.getConfigKey, written with literals: description becomes
     * alias, snmpTrap becomes address1, and other keys are unchanged.
     */
    public String getConfigKey(String key) {
        if (key.equals("description")) {
            return "alias";
        } else if (key.equals("snmpTrap")) {
            return "address1";
        } else {
            return key;
        }
    }
}

package com.velvera.ssm.dao.contact;

import com.velvera.ssm.common.Result;
import com.velvera.ssm.common.UniqueIdUtil;
import com.velvera.ssm.common.enums.MacroEnum;
import com.velvera.ssm.common.scheduleperiod.SchedulePeriod;
import com.velvera.ssm.config.server.ICommandConfig;
import com.velvera.ssm.config.server.internal.CommandConfigImp;
import com.velvera.ssm.dao.config.vo.ConfigBean;
import com.velvera.ssm.dao.contact.vo.ContactBean;
import com.velvera.ssm.dao.host.vo.HostBean;
import com.velvera.ssm.dao.monitor.vo.HostDetailBean;
import com.velvera.ssm.dao.monitor.vo.ServiceDetailBean;
import com.velvera.ssm.dao.service.vo.ServiceBean;

import java.io.Serializable;

/**
 * Data access interface for object relationships of contact to hosts or services.
 *
 * object relationship of contact to mail command or projectserver contact also define in this interface.
 */
public interface IContactConfigDao {

    String HOST_CUSTOM_CMD_PREFIX    = "host-notify-by-cs-";
    String SERVICE_CUSTOM_CMD_PREFIX = "service-notify-by-cs-";

    /**
     * Updates SsmContact and SsmContactConfig
     *
     * @param ssmContact
     * @param configBean
     * @return object id
     */
    int update(ContactBean ssmContact, ConfigBean configBean);

    /**
     * Save contact definition to DB.
     *
     * @param ssmContact
     * @param configBean
     * @param hostSchedulePeriod
     * @param serviceSchedulePeriod
     * @return contact object ID.
     */
    int save(ContactBean ssmContact, ConfigBean configBean, SchedulePeriod hostSchedulePeriod,
            SchedulePeriod serviceSchedulePeriod);


    /**
     * Update contact definition to DB.
     *
     * @param ssmContact
     * @param configBean
     * @param hostSchedulePeriod
     * @param serviceSchedulePeriod
     * @return contact object ID.
     */
    int update(ContactBean ssmContact, ConfigBean configBean, SchedulePeriod hostSchedulePeriod,
            SchedulePeriod serviceSchedulePeriod);

    /**
     * Save contact definition to DB.
     *
     * @param ssmContact
     * @param configBean
     * @return contact object ID.
     */
    int save(ContactBean ssmContact, ConfigBean configBean);

    /**
     * Delete contact and relationship info to DB.
     *
     * @param contactId
     * @return contact object ID.
     */
    int delete(int contactId);

    /**
     * Assigns the given contact to the given host
     *
     * @param ssmContact
     * @param ssmHost
     */
    void assignToHost(ContactBean ssmContact, HostBean ssmHost);

    /**
     * Assigns the given contact to the given host
     *
     * @param ssmContact
     * @param ssmHost
     */
    void assignToHost(ContactBean ssmContact, HostDetailBean ssmHost);

    /**
     * Removes the given contact association from the given host
     *
     * @param ssmContact
     * @param ssmHost
     */
    void removeFromHost(ContactBean ssmContact, HostBean ssmHost);

    /**
     * Removes the given contact association from the given host
     *
     * @param ssmContact
     * @param ssmHost
     */
    void removeFromHost(ContactBean ssmContact, HostDetailBean ssmHost);

    /**
     * Assigns the given contact to the given service
     *
     * @param ssmContact
     * @param ssmService
     */
    void assignToService(ContactBean ssmContact, ServiceBean ssmService);

    /**
     * Assigns the given contact to the given service
     *
     * @param ssmContact
     * @param ssmService
     */
    void assignToService(ContactBean ssmContact, ServiceDetailBean ssmService);

    /**
     * Removes the given contact association from the given service
     *
     * @param ssmContact
     * @param ssmService
     */
    void removeFromService(ContactBean ssmContact, ServiceBean ssmService);

    /**
     * Removes the given contact association from the given service
     *
     * @param ssmContact
     * @param ssmService
     */
    void removeFromService(ContactBean ssmContact, ServiceDetailBean ssmService);

    /**
     * Updates the contact command config in Nagios Object Model.
     * The ProjectServer command will be inserted into the contact service/hosts notification command config.
     *
     * @param param
     * @return
     */
    Result update(ContactCommandParam param);

    /**
     * Saves the contact command config in Nagios Object Model.
     * The ProjectServer command will be inserted into the contact service/hosts notification command config.
     *
     * @param param
     * @return
     */
    Result save(ContactCommandParam param);

    public class ContactCommandParam implements Serializable {

        private static final long serialVersionUID = 1L;

        private ContactBean             contactBean;

        private ConfigBean              configBean;

        private SchedulePeriod          hostSchedulePeriod;

        private SchedulePeriod          serviceSchedulePeriod;

        private String                  hostNotificationCommandPath;

        private String                  serviceNotificationCommandPath;

        private String                  hostNotificationCommandArgs;

        private String                  serviceNotificationCommandArgs;

        public static enum UpdateType {

            SERVICE("Service"), HOST("Host"), ALL("All"), NONE("None");

            private String name;

            UpdateType(String aName) {

                this.name = aName;
            }

            public String getName() {

                return this.name;
            }

            public boolean contains(UpdateType type) {

                if (this.ordinal() == ALL.ordinal()) {
                    return true;
                }
                return this.ordinal() == type.ordinal();
            }
        }

        private UpdateType updateType = UpdateType.NONE;

        public UpdateType getUpdateType() {

            return this.updateType;
        }

        public ContactCommandParam setUpdateType(UpdateType updateType) {

            this.updateType = updateType;
            return this;
        }

        public ContactBean getContactBean() {

            return contactBean;
        }

        public ContactCommandParam setContactBean(ContactBean aContactBean) {

            this.contactBean = aContactBean;
            return this;
        }

        public ConfigBean getConfigBean() {

            return configBean;
        }

        public ContactCommandParam setConfigBean(ConfigBean aConfigBean) {

            this.configBean = aConfigBean;
            return this;
        }

        public SchedulePeriod getHostSchedulePeriod() {

            return hostSchedulePeriod;
        }

        public ContactCommandParam setHostSchedulePeriod(SchedulePeriod aHostSchedulePeriod) {

            this.hostSchedulePeriod = aHostSchedulePeriod;
            return this;
        }

        public SchedulePeriod getServiceSchedulePeriod() {

            return serviceSchedulePeriod;
        }

        public ContactCommandParam setServiceSchedulePeriod(SchedulePeriod aServiceSchedulePeriod) {

            this.serviceSchedulePeriod = aServiceSchedulePeriod;
            return this;
        }

        public ICommandConfig getHostNotificationCommand(String commandName) {

            if(hostNotificationCommandPath == null) {
                return null;
            }

            if (hostNotificationCommandPath.equals("")) {
                throw new IllegalArgumentException("Command Path can not be empty ");
            }

            String aCommandName = null;
            if (commandName == null) {
                aCommandName = HOST_CUSTOM_CMD_PREFIX + UniqueIdUtil.getIntIdByBase62();
            } else {
                aCommandName = commandName;
            }

            StringBuffer cmdLine = new StringBuffer(MacroEnum.ScriptRepoFolder.getName())
                    .append(hostNotificationCommandPath);

            // Quote the command line so that spaces in the path are kept.
            cmdLine = new StringBuffer("\"").append(cmdLine).append("\"");

            // Append the host notification command arguments to the command line
            if (this.hostNotificationCommandArgs != null) {
                cmdLine.append(" ").append(this.hostNotificationCommandArgs.trim());
            }

            ICommandConfig cmdCfg = new CommandConfigImp(new String[] {
                    "command_name\t\t\t" + aCommandName,
                    "command_line\t\t\t" + cmdLine.toString() });

            return cmdCfg;
        }

        public ICommandConfig getServiceNotificationCommand(String commandName) {

            if(serviceNotificationCommandPath == null) {
                return null;
            }

            if (serviceNotificationCommandPath.equals("")) {
                throw new IllegalArgumentException("Command Path can not be empty ");
            }

            String aCommandName = null;
            if (commandName == null) {
                aCommandName = SERVICE_CUSTOM_CMD_PREFIX + UniqueIdUtil.getIntIdByBase62();
            } else {
                aCommandName = commandName;
            }

            StringBuffer cmdLine = new StringBuffer(MacroEnum.ScriptRepoFolder.getName())
                    .append(serviceNotificationCommandPath);

            // Quote the command line so that spaces in the path are kept.
            cmdLine = new StringBuffer("\"").append(cmdLine).append("\"");

            // Append the service notification command arguments to the command line
            if (this.serviceNotificationCommandArgs != null) {
                cmdLine.append(" ").append(this.serviceNotificationCommandArgs.trim());
            }

            ICommandConfig cmdCfg = new CommandConfigImp(new String[] {
                    "command_name\t\t\t" + aCommandName,
                    "command_line\t\t\t" + cmdLine.toString() });

            return cmdCfg;
        }

        public ContactCommandParam setHostNotificationCommandPath(String aHostNotificationCommand) {

            this.hostNotificationCommandPath = aHostNotificationCommand;
            return this;
        }

        public ContactCommandParam setServiceNotificationCommandPath(String aServiceNotificationCommand) {

            this.serviceNotificationCommandPath = aServiceNotificationCommand;
            return this;
        }

        public ContactCommandParam setHostNotificationCommandArgs(String aHostNotificationCommandArgs) {

            this.hostNotificationCommandArgs = aHostNotificationCommandArgs;
            return this;
        }

        public ContactCommandParam setServiceNotificationCommandArgs(String aServiceNotificationCommandArgs) {

            this.serviceNotificationCommandArgs = aServiceNotificationCommandArgs;
            return this;
        }

    }

}

package com.velvera.ssm.ssh;

/**
 * The main purpose is to interface definition class.
 */
public interface IDefinition {
    /**
     * ssm model service name.
     */
    public static final String SERVICE_NAME_SSM_MODEL = "sSMModelService";

    /**
     * tmCLIManagerService service name.
     */
    public static final String SERVICE_NAME_TM_CLI_MANAGER = "tmCLIManagerService";

    /**
     * ssmServerCLIManagerService service name.
     */
    public static final String SERVICE_NAME_CLI = "ssmServerCLIManagerService";

    /**
     * ssmJAASService service name.
     */
    public static final String SERVICE_NAME_JAAS = "ssmJAASService";

    /**
     * ssmSystemService service name.
     */
    public static final String SERVICE_NAME_SSHSERVER = "ssmSystemService";

    /**
     * ssmRegisterService service name.
     */
    public static final String SERVICE_NAME_REGISTER = "ssmRegisterService";

    /**
     * authenticationManager service name.
     */
    public static final String SERVICE_NAME_ACEGI_MANAGER = "authenticationManager";

    /**
     * messageSource service name.
     */
    public static final String SERVICE_NAME_MESSAGE = "messageSource";

    /**
     * The key is "tIP", with a lower-case t; the constant name is kept as it stands.
     */
    public static final String CONFIG_ATTRIBUTE_TARGRET_IP = "tIP";

    /**
     * "USER" differs from CONFIG_ATTRIBUTE_REMOTE_TM_USER only in case. Java string comparison is
     * case-sensitive, so these are two separate keys and neither can stand in for the other.
     */
    public static final String CONFIG_ATTRIBUTE_USER = "USER";

    /**
     * "PWD" and the remote TM key "pwd" differ only in case and are likewise two separate keys.
     */
    public static final String CONFIG_ATTRIBUTE_PWD = "PWD";

    /**
     * This lower-case key belongs with CONFIG_ATTRIBUTE_REMOTE_TM_PWD.
     */
    public static final String CONFIG_ATTRIBUTE_REMOTE_TM_USER = "user";

    public static final String CONFIG_ATTRIBUTE_REMOTE_TM_PWD = "pwd";

    /**
     * The plain "ip" key is a different key from "tIP" in CONFIG_ATTRIBUTE_TARGRET_IP.
     */
    public static final String CONFIG_ATTRIBUTE_IP = "ip";

    /**
     * The value is a key name, not a port number.
     */
    public static final String CONFIG_ATTRIBUTE_PORT = "port";

    /**
     * The system naming and the interface configuration file name definition.
     */
    public static final String[] CONFIG_FILE_NAME = new String[] {
            "ssh_server_config.xml", "authorization.xml", "datasource.xml",
            "ssh_dao.xml", "cli_manager.xml", "register_tm_config.xml"};

    /**
     * The system configuration file definition of remote service.
     */
    public static final String[] CONFIG_REMOTE_SERVICE_FILE_NAME = new String[] {
        "ssh_remoting_service.xml"};

    /**
     * The system configuration file definition of ssh.
     */
    public static final String[] CONFIG_SSM_CLI_SERVICE_FILE_NAME = new String[] {
            "ssh_server_config.xml", "authorization.xml", "datasource.xml",
            "cli_manager.xml", "ssh_dao.xml", "remoting_service.xml",
            "register_tm_config.xml"};

    /**
     * The system configuration file definition of initialization.
     */
    public static final String[] CONFIG_INIT_FILE_NAME = new String[] {
        "ssh_server_config.xml", "register_tm_config.xml"};

    /**
     * The system configuration file definition of authentication.
     */
    public static final String[] CONFIG_AUTH_FILE_NAME = new String[] {
        "ssh_server_config.xml", "authorization.xml", "datasource.xml"};

    /**
     * The error message of command.
     */
    public static final String ERROR_MSG_COMMAND = "err.system.notsupport.command";

    /**
     * The error message of argument.
     */
    public static final String ERROR_MSG_COMMAND_1 = "err.system.notsupport.argument";

    /**
     * The error message of connect TM.
     */
    public static final String ERROR_MSG_REMOTESERVICE = "err.system.notconnect.tm";
}

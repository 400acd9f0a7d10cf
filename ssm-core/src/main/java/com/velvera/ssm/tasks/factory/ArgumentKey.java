/*
 * String keys for the argument map carried by each task's implementor info, grouped by the task
 * that reads them. Factories look values up under these keys and cast them to the type they
 * expect. Each key string and the type stored under it therefore form a contract between the code
 * that fills the map and the factory that reads it. What is stored differs by key: live objects
 * such as a lock or a DAO, boxed numbers or strings, or RestTaskMetadataBean wrappers read through
 * CallableFactoryUtil.
 */
package com.velvera.ssm.tasks.factory;

/**
 * Argument Keys
 *
 */
public final class ArgumentKey {
    /* Common Arguments */
    public static final String FILE = "file";
    /**
     * The common keys have no task prefix, so they all share one namespace in the map. A new
     * unprefixed key must not reuse any of these strings, or two arguments would overwrite each
     * other.
     */
    public static final String REBOOT = "reboot";
    public static final String FLASH_SMBIOS = "flash_smbios";
    public static final String PRESERVE_NV = "preserve_nv";
    public static final String PRESERVE_MER = "preserve_mer";
    public static final String BACKUP_IMG = "backup_img";
    public static final String PRESERVE_BOOTCONF = "preserve_boot_options_config";
    public static final String PRESERVE_SETUPCONF = "preserve_setup_config";
    public static final String PRESERVE_SETUPPWD = "preserve_setup_password" ;
    public static final String PRESERVE_SECBOOTKEY = "preserve_secure_keys" ;
    public static final String PRESERVE_OA = "preserve_oa";
    public static final String RESET_BOOT_OPTION = "reset_boot_option";
    public static final String CLEAR_PASSWORD = "clear_password";
    public static final String ERASE_SECURE_BOOT_KEY = "erase_secure_boot_key";
    public static final String ERASE_OA_KEY = "erase_OA_key";
    public static final String STAGED_UPDATE = "staged_update";
    public static final String POST_COMPLETE = "post_complete";

    /* UpdateBiosTask */
    public static final String UPDATE_BIOS_FILE = "updateBIOS.imageFile";
    /**
     * Task keys carry the task name and a dot as a prefix, such as updateBIOS. here. This keeps
     * them apart from the common keys even where the meaning is alike, as with preserve_nv and
     * updateBIOS.preserveNvram.
     */
    public static final String UPDATE_BIOS_PRESERVE_ME = "updateBIOS.preserveMe";
    public static final String UPDATE_BIOS_PRESERVE_NV = "updateBIOS.preserveNvram";

    public static final String UPDATE_BIOS_PRESERVE_SMBIOS = "updateBIOS.preserveSmbios";
    public static final String UPDATE_BIOS_TIMEOUT = "updateBIOS.timeout";
    public static final String UPDATE_BIOS_BACKUP_IMG = "updateBIOS.backupImg";
    public static final String UPDATE_BIOS_PRESERVE_SETUP_CONFIG = "updateBIOS.preserveSetupConfig";
    public static final String UPDATE_BIOS_PRESERVE_SETUP_PWD = "updateBIOS.preserveSetupPwd";
    public static final String UPDATE_BIOS_PRESERVE_SECURE_BOOT_KEYS = "updateBIOS.preserveSecureBootKeys";
    public static final String UPDATE_BIOS_PRESERVE_BOOT_OPTIONS_CONFIG = "updateBIOS.preserveBootOptionsConfig";
    public static final String UPDATE_BIOS_PRESERVE_OA = "updateBIOS.preserveOA";
    public static final String UPDATE_BIOS_REBOOT = "updateBIOS.reboot";
    public static final String UPDATE_BIOS_STAGED_UPDATE = "updateBIOS.stagedUpdate";

    /* UpdateBMCTask */
    public static final String UPDATE_BMC_FILE = "updateBMC.imageFile";
    public static final String UPDATE_BMC_PRESERVE_CONFIG = "updateBMC.preserveConfig";
    public static final String UPDATE_BMC_PRESERVE_SDR = "updateBMC.preserveSDR";
    public static final String UPDATE_BMC_PRESERVE_SSL = "updateBMC.preserveSSL";
    public static final String UPDATE_BMC_TIMEOUT = "updateBMC.timeout";
    public static final String UPDATE_BMC_BACKUP_IMG = "updateBMC.backupImg";

    /* UpdateCMMTask */
    public static final String UPDATE_CMM_FILE = "updateCMM.imageFile";
    public static final String UPDATE_CMM_PRESERVE_CONFIG = "updateCMM.preserveConfig";

    /* Edit Dmi Info Task */
    public static final String EDIT_DMI_INFO_JSON = "editDmiInfo.json";
    public static final String EDIT_DMI_INFO_REBOOT = "editDmiInfo.reboot";

    /* Mount ISO Image Task */
    public static final String MOUNT_ISO_IMAGE_URL = "mountISO.imageUrl";
    public static final String MOUNT_ISO_IMAGE_ID = "mountISO.id";
    public static final String MOUNT_ISO_IMAGE_PWD = "mountISO.pwd";

    /* Edit BMC Setting Task*/
    public static final String EDIT_BMC_SETTING = "editBMCSetting.bmcFeature";
    /**
     * The bmcFeature key above holds a String that EditBmcSettingCallableFactory passes to
     * BmcFeatureFactory to build the feature list; this JSON key is a separate entry and that
     * factory does not read it.
     */
    public static final String EDIT_BMC_SETTING_JSON = "editBMCSetting.bmcFeatureJson";

    /* Load BMC Factory Default */
    public static final String BMC_FACTORY_DEFAULT_OPTION = "bmcFactoryDefault.resetOption";

    /* Host Discovery Task */
    public static final String HOST_DISCOVERY_CONTEXT = "hostDiscovery.context";
    /**
     * The context, adapter, DAO, post action, blade resolver and lock keys hold live objects
     * rather than text. BmcHostDiscoveryImplementorFactory casts them to NewHostDiscoveryContext,
     * ServerModelContextAdapter, IHostDao, HostDiscoveryPostAction, BladeNodesResolver and Lock,
     * so storing any other type under them throws ClassCastException when the task is created.
     */
    public static final String HOST_DISCOVERY_ADAPTER = "hostDiscovery.adapter";
    public static final String HOST_DISCOVERY_HOSTDAO = "hostDiscovery.hostDao";
    public static final String HOST_DISCOVERY_POSTACTION = "hostDiscovery.postAction";
    public static final String HOST_DISCOVERY_BLADERESOLVER = "hostDiscovery.bladeResolver";
    public static final String HOST_DISCOVERY_LOCK = "hostDiscovery.lock";
    public static final String HOST_DISCOVERY_BMC_ID = "hostDiscovery.bmcId";
    public static final String HOST_DISCOVERY_IPMI_ID = "hostDiscovery.ipmiId";
    public static final String HOST_DISCOVERY_SD5_PORT = "hostDiscovery.sd5Port";
    public static final String HOST_DISCOVERY_DETECT_REDFISH = "hostDiscovery.detectRedfish";
    public static final String HOST_DISCOVERY_USE_DNS_NAME = "hostDiscovery.useDnsName";
    public static final String HOST_DISCOVERY_SEARCH_RANGE = "hostDiscovery.searchRange";
    public static final String HOST_DISCOVERY_OVERRIDE_CHECK_INTERVAL = "hostDiscovery.overrideCheckInterval";
    public static final String HOST_DISCOVERY_OVERRIDE_RETRY_INTERVAL = "hostDiscovery.overrideRetryInterval";
    public static final String HOST_DISCOVERY_OVERRIDE_MAX_CHECK_ATTEMPTS = "hostDiscovery.overrideMaxCheckAttempts";
    public static final String HOST_DISCOVERY_DETECT_NM = "hostDiscovery.detectNm";
    public static final String HOST_DISCOVERY_CLEAR_POLICY = "hostDiscovery.clearPolicy";

    public static final String HOST_DISCOVERY_OVERRIDE_DERATED_AC_POWER = "hostDiscovery.overrideDeratedAcPower";
    public static final String HOST_DISCOVERY_OVERRIDE_DERATED_DC_POWER = "hostDiscovery.overrideDeratedDcPower";
    public static final String HOST_DISCOVERY_OVERRIDE_MAX_PS_OUTPUT = "hostDiscovery.overrideMaxPsOutput";

    /**
     * These labels, like the three further down, are bare snake_case names without the
     * hostDiscovery prefix, so they share the unprefixed namespace of the common keys and must
     * stay distinct from them.
     */
    public static final String HOST_DISCOVERY_OVERRIDE_LABEL_CHECK_INTERVAL = "check_interval";
    public static final String HOST_DISCOVERY_OVERRIDE_LABEL_RETRY_INTERVAL = "retry_interval";
    public static final String HOST_DISCOVERY_OVERRIDE_LABEL_MAX_CHECK_ATTEMPTS = "max_check_attempts";

    public static final String HOST_DISCOVERY_LABEL_OVERRIDE_MAX_PS_OUTPUT = "max_ps_output";
    public static final String HOST_DISCOVERY_LABEL_OVERRIDE_DERATED_DC_POWER = "derated_dc_power";
    public static final String HOST_DISCOVERY_LABEL_OVERRIDE_DERATED_AC_POWER = "derated_ac_power";

    /* Check Fw Compliance Task*/
    public static final String FWMGT_CHECK_COMPLIANCE_PLAN_ID = "checkCompliance.planId";
    /**
     * CheckFwComplianceImplementorFactory casts the plan id and timeout to Integer and unboxes
     * them, so both must be present as boxed integers. The check type is cast to String and may be
     * absent, which gives null.
     */
    public static final String FWMGT_CHECK_COMPLIANCE_CHECK_TYPE = "checkCompliance.checkType";
    /**
     * This timeout is handed to the compliance implementor as is. It is separate from the timeout
     * on the implementor info, which is only checked to be positive.
     */
    public static final String FWMGT_CHECK_COMPLIANCE_TIMEOUT = "checkCompliance.timeout";

    /* secure erase */
    public static final String SECURE_ERASE_CONTROLLER_ID = "secureErase.controllerId";
    public static final String SECURE_ERASE_ENCLOSURED_ID = "secureErase.enclosuredId";
    public static final String SECURE_ERASE_SLOT_ID = "secureErase.slotId";
    public static final String SECURE_ERASE_TIMEOUT = "secureErase.timeout";
    
    /* load factory bios setting */
    public static final String LOAD_FACTORY_BIOS_SETTING_REBOOT = "LoadFactoryBIOSSetting.reboot";

    /* Host Discovery Task */
    public static final String HOST_DISCOVERY_DETECT_CDU = "hostDiscovery.detectCdu";
    /**
     * These two host discovery keys sit apart from the main host discovery group, so any new key
     * must be checked against both blocks for clashes.
     */
    public static final String HOST_DISCOVERY_ID = "hostDiscovery.id";

    /**
     * Throwing here, and not only making the constructor private, also stops instantiation by
     * reflection.
     */
    private ArgumentKey() {
        throw new IllegalStateException("Const class");
    }
}

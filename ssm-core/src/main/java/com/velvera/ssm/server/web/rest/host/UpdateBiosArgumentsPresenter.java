/*
 * Turns the flags of an UpdateBiosArguments into a list of REST option descriptors, one per true
 * flag, each typed "Boolean" with a default value. The constructor keeps the arguments object, and
 * each getRestBean call rebuilds the list from its current flags through toRestBean. The list
 * order follows the fixed order of the checks, not any order in the arguments.
 */
package com.velvera.ssm.server.web.rest.host;

import com.velvera.ssm.bmc.updatefw.UpdateBiosArguments;

import java.util.ArrayList;
import java.util.List;

public class UpdateBiosArgumentsPresenter {

    /**
     * Option names as sent to REST clients; several differ from the flag that emits them, e.g.
     * isPreserveSMBIOS emits flash_smbios and isPreserveME emits preserve_mer.
     */
    static final String OPT_FLASH_SMBIOS = "flash_smbios";
    static final String OPT_PRESERVE_NV = "preserve_nv";
    static final String OPT_PRESERVE_MER = "preserve_mer";
    static final String OPT_BACKUP_IMAGE = "backup_img";
    static final String OPT_PRESERVE_SETUP_CONFIG = "preserve_setup_config";
    static final String OPT_PRESERVE_SETUP_PASSWORD = "preserve_setup_password";
    static final String OPT_PRESERVE_SECURE_KEYS = "preserve_secure_keys";
    static final String OPT_PRESERVE_BOOT_OPT_CONFIG = "preserve_boot_options_config";
    static final String OPT_PRESERVE_OA = "preserve_oa";
    static final String OPT_STAGED_UPDATE = "staged_update";
    static final String OPT_REBOOT = "reboot";

    /**
     * Every descriptor carries this type name, and its default is one of the two text values below
     * rather than a boolean.
     */
    static final String BOOLEAN_TYPE_FIELD = "Boolean";
    static final String BOOLEAN_TRUE = "true";
    static final String BOOLEAN_FALSE = "false";

    private UpdateBiosArguments updateBiosArguments;

    public UpdateBiosArgumentsPresenter(UpdateBiosArguments arguments) {
        this.updateBiosArguments = arguments;
    }

    /**
     * Returns a new list on every call, so a caller's changes to one result do not affect the
     * next.
     */
    public List<UpdateBiosArgumentsRestBean> getRestBean() {
        return toRestBean(updateBiosArguments);
    }

    /**
     * Each true flag adds one descriptor, a false flag adds nothing, and all flags false yield an
     * empty list. Example: with only isBackupImg and isReboot true the result is backup_img with
     * default "false", then reboot with default "true".
     */
    private List<UpdateBiosArgumentsRestBean> toRestBean(UpdateBiosArguments updateBiosArguments) {
        List<UpdateBiosArgumentsRestBean> restBeans = new ArrayList<>();
        if (updateBiosArguments.isPreserveSMBIOS()) {
            UpdateBiosArgumentsRestBean restBean = new UpdateBiosArgumentsRestBean();
            restBean.setName(OPT_FLASH_SMBIOS);
            restBean.setType(BOOLEAN_TYPE_FIELD);
            restBean.setDefaultValue(BOOLEAN_FALSE);
            restBeans.add(restBean);
        }
        if (updateBiosArguments.isPreserveNVRAM()) {
            UpdateBiosArgumentsRestBean restBean = new UpdateBiosArgumentsRestBean();
            restBean.setName(OPT_PRESERVE_NV);
            restBean.setType(BOOLEAN_TYPE_FIELD);
            restBean.setDefaultValue(BOOLEAN_FALSE);
            restBeans.add(restBean);
        }
        if (updateBiosArguments.isPreserveME()) {
            UpdateBiosArgumentsRestBean restBean = new UpdateBiosArgumentsRestBean();
            restBean.setName(OPT_PRESERVE_MER);
            restBean.setType(BOOLEAN_TYPE_FIELD);
            restBean.setDefaultValue(BOOLEAN_FALSE);
            restBeans.add(restBean);
        }
        if (updateBiosArguments.isBackupImg()) {
            UpdateBiosArgumentsRestBean restBean = new UpdateBiosArgumentsRestBean();
            restBean.setName(OPT_BACKUP_IMAGE);
            restBean.setType(BOOLEAN_TYPE_FIELD);
            restBean.setDefaultValue(BOOLEAN_FALSE);
            restBeans.add(restBean);
        }
        // From here on every option defaults to "true"; the four options above default to "false".
        if (updateBiosArguments.isPreserveSetupConfig()) {
            UpdateBiosArgumentsRestBean restBean = new UpdateBiosArgumentsRestBean();
            restBean.setName(OPT_PRESERVE_SETUP_CONFIG);
            restBean.setType(BOOLEAN_TYPE_FIELD);
            restBean.setDefaultValue(BOOLEAN_TRUE);
            restBeans.add(restBean);
        }
        if (updateBiosArguments.isPreserveSetupPassword()) {
            UpdateBiosArgumentsRestBean restBean = new UpdateBiosArgumentsRestBean();
            restBean.setName(OPT_PRESERVE_SETUP_PASSWORD);
            restBean.setType(BOOLEAN_TYPE_FIELD);
            restBean.setDefaultValue(BOOLEAN_TRUE);
            restBeans.add(restBean);
        }
        if (updateBiosArguments.isPreserveSecureBootKeys()) {
            UpdateBiosArgumentsRestBean restBean = new UpdateBiosArgumentsRestBean();
            restBean.setName(OPT_PRESERVE_SECURE_KEYS);
            restBean.setType(BOOLEAN_TYPE_FIELD);
            restBean.setDefaultValue(BOOLEAN_TRUE);
            restBeans.add(restBean);
        }
        if (updateBiosArguments.isPreserveBootOptionsConfig()) {
            UpdateBiosArgumentsRestBean restBean = new UpdateBiosArgumentsRestBean();
            restBean.setName(OPT_PRESERVE_BOOT_OPT_CONFIG);
            restBean.setType(BOOLEAN_TYPE_FIELD);
            restBean.setDefaultValue(BOOLEAN_TRUE);
            restBeans.add(restBean);
        }
        if (updateBiosArguments.isPreserveOA()) {
            UpdateBiosArgumentsRestBean restBean = new UpdateBiosArgumentsRestBean();
            restBean.setName(OPT_PRESERVE_OA);
            restBean.setType(BOOLEAN_TYPE_FIELD);
            restBean.setDefaultValue(BOOLEAN_TRUE);
            restBeans.add(restBean);
        }
        if (updateBiosArguments.isStagedUpdate()) {
            UpdateBiosArgumentsRestBean restBean = new UpdateBiosArgumentsRestBean();
            restBean.setName(OPT_STAGED_UPDATE);
            restBean.setType(BOOLEAN_TYPE_FIELD);
            restBean.setDefaultValue(BOOLEAN_TRUE);
            restBeans.add(restBean);
        }
        // Checked last, so reboot, when present, is always the final descriptor.
        if (updateBiosArguments.isReboot()) {
            UpdateBiosArgumentsRestBean restBean = new UpdateBiosArgumentsRestBean();
            restBean.setName(OPT_REBOOT);
            restBean.setType(BOOLEAN_TYPE_FIELD);
            restBean.setDefaultValue(BOOLEAN_TRUE);
            restBeans.add(restBean);
        }
        return restBeans;
    }
}

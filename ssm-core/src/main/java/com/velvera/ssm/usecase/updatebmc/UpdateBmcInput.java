package com.velvera.ssm.usecase.updatebmc;

import com.velvera.ssm.domain.actionlog.annotation.Parameter;
import com.velvera.ssm.usecase.hostcommand.HostTaskWithUploadFileInput;

/**
 * UpdateBmcInput is the class for the execution of create UpdateBMC task.
 *
 */
public class UpdateBmcInput extends HostTaskWithUploadFileInput {

    /**
     * The three preserve flags default to true and backup_img to false; each is recorded for the
     * action log under the name given.
     */
    @Parameter(
            name = "preserve_cfg",
            isVisible = true,
            type = "Boolean")
    private boolean preserveConfig = true;

    @Parameter(
            name = "preserve_sdr",
            isVisible = true,
            type = "Boolean")
    private boolean preserveSdr = true;

    @Parameter(
            name = "preserve_ssl",
            isVisible = true,
            type = "Boolean")
    private boolean preserveSSL = true;

    /**
     * Off unless the caller sets it, unlike the preserve flags.
     */
    @Parameter(
            name = "backup_img",
            isVisible = true,
            type = "Boolean")
    private boolean backupImg = false;

    /**
     * @return the preserveConfig
     */
    public boolean isPreserveConfig() {
        return preserveConfig;
    }

    /**
     * @param preserveConfig the preserveConfig to set
     */
    public void setPreserveConfig(boolean preserveConfig) {
        this.preserveConfig = preserveConfig;
    }

    /**
     * @return the preserveSdr
     */
    public boolean isPreserveSdr() {
        return preserveSdr;
    }

    /**
     * @param preserveSdr the preserveSdr to set
     */
    public void setPreserveSdr(boolean preserveSdr) {
        this.preserveSdr = preserveSdr;
    }

    /**
     * @return the preserveSSL
     */
    public boolean isPreserveSsl() {
        // The bean property is preserveSsl, from these accessors, while the action log parameter
        // is preserve_ssl.
        return preserveSSL;
    }

    /**
     * @param preserveSSL the preserveSSL to set
     */
    public void setPreserveSsl(boolean preserveSSL) {
        this.preserveSSL = preserveSSL;
    }

    /**
     * @return the backupImg
     */
    public boolean isBackupImg() {
        return backupImg;
    }

    /**
     * @param backupImg the backupImg to set
     */
    public void setBackupImg(boolean backupImg) {
        this.backupImg = backupImg;
    }

}

/*
 * Holds the caller's settings for one BIOS firmware update: BMC connection, host and instance
 * identifiers, image file, timeout, firmware volume type and nine optional Boolean switches. The
 * switches start empty, and an empty switch means "not specified", which is different from false.
 * UpdateBiosRotImplementor casts its UpdateFwParams argument to this class. It copies the
 * identifiers into its event subscription context, derives its wait times from the timeout, picks
 * its power-handling path from the volume type, and forwards only the switches that hold a value
 * into the update request.
 */
package com.velvera.ssm.tasks.callable.updatebios;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.bios.seamless.FirmwareVolumeType;
import com.velvera.ssm.tasks.callable.UpdateFwParams;

import java.io.File;
import java.util.Optional;

public class UpdateBiosParams implements UpdateFwParams {

    private BmcInterfaceConfig bmcConfig;
    /**
     * Copied together with instanceId into the SubscriptionContext that UpdateBiosRotImplementor
     * builds before subscribing to host events.
     */
    private Integer hostOid;
    private Integer instanceId;

    // preserve SMBIOS
    private Optional<Boolean> preserveSmbios = Optional.empty();

    // backup image
    private Optional<Boolean> backupImg = Optional.empty();

    // preserve boot config
    private Optional<Boolean> preserveBootCfg = Optional.empty();

    // preserve setup config
    private Optional<Boolean> preserveSetupCfg = Optional.empty();

    // preserve setup password
    private Optional<Boolean> preserveSetupPwd = Optional.empty();

    // preserve secure boot keys
    private Optional<Boolean> preserveSecBootKey = Optional.empty();

    // preserve OA
    private Optional<Boolean> preserveOa = Optional.empty();

    // reboot
    private Optional<Boolean> reboot = Optional.empty();

    // Staged Update
    private Optional<Boolean> stagedUpdate = Optional.empty();

    // Firmware Volume Type
    private FirmwareVolumeType fvType = FirmwareVolumeType.OTHER;

    /**
     * Firmware image read by the upload step through the UpdateFwParams interface.
     */
    private File image;

    /**
     * Zero until set; the implementor subtracts 60 and 30 from it, so a timeout of 600 gives waits
     * of 540 and 570.
     */
    private int timeout;

    @Override
    public BmcInterfaceConfig getBmcConfig() {
        return bmcConfig;
    }

    public Integer getHostOid() {
        return hostOid;
    }

    public void setHostOid(Integer hostOid) {
        this.hostOid = hostOid;
    }

    public Integer getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(Integer instanceId) {
        this.instanceId = instanceId;
    }

    @Override
    public void setBmcConfig(BmcInterfaceConfig bmcConfig) {
        this.bmcConfig = bmcConfig;
    }

    public Optional<Boolean> getPreserveSmbios() {
        return preserveSmbios;
    }

    public void setPreserveSmbios(Boolean preserveSmbios) {
        // Optional.ofNullable turns a null argument into an empty Optional, so passing null clears
        // the switch back to "not specified" instead of storing null. Each setter below follows
        // the same pattern.
        this.preserveSmbios = Optional.ofNullable(preserveSmbios);
    }

    public Optional<Boolean> getBackupImg() {
        return backupImg;
    }

    public void setBackupImg(Boolean backupImg) {
        this.backupImg = Optional.ofNullable(backupImg);
    }

    public Optional<Boolean> getPreserveBootCfg() {
        return preserveBootCfg;
    }

    public void setPreserveBootCfg(Boolean preserveBootCfg) {
        this.preserveBootCfg = Optional.ofNullable(preserveBootCfg);
    }

    public Optional<Boolean> getPreserveSetupCfg() {
        return preserveSetupCfg;
    }

    public void setPreserveSetupCfg(Boolean preserveSetupCfg) {
        this.preserveSetupCfg = Optional.ofNullable(preserveSetupCfg);
    }

    public Optional<Boolean> getPreserveSetupPwd() {
        return preserveSetupPwd;
    }

    public void setPreserveSetupPwd(Boolean preserveSetupPwd) {
        this.preserveSetupPwd = Optional.ofNullable(preserveSetupPwd);
    }

    public Optional<Boolean> getPreserveSecBootKey() {
        return preserveSecBootKey;
    }

    public void setPreserveSecBootKey(Boolean preserveSecBootKey) {
        this.preserveSecBootKey = Optional.ofNullable(preserveSecBootKey);
    }

    public Optional<Boolean> getPreserveOa() {
        return preserveOa;
    }

    public void setPreserveOa(Boolean preserveOa) {
        this.preserveOa = Optional.ofNullable(preserveOa);
    }

    public Optional<Boolean> getReboot() {
        return reboot;
    }

    public void setReboot(Boolean reboot) {
        // Read by neither method of UpdateBiosRotImplementor's request builder; only the preserve
        // and backup switches are placed into the upload parameters there.
        this.reboot = Optional.ofNullable(reboot);
    }

    public Optional<Boolean> getStagedUpdate() {
        return stagedUpdate;
    }

    public void setStagedUpdate(Boolean stagedUpdate) {
        this.stagedUpdate = Optional.ofNullable(stagedUpdate);
    }

    @Override
    public File getImage() {
        return image;
    }

    @Override
    public void setImage(File image) {
        this.image = image;
    }

    @Override
    public int getTimeout() {
        return timeout;
    }

    @Override
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public FirmwareVolumeType getFvType() {
        return fvType;
    }

    /**
     * Defaults to OTHER; the implementor compares only against ME, so any other value, including
     * null, takes the power-off, power-on path.
     */
    public void setFvType(FirmwareVolumeType fvType) {
        this.fvType = fvType;
    }

}

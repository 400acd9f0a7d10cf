/*
 * Holds the options for a BIOS update host task on top of what HostTaskWithUploadFileInput
 * provides. Each option is an Optional<Boolean> that stays empty until set, so an unset option can
 * be told apart from an explicit false, and each Boolean setter wraps a null argument as empty.
 * The @Parameter fields record a snake_case name per option; ignoreUpdateParameterValidation,
 * postComplete, firmwareVolumeType and runDefaultArgs carry no annotation. setDefaultArgMap fills
 * options in bulk from an enum-keyed map, such as the one DefaultUpdateBiosArgProvider builds, by
 * routing each entry through the switch in setDefaultValue.
 */
package com.velvera.ssm.usecase.updatebios;

import com.velvera.ssm.bmc.bios.seamless.FirmwareVolumeType;
import com.velvera.ssm.bmc.updatefw.DefaultUpdateBiosArgs;
import com.velvera.ssm.domain.actionlog.annotation.Parameter;
import com.velvera.ssm.usecase.hostcommand.HostTaskWithUploadFileInput;

import java.util.Map;
import java.util.Optional;

public class UpdateBiosInput extends HostTaskWithUploadFileInput {

    /**
     * The annotation name need not match the field name: preserveNVRAM is recorded as preserve_nv
     * and preserveME as preserve_mer.
     */
    @Parameter(name = "preserve_smbios", isVisible = true, type = "Boolean")
    private Optional<Boolean> preserveSMBIOS = Optional.empty();

    @Parameter(name = "preserve_nv", isVisible = true, type = "Boolean")
    private Optional<Boolean> preserveNVRAM = Optional.empty();

    @Parameter(name = "preserve_mer", isVisible = true, type = "Boolean")
    private Optional<Boolean> preserveME = Optional.empty();

    @Parameter(name = "backup_img", isVisible = true, type = "Boolean")
    private Optional<Boolean> backupImg = Optional.empty();

    @Parameter(name = "preserve_boot_options_config", isVisible = true, type = "Boolean")
    private Optional<Boolean> preserveBOOTCONF = Optional.empty();

    @Parameter(name = "preserve_setup_config", isVisible = true, type = "Boolean")
    private Optional<Boolean> preserveSETUPCONF = Optional.empty();

    @Parameter(name = "preserve_setup_password", isVisible = true, type = "Boolean")
    private Optional<Boolean> preserveSETUPPWD = Optional.empty();

    @Parameter(name = "preserve_secure_keys", isVisible = true, type = "Boolean")
    private Optional<Boolean> preserveSECBOOTKEY = Optional.empty();

    @Parameter(name = "preserve_oa", isVisible = true, type = "Boolean")
    private Optional<Boolean> preserveOA = Optional.empty();

    @Parameter(name = "reboot", isVisible = true, type = "Boolean")
    private Optional<Boolean> reboot = Optional.empty();

    /**
     * A plain boolean defaulting to false, so unlike the Optional options it cannot be left unset.
     */
    private boolean ignoreUpdateParameterValidation = false;

    @Parameter(name = "staged_update", isVisible = true, type = "Boolean")
    private Optional<Boolean> stagedUpdate = Optional.empty();

    /**
     * No switch case in setDefaultValue sets this option, so setDefaultArgMap never touches it;
     * only setPostComplete does.
     */
    private Optional<Boolean> postComplete = Optional.empty();

    /**
     * Starts as OTHER rather than null; the setter stores its argument as given, with no Optional
     * wrapping or null check.
     */
    private FirmwareVolumeType firmwareVolumeType = FirmwareVolumeType.OTHER;

    /**
     * Defaults to true; nothing in this class reads it, and setDefaultArgMap applies entries
     * whatever its value.
     */
    private boolean runDefaultArgs = true;

    public Optional<Boolean> getPreserveSMBIOS() {
        return preserveSMBIOS;
    }

    /**
     * Optional.ofNullable turns null into empty, so passing null clears a value set earlier.
     */
    public void setPreserveSMBIOS(Boolean preserveSMBIOS) {
        this.preserveSMBIOS = Optional.ofNullable(preserveSMBIOS);
    }

    public Optional<Boolean> getPreserveNVRAM() {
        return preserveNVRAM;
    }

    public void setPreserveNVRAM(Boolean preserveNVRAM) {
        this.preserveNVRAM = Optional.ofNullable(preserveNVRAM);
    }

    public Optional<Boolean> getPreserveME() {
        return preserveME;
    }

    public void setPreserveME(Boolean preserveME) {
        this.preserveME = Optional.ofNullable(preserveME);
    }

    public Optional<Boolean> getBackupImg() {
        return backupImg;
    }

    public void setBackupImg(Boolean backupImg) {
        this.backupImg = Optional.ofNullable(backupImg);
    }

    public Optional<Boolean> getPreserveBOOTCONF() {
        return preserveBOOTCONF;
    }

    public void setPreserveBOOTCONF(Boolean preserveBOOTCONF) {
        this.preserveBOOTCONF = Optional.ofNullable(preserveBOOTCONF);
    }

    public Optional<Boolean> getPreserveSETUPCONF() {
        return preserveSETUPCONF;
    }

    public void setPreserveSETUPCONF(Boolean preserveSETUPCONF) {
        this.preserveSETUPCONF = Optional.ofNullable(preserveSETUPCONF);
    }

    public Optional<Boolean> getPreserveSETUPPWD() {
        return preserveSETUPPWD;
    }

    public void setPreserveSETUPPWD(Boolean preserveSETUPPWD) {
        this.preserveSETUPPWD = Optional.ofNullable(preserveSETUPPWD);
    }

    public Optional<Boolean> getPreserveSECBOOTKEY() {
        return preserveSECBOOTKEY;
    }

    public void setPreserveSECBOOTKEY(Boolean preserveSECBOOTKEY) {
        this.preserveSECBOOTKEY = Optional.ofNullable(preserveSECBOOTKEY);
    }

    public Optional<Boolean> getPreserveOA() {
        return preserveOA;
    }

    public void setPreserveOA(Boolean preserveOA) {
        this.preserveOA = Optional.ofNullable(preserveOA);
    }

    public Optional<Boolean> getReboot() {
        return reboot;
    }

    public void setReboot(Boolean reboot) {
        this.reboot = Optional.ofNullable(reboot);
    }

    public boolean isIgnoreUpdateParameterValidation() {
        return ignoreUpdateParameterValidation;
    }

    public void setIgnoreUpdateParameterValidation(boolean ignoreUpdateParameterValidation) {
        this.ignoreUpdateParameterValidation = ignoreUpdateParameterValidation;
    }

    public Optional<Boolean> getStagedUpdate() {
        return stagedUpdate;
    }

    public void setStagedUpdate(Boolean stagedUpdate) {
        this.stagedUpdate = Optional.ofNullable(stagedUpdate);
    }

    public FirmwareVolumeType getFirmwareVolumeType() {
        return firmwareVolumeType;
    }

    public void setFirmwareVolumeType(FirmwareVolumeType firmwareVolumeType) {
        this.firmwareVolumeType = firmwareVolumeType;
    }

    public boolean isRunDefaultArgs() {
        return runDefaultArgs;
    }

    public void setRunDefaultArgs(boolean runDefaultArgs) {
        this.runDefaultArgs = runDefaultArgs;
    }

    /**
     * Applies every entry through setDefaultValue; an entry replaces the option's current value, a
     * null value empties it, and options absent from the map keep their state. Example:
     * {REBOOT=false, BACKUP_IMG=true} leaves reboot as Optional.of(false) and backupImg as
     * Optional.of(true). A null map throws NullPointerException at forEach.
     */
    public void setDefaultArgMap(Map<DefaultUpdateBiosArgs, Boolean> map){
        map.forEach(this::setDefaultValue);
    }

    private void setDefaultValue(DefaultUpdateBiosArgs key, Boolean value){
        // Each constant goes to one setter, so names differ from the enum in places:
        // PRESERVE_SECURE_BOOTKEYS sets preserveSECBOOTKEY and PRESERVE_SETUP_PASSWORD sets
        // preserveSETUPPWD. A null key makes the switch throw NullPointerException.
        switch (key) {
            case PRESERVE_SMBIOS:
                setPreserveSMBIOS(value);
                break;
            case BACKUP_IMG:
                setBackupImg(value);
                break;
            case PRESERVE_NVRAM:
                setPreserveNVRAM(value);
                break;
            case PRESERVE_ME:
                setPreserveME(value);
                break;
            case PRESERVE_SETUP_CONFIG:
                setPreserveSETUPCONF(value);
                break;
            case PRESERVE_SETUP_PASSWORD:
                setPreserveSETUPPWD(value);
                break;
            case PRESERVE_SECURE_BOOTKEYS:
                setPreserveSECBOOTKEY(value);
                break;
            case PRESERVE_BOOT_OPTIONS_CONFIG:
                setPreserveBOOTCONF(value);
                break;
            case PRESERVE_OA:
                setPreserveOA(value);
                break;
            case REBOOT:
                setReboot(value);
                break;
            case STAGED_UPDATE:
                setStagedUpdate(value);
                break;
            // Constants with no case above end here and are ignored without error, so the input is
            // left unchanged for them.
            default:
                //unsupported
        }
    }

    public Optional<Boolean> getPostComplete() {
        return postComplete;
    }

    /**
     * Same null-to-empty wrapping as the other Boolean setters.
     */
    public void setPostComplete(Boolean postComplete) {
        this.postComplete = Optional.ofNullable(postComplete);
    }


}

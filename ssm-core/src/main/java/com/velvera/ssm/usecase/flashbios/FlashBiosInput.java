package com.velvera.ssm.usecase.flashbios;

import com.velvera.ssm.dao.bios.internal.FlashOption;
import com.velvera.ssm.domain.usecase.Input;
import com.velvera.ssm.tasks.ICmdStatusListener;

import java.util.ArrayList;
import java.util.List;

/**
 * What to flash (the ROM file, and BMC credentials when the caller has them) and who listens to
 * the flash output. A dry run checks that the flash can be done without flashing.
 */
public class FlashBiosInput implements Input {

    private static final long serialVersionUID = 1L;

    private boolean dryRun;
    private transient FlashOption flashOption;
    private transient List<ICmdStatusListener> cmdStatuslisteners = new ArrayList<>();

    public boolean isDryRun() {
        return dryRun;
    }

    public void setDryRun(boolean dryRun) {
        this.dryRun = dryRun;
    }

    public FlashOption getFlashOption() {
        return flashOption;
    }

    public void setFlashOption(FlashOption flashOption) {
        this.flashOption = flashOption;
    }

    public List<ICmdStatusListener> getCmdStatuslisteners() {
        return cmdStatuslisteners;
    }

    public void setCmdStatuslisteners(List<ICmdStatusListener> cmdStatuslisteners) {
        this.cmdStatuslisteners = cmdStatuslisteners == null ? new ArrayList<>() : cmdStatuslisteners;
    }
}

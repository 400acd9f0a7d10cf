package com.velvera.ssm.dao.bios;

import com.velvera.ssm.dao.bios.exception.FlashBIOSException;
import com.velvera.ssm.dao.bios.internal.FlashOption;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;

import java.io.File;
import java.util.List;

/**
 * Flashes a BIOS ROM, lists ROM files, and keeps a flash history log.
 */
public interface IFlashBIOS {
    public IPluginState flashBIOS(String romFilePath);
    public List<String> getHistoryLog();
    public List<File> getROMOfBIOS();
    public void writeHistoryLog(String message);
    public void setDebug(boolean isDetach);
    public boolean isSupported();    
    public String getFlashTypeStr();
    public String getFlashOptStr();
    public String getFlashStatusResult();

    /**
     * Flashes with the ROM file and, for the tools that sign in to the BMC, the account of the
     * option. Returns the result summary; a result other than OK is thrown as FlashBIOSException.
     * Tools without an account flash through {@link #flashBIOS(String)}.
     */
    public default String flashBIOS(FlashOption opt) throws FlashBIOSException {
        IPluginState state = flashBIOS(opt.getRomFile());
        if (state == null) {
            throw new FlashBIOSException("The BIOS flash returned no result.");
        }
        if (state.getExitCode() != ExitCodeEnum.OK) {
            throw new FlashBIOSException(state.getSummary());
        }
        return state.getSummary();
    }

    /**
     * @return true if this flash goes through a Root-of-Trust BMC, which applies the BIOS while the
     *         system shuts down
     */
    public default boolean isRoT() {
        return false;
    }
}

package com.velvera.ssm.dao.bios;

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
}

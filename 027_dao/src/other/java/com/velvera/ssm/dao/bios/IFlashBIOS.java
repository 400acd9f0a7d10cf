package com.velvera.ssm.dao.bios;

import com.velvera.ssm.dao.bios.exception.FlashBIOSException;
import com.velvera.ssm.dao.bios.internal.FlashOption;

import java.io.File;
import java.util.List;

/**
 * Contract for flashing a BIOS ROM from the ROM folder, reading and writing the flash history, and
 * reporting live status while a flash runs.
 */
public interface IFlashBIOS {

    /**
     * Returns the result summary on success. Any failure, including an exit code that is not OK,
     * is thrown as FlashBIOSException.
     */
    String flashBIOS(FlashOption opt) throws FlashBIOSException;

    /**
     * Get flash bios log list.
     * 
     * @return flash bios log list
     */
    List<String> getHistoryLog();

    /**
     * Obtain all ROM lists, including old BIOS ROM, backup BIOS ROM and new BIOS ROM.
     * 
     * @return the list of ROM files
     */
    List<File> getROMOfBIOS();

    /**
     * Write the flash BIOS result to flash log.
     * 
     * @param line result
     */
    void writeHistoryLog(String line);

    /**
     * If debug is true return getFlashCommand and getBackupCommand, otherwise execute the flash bios
     * command.
     * 
     * @param isDebug boolean flag
     */
    void setDebug(boolean isDebug);

    /**
     * Check if supportable according to the platform not being linux, the manufacturer and if a flash
     * option can be obtained.
     * 
     * @return true is the BIOS is supported, otherwise false
     */
    boolean isSupported();

    /**
     * Check if the Root-of-Trust (RoT) is supported.
     *
     * @return true if the Root-of-Trust (RoT) is supported, otherwise false
     */
    boolean isRoT();

    /**
     * Get the BIOS type from FlashOpt.ini file if config special bios type otherwise return the default
     * BIOS type.
     * 
     * @return bios type
     */
    String getFlashTypeStr();

    /**
     * Returns the flash option string, which a special model entry can override.
     */
    String getFlashOptStr();

    /**
     * Returns the console text gathered so far plus the summary of the command that is running, if
     * any.
     */
    String getFlashStatusResult();
}

/*
 * Shared string constants for OS deployment: folder names and paths relative to the working
 * directory, the markers that flag ISO installation progress in log lines, and the status and
 * error messages shown to users. As interface fields, each is implicitly public static final.
 */
package com.velvera.ssm.deployos;

import com.velvera.ssm.common.StringUtil;

import java.io.File;

public interface DeployConstants {
    public static final String Deploy = "deploy";
    public static final String BootImage = "bootimage";
    public static final String Logs = "logs";
    public static final String AF = "af";
    public static final String Assistant = "assistant";
    public static final String Dot = ".";
    public static final String AF_CFG = "answer_file.cfg";

    public static final String SmbServerID = "normal";
    public static final String SmbServerPassword = "normal";

    /**
     * Joined by apendStrings from the dot, the platform separator and the folder names, giving a
     * relative path such as ./deploy/config on Unix-like systems; SCRIPT_SRC_FOLDER nests one
     * level below it.
     */
    public static final String CONFIG_FOLDER = StringUtil.apendStrings(Dot, File.separatorChar, Deploy, File.separatorChar, "config");
    public static final String AF_ROOT_FOLDER = StringUtil.apendStrings(Dot, File.separatorChar, Deploy, File.separatorChar, AF);
    public static final String SCRIPT_SRC_FOLDER = StringUtil.apendStrings(CONFIG_FOLDER, File.separatorChar, "ssm");
    public static final String SCRIPT_TARGET_FOLDER = "ssm";

    public static final String SSM_KEYWORD = "SSM-ISO";
    public static final String SSM_START_TOKEN = "SSM-ISO|Start|";
    public static final String SSM_END_TOKEN = "SSM-ISO|End|";
    /**
     * Matches a whole string holding either marker anywhere, for example "x SSM-ISO|End|0"; the
     * hyphen and pipes are escaped so they match literally, and since . excludes line breaks by
     * default the text must be one line.
     */
    public static final String SSM_ISO_PATTERN = ".*SSM\\-ISO\\|(Start|End)\\|.*";


    public static final String RUNNING = "Running";
    public static final String HOST_IS_DOWN = "Stop Installation. Please power on the target host.";
    public static final String HOST_IS_SYSTEM_LOCKDOWN = "Failed to deploy OS. Lockdown mode on the managed system is enabled.";
    public static final String ANSWERFILE_NOT_EXISTED = "Failed to get the AnswerFile.";
    public static final String ISOFILE_NOT_EXISTED = "Failed to get the ISO file.";
    public static final String GET_MAC_FAILED = "Stop Installation. Get BMC MAC address failed.";
    /**
     * Progress messages share the RUNNING prefix followed by " : "; PING_OS spells out the same
     * form literally.
     */
    public static final String GET_BIOS_CFG = RUNNING + " : Get current BIOS configurations from the target host.";
    public static final String PACK_ISO = RUNNING + " : Pack a new ISO DVD. Please wait for a while.";
    public static final String MOUNT_ISO = RUNNING + " : Mount ISO image to the target host.";
    public static final String CHANGE_BOOT_FROM_DVD = RUNNING + " : Change boot from CD/DVD.";
    public static final String REBOOT_FROM_DISK = RUNNING + " : Reboot from disk drive. Please wait for a while.";
    public static final String PING_OS = "Running : Check if OS is started";
    public static final String FILES_READY = "Files are ready.";
    public static final String START_INSTALL = "Installation is started.";
    public static final String INSTALL_OK = "Installation is complete.";
    /**
     * Begins with a space so it can follow an address directly, as in "host is alive."
     */
    public static final String IP_IS_ALIVE = " is alive.";
    public static final String NOT_SUPPORT_CURRENT_BOOTOPTION = "Stop Installation. Boot option data may not be correct. Please unmount the ISO image and reset the target host.";
    public static final String NOT_SUPPORT_CURRENT_BOOT_MODE = "OS deployment is not supported due to the current boot mode.";
    public static final String TIMED_OUT_NETWORK_NOT_AVAILABLE = "Timed out. The network on the target host is not available.";
    /**
     * This and TIMED_OUT_RETRIEVE_FILE_FAILED are what DebugCollector raises when no target
     * accepts the notify and when the archive transfer fails.
     */
    public static final String TIMED_OUT_NETWORK_UNREACHABLE = "Timed out. Can't connect to the target host to retrieve the installation log.";
    public static final String TIMED_OUT_RETRIEVE_FILE_FAILED = "Timed out. Failed to retrieve the installation log.";
    public static final String TIMED_OUT_RETRIEVE_FILE_SUCCESS = "Timed out. The installation log is returned.";
    public static final String MSG_UNSUPPORT_SWFRU = "Not support BMC debug information on the motherboard.";

}

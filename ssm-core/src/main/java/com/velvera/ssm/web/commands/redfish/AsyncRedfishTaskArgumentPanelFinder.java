/*
 * Maps a command's display name to the fully qualified class name of the panel that collects its
 * arguments. The map is built once when the class loads and is read through a single static
 * lookup. Several commands share one panel class: the four BIOS, ME and MCU update entries share
 * one, and the BMC and CMM factory-reset entries share another. Callers get back a class name
 * string, not an instance, so creating the panel is up to them.
 */
package com.velvera.ssm.web.commands.redfish;

import com.velvera.ssm.server.web.monitor.host.redfish.EditBMCSettingPanel;
import com.velvera.ssm.web.commands.ipmi.ResetBMCFactoryDefaultPanel;

import java.util.HashMap;
import java.util.Map;

public class AsyncRedfishTaskArgumentPanelFinder {
/**
 * Filled only by the static initializer below, and nothing shown writes to it after that. Keys
 * must match exactly, including case and spacing.
 */
private static Map<String, String> cmdPanelClassMapper = new HashMap<>();
    
    static {
        cmdPanelClassMapper.put("Update MCU Capsule", RedfishUpdateBIOSArgumentsPanel.class.getName());
        cmdPanelClassMapper.put("Update ME Capsule", RedfishUpdateBIOSArgumentsPanel.class.getName());
        cmdPanelClassMapper.put("Update BIOS Capsule",RedfishUpdateBIOSArgumentsPanel.class.getName());
        cmdPanelClassMapper.put("Update BIOS", RedfishUpdateBIOSArgumentsPanel.class.getName());
        cmdPanelClassMapper.put("Update BMC", RedfishUpdateBMCArgumentsPanel.class.getName());
        cmdPanelClassMapper.put("Update CMM", RedfishUpdateBMCArgumentsPanel.class.getName());
        cmdPanelClassMapper.put("Mount ISO Image", RedfishMountISOImageArgumentsPanel.class.getName());
        cmdPanelClassMapper.put("Unmount ISO Image", RedfishUnmountISOImageCommandExecPanel.class.getName());
        cmdPanelClassMapper.put("Update Golden BIOS", RedfishUpdateGoldenBIOSPanel.class.getName());
        cmdPanelClassMapper.put("Update Golden BMC", RedfishUpdateGoldenBMCPanel.class.getName());
        cmdPanelClassMapper.put("Recover BIOS From Backup", RedfishRecoverBIOSFromBackupPanel.class.getName());
        cmdPanelClassMapper.put("Recover BMC From Backup", RedfishRecoverBMCFromBackupPanel.class.getName());
        cmdPanelClassMapper.put("Edit BMC Setting", EditBMCSettingPanel.class.getName());
        cmdPanelClassMapper.put("Load Factory BMC Setting", ResetBMCFactoryDefaultPanel.class.getName());
        cmdPanelClassMapper.put("Load Factory CMM Setting", ResetBMCFactoryDefaultPanel.class.getName());
        cmdPanelClassMapper.put("Export BMC MEL", ExportMELLogPanel.class.getName());
        cmdPanelClassMapper.put("Reset Chassis Intrusion", ResetChassisIntrusionPanel.class.getName());
    }
    
    /**
     * The private constructor keeps the class a static holder with no instances.
     */
    private AsyncRedfishTaskArgumentPanelFinder() {}
    
    /**
     * Returns the mapped class name, or null for any command that is not listed. For example,
     * "Update BIOS" yields the name of RedfishUpdateBIOSArgumentsPanel, while "update bios" yields
     * null. A null cmd also yields null, because HashMap allows a null key.
     */
    public static String findArgumentPanelClassName(String cmd) {
        return cmdPanelClassMapper.get(cmd);
    }
}

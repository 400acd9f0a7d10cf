package com.velvera.ssm.dao.storage.jbod.zoning;

import com.velvera.ssm.dao.storage.jbod.ExecResult;
import com.velvera.ssm.dao.storage.jbod.builder.JBODPlatform;
import com.velvera.ssm.dao.storage.jbod.internal.XToolException;
import com.velvera.ssm.dao.storage.jbod.model.ExpanderModule;
import com.velvera.ssm.dao.storage.jbod.model.ZoneConfig;

/**
 * Platform-specific reader and writer of expander zoning. Instances are obtained through create.
 */
public abstract class ZoningTool {
    /**
     * Get zone configuration of the module.
     * 
     * @param module
     * @return
     */
    public abstract ZoneConfig getZoneConfig(ExpanderModule module);

    /**
     * Update zone configuration to the module.
     * 
     * @param module
     * @param zoneConfig
     * @return
     * @throws XToolException
     */
    public abstract ExecResult updateZoneConfig(ExpanderModule module, ZoneConfig zoneConfig) throws XToolException;

    /**
     * Sync zone configuration to all expanders.
     * 
     * @param module
     * @param zoneConfig
     * @return
     */
    public abstract ExecResult syncZoneConfig(ExpanderModule module, ZoneConfig zoneConfig) throws XToolException;
    
    /**
     * Remove all zone configurations.
     * 
     * @param module
     * @return
     */
    public abstract ExecResult removeZoneConfig(ExpanderModule module);
    
    /**
     * Only SMC946S is supported; any other parsed platform throws UnsupportedOperationException.
     */
    public static ZoningTool create(String platform) {
        switch(JBODPlatform.parse(platform)) {
        case SMC946S:
            return new ZoningTool946S();
        default:
            throw new UnsupportedOperationException();
        }
    }

    public static ZoningTool create946S() {
        return ZoningTool.create("SMC946S");
    }
}

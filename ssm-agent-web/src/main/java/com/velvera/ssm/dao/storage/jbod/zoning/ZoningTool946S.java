/*
 * Reads and writes expander zoning for the SMC946S JBOD. Reading refreshes each expander's PHY
 * zone permissions through StoreLibTool. Drive bays are then placed in zones through
 * DriveGroupTable, and wide ports through a PortGroupTable built from the first expander's zone
 * permission table. Writing converts a ZoneConfig into per-expander configs, applies each through
 * SMC946SXTool and resets them in reverse order. If a write fails, the zone config read beforehand
 * is put back.
 */
package com.velvera.ssm.dao.storage.jbod.zoning;

import com.google.common.collect.Sets;
import com.velvera.ssm.dao.storage.jbod.ExecResult;
import com.velvera.ssm.dao.storage.jbod.internal.AvagoXToolParser;
import com.velvera.ssm.dao.storage.jbod.internal.SMC946SXTool;
import com.velvera.ssm.dao.storage.jbod.internal.StoreLibTool;
import com.velvera.ssm.dao.storage.jbod.internal.XToolException;
import com.velvera.ssm.dao.storage.jbod.model.DriveBay;
import com.velvera.ssm.dao.storage.jbod.model.DriveGroupTable;
import com.velvera.ssm.dao.storage.jbod.model.Expander;
import com.velvera.ssm.dao.storage.jbod.model.ExpanderModule;
import com.velvera.ssm.dao.storage.jbod.model.PortGroupTable;
import com.velvera.ssm.dao.storage.jbod.model.WidePort;
import com.velvera.ssm.dao.storage.jbod.model.Zone;
import com.velvera.ssm.dao.storage.jbod.model.ZoneConfig;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * SMC946S zone configuration is based on Zone permission class.
 * <br>
 * Zone configuration is saved as Zone permission in PHY, the zperm map has to be updated which is used to get 
 * zone name to which port belongs. After that, drive bay can get the zoning information.
 *
 */
class ZoningTool946S extends ZoningTool {
    private static Logger logger = LoggerFactory.getLogger(ZoningTool946S.class);
    
    /**
     * Used only for reads: PHY data and zone permission tables.
     */
    @Inject
    private StoreLibTool storeLibTool;
    
    /**
     * Used for writes: zone, reset and remove-zone-config commands.
     */
    @Inject
    private SMC946SXTool smcXtool;

    @Override
    public ZoneConfig getZoneConfig(ExpanderModule module) {
        // Refreshes the expanders' zone permissions first, so the zperm values read below reflect
        // the expanders; if an expander read fails, a warning is logged and its previous values
        // stay in use.
        updateZperm(module);
        
        final Map<String, Zone> zones = createZones();
        final ZoneConfig zoneConfig = new ZoneConfig();
        // The config holds the same Zone objects as the map, so bays and ports added through the
        // map below also appear in the returned config.
        zoneConfig.addZones(zones.values());
        
        // update Drive Bay to Zone mapping
        for (DriveBay driveBay : module.getDriveBay()) {
            final List<String> zoneNames = DriveGroupTable.getZones(driveBay.getPort().getZperm());
            
            for (String zoneName : zoneNames) {
                // Every name that DriveGroupTable returns must be one of the five zones from
                // createZones, or zones.get yields null.
                zones.get(zoneName).addDriveBay(driveBay);
            }
        }
        // The permission table is read from the first expander only, so the module must have at
        // least one expander.
        String sasAddress = getCmdSasAddress(module.getExpanders().get(0).getAddress());
        IPluginState zperm = storeLibTool.getExpanderZPerm(sasAddress);
        
        // update Port to Zone mapping
        if (zperm.getExitCode().equals(ExitCodeEnum.OK)) {
            final Map<Byte, Set<Byte>> zpermTableMap = AvagoXToolParser.parseExpanderZperm(zperm.getSummary());
            final PortGroupTable portGroupTable = buildPortGroupTable(zpermTableMap, module.getPorts());
            for (WidePort port : module.getPorts()) {
                final String zoneName = portGroupTable.getZone(port.getZperm());
                // Each port's zperm must resolve through the table to one of the five created
                // names. If the table read fails, no ports are added and the config holds drive
                // bays only.
                zones.get(zoneName).addPort(port);
            }
        } else {
            logger.warn("Get expander's zperm failed: {}", zperm.getSummary());
        }
        
        return zoneConfig;
    }

    @Override
    public ExecResult updateZoneConfig(ExpanderModule module, ZoneConfig zoneConfig) throws XToolException {
        logger.debug("###1 dumping... old Zone Config");
        // Taken before writing, because after the write a read would return the new state and
        // there would be nothing to restore.
        final ZoneConfig oldZoneConfig = fetchZoneConfig(module);
        dumpZoneConfig(oldZoneConfig);
                
        final SMC946SXTool.SMC946SExpZoneConfig[] newConfig = SMC946SXTool.SMC946SExpZoneConfig.convert(module, zoneConfig);
        final ExecResult result = updateZone(newConfig);

        if (result.isSuccess()) {
            return result;
        } else {
            // Whatever the recovery returns is discarded; the caller gets the original failure
            // with the note appended, and a recovery that fails throws instead.
            recoverZoneConfigImpl(module, oldZoneConfig);
            return (ExecResult) result.appendMessage(" The zone configurations have been restored.");
        }
    }

    @Override
    public ExecResult syncZoneConfig(ExpanderModule module, ZoneConfig zoneConfig) {
        final List<DriveBay> driveBays = module.getDriveBay();
        final List<WidePort> ports = module.getPorts();
        final ZoneConfig syncZoneConfig = new ZoneConfig();
        
        // update zoneConfig to sync zoneConfig
        for (Zone zone : zoneConfig.getZones()) {
            final Zone syncZone =new Zone(zone.getName());
            for(DriveBay bay : zone.getDriveBays()) {
                // Bay and port indexes are used as positions in the module's own lists: a bay with
                // index 5 becomes the sixth element of module.getDriveBay(). The zones are rebuilt
                // from the module's objects, and an index outside a list throws
                // IndexOutOfBoundsException.
                syncZone.addDriveBay(driveBays.get(bay.getIndex()));
            }
            zone.getPorts().forEach(wPort -> {
                syncZone.addPort(ports.get(wPort.getIndex()));
            });
            syncZoneConfig.addZone(syncZone);
        }
        dumpZoneConfig(zoneConfig);
        dumpZoneConfig(syncZoneConfig);
        return updateZoneConfig(module, syncZoneConfig);
    }
    
    @Override
    public ExecResult removeZoneConfig(ExpanderModule module) {
        // WWNs are passed without colons, so "AA:BB" becomes "AABB".
        final List<String> expanderList = module.getExpanders()
            .stream()
            .map(e -> e.getWWN().replace(":", ""))
            .collect(Collectors.toList());
        
        return smcXtool.removeZoneConfig(expanderList);
    }
    
    /**
     * Package-private setters replace the injected tools; both must be set before reads or writes.
     */
    void setStoreLibTool(StoreLibTool tool) {
        this.storeLibTool = tool;
    }
    
    void setSmctool(SMC946SXTool tool) {
        this.smcXtool = tool;
    }
    
    private void updateZperm(ExpanderModule module) {
        for (Expander expander : module.getExpanders()) {
            final String sasAddress = getCmdSasAddress(expander.getAddress());
            
            final IPluginState phy = storeLibTool.getExpanderPhy(sasAddress);
            
            if (phy.getExitCode().equals(ExitCodeEnum.OK)) {
                logger.debug("update expander {} zperm.", expander.getAddress());
                AvagoXToolParser.updateExpanderZperm(expander, phy.getSummary());
            } else {
                logger.warn("Update expander {} zperm failed: {}", expander.getAddress(), phy.getSummary());
            }
        }
    }
    
    private Map<String, Zone> createZones() {
        final Map<String, Zone> zones = new HashMap<String, Zone>();
        
        // Four named zones plus the unzoned one; only these names can receive bays or ports in
        // getZoneConfig.
        for (String zoneName : new String[] {"A", "B", "C", "D", ZoneConfig.UNZONE_NAME}) {
            zones.put(zoneName, new Zone(zoneName));
        }
        
        return zones;
    }
    
    private String getCmdSasAddress(String sasAddress) {
        return sasAddress.replace(":", "");
    }
    
    /*
     * Create mapping from Port Zone Permission to Zone 
     */
    private PortGroupTable buildPortGroupTable(
            Map<Byte, Set<Byte>> zpermTable, 
            List<WidePort> expanderPorts) 
    {
        PortGroupTable portGroupTable = new PortGroupTable();
                
        expanderPorts.stream().forEach(wPort -> {
            // First find UNZONE
            if (wPort.getZperm() == 1) {
                portGroupTable.addMapping((byte) 1, ZoneConfig.UNZONE_NAME);
                return;
            }
            
            // Only ports whose zperm the table currently reports as the UZ constant go on to be
            // resolved.
            if (portGroupTable.getZone(wPort.getZperm()) != ZoneConfig.UNZONE_NAME) {
                return;
            }
                        
            Set<String> zones = new LinkedHashSet<String>(Arrays.asList("A", "B", "C", "D"));
            
            // Keeps only the groups this group may reach whose numbers are above its own. Example:
            // group 8 with permitted groups {1, 8, 10, 12} yields {10, 12}. Every port's zperm
            // must be a key of the table.
            final List<Byte> unzonePorts = zpermTable.get(wPort.getZperm()).stream()
                    .filter(b -> b > wPort.getZperm())
                    .collect(Collectors.toList());
            
            for (byte p : unzonePorts) {
                final Set<String> unzoneZones = new LinkedHashSet<String>(DriveGroupTable.getZones(p));
                // Sets.intersection keeps the order of its first argument, so the candidates stay
                // in A-to-D order. Example: if group 10 is in {A, B} and group 12 is in {B, C},
                // only B is left.
                zones = Sets.intersection(zones, unzoneZones);
            }
            
            String zone = null;
            if (!zones.isEmpty()) {
                // Picks the first candidate left; if none is left, the group maps to null.
                zone = zones.iterator().next();
            }
            
            portGroupTable.addMapping(wPort.getZperm(), zone);
        });
        
        return portGroupTable;
    }
    
    private ZoneConfig fetchZoneConfig(ExpanderModule module) {
        return getZoneConfig(module);
    }

    private ExecResult updateZone(SMC946SXTool.SMC946SExpZoneConfig[] inputConfig) {
        try {
            logger.debug("begin to update...");
            for (SMC946SXTool.SMC946SExpZoneConfig config : inputConfig) {
                logger.info("Updating zone... Sas Address : {}, config : {}", config.getSasAddress(), config.toString());
                // Stops at the first expander whose zone command fails; later expanders are not
                // zoned, but the finally block still resets all of them.
                ExecResult result = smcXtool.zone(config);
                if (result.isFail()) {
                    return result;
                }
            }
        } finally {
            // Resets run in reverse order even after a failure or exception. A failing reset
            // returns from the finally block, and that result replaces whatever the try block was
            // returning.
            for (int index = inputConfig.length - 1; index >= 0; index--) {
                logger.debug("resetting ... {}", inputConfig[index]);
                ExecResult result = smcXtool.reset(inputConfig[index]);
                if (result.isFail()) {
                    return result;
                }
            }
        }
        return ExecResult.ok();
    }
     
    /**
    * Recover the zoneConfig if update failed.
    *
    * @param module
    * @param zoneConfig
    * @return
    * @throws XToolException
    */
     private ExecResult recoverZoneConfigImpl(ExpanderModule module, ZoneConfig zoneConfig) {
         logger.debug("Begin to recover ...");
         SMC946SXTool.SMC946SExpZoneConfig[] oldConfig;
         final List<String> expanderList = module.getExpanders()
             .stream()
             .map(e -> e.getWWN().replace(":", ""))
             .collect(Collectors.toList());
    		
         /*
          *  Remove original Zone config :
          *  1. Before updating failed
          *  2. re-apply original expanders config
          *  3. Restart expanders.
          */
         ExecResult result = smcXtool.removeZoneConfig(expanderList);
         // All zone config is removed first so that the old config is applied to expanders with no
         // zoning; if that removal fails, nothing is reapplied.
         if(result.isFail()) {
             throw new XToolException(result.getMessage() + " The zone configurations cannot be restored.");
         } else {
             oldConfig = SMC946SXTool.SMC946SExpZoneConfig.convert(module, zoneConfig);
             for (SMC946SXTool.SMC946SExpZoneConfig oc : oldConfig) {
                 logger.debug("old RecoverZoneConfig : {}", oc.toString());
             }
             // update old zone config to TME.
             final ExecResult recoverResult = updateZone(oldConfig);
             if(recoverResult.isSuccess()) {
                 return recoverResult;
             } else {
                 // After a failed reapply, the zoning is removed again. The exception carries the
                 // reapply message if this removal succeeds, and the removal message if it fails.
                 result = smcXtool.removeZoneConfig(expanderList);
                 if (result.isSuccess()) {
                     throw new XToolException(recoverResult.getMessage() + " The zone configurations cannot be restored.");
                 } else {
                     throw new XToolException(result.getMessage() + " The zone configurations cannot be restored.");
                 }
             }    		
         }		
     }
     
     private static void dumpZoneConfig(ZoneConfig zoneConfig) {
         // The text is built only when debug logging is on. Each zone gives three lines, for
         // example "Zone A", "3,7," and "1,2,".
         if (!logger.isDebugEnabled()) {
             return;
         }
         StringBuilder sb = new StringBuilder();
         for (Zone zone : zoneConfig.getZones()) {
             sb.append("\nZone ").append(zone.getName()).append("\n");
             zone.getDriveBays().forEach(bay -> sb.append(bay.getIndex()).append(","));
             sb.append("\n");
             zone.getPorts().forEach(port -> sb.append(port.getIndex()).append(","));
         }
         logger.debug("{}", sb.toString());
     }
}

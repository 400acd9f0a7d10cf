/*
 * Builds power supply monitoring objects from configuration, either from per-slave files in the
 * SD5 config directory or by expanding one model template into one object per slave address. The
 * static tables FRU_SLAVE and PMBUS_SLAVE list the slave addresses whose file names come from
 * PowerSupplyObjectImpl.getConfigFileName with the SMBUS or PMBUS category. containFRUPWSConfig,
 * removeConfigFiles and the no-argument create all walk these tables the same way. Each way of
 * building an object ends in MBObjectFactory.building on the config and the new object.
 */
package com.velvera.ssm.tmhealth.model;

import com.velvera.ssm.common.Consts;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.ipmi.PowerSupplyCategoryEnum;
import com.velvera.ssm.tmhealth.config.IMonitorItemConfig;
import com.velvera.ssm.tmhealth.config.IMotherboardConfig;
import com.velvera.ssm.tmhealth.config.IParameterConfig;
import com.velvera.ssm.tmhealth.config.MBConfigFactory;
import com.velvera.ssm.tmhealth.config.internal.MonitorItemConfigImpl;
import com.velvera.ssm.tmhealth.config.internal.MontorItemNameTranslator;
import com.velvera.ssm.tmhealth.config.internal.MotherboardConfigImpl;
import com.velvera.ssm.tmhealth.config.internal.ParameterConfigImpl;
import com.velvera.ssm.tmhealth.model.internal.PowerSupplyObjectImpl;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Factory for creating power supply.
 * 
 */
public class PowerSupplyObjectFactory
{
    private static Logger logger = LoggerFactory.getLogger(PowerSupplyObjectFactory.class);
    /**
     * Regex matching a '#'-delimited placeholder: a '#', then any run of characters other than
     * '$', then a closing '#'. The quantifier is greedy, so in "A#x#B#y#" the whole span from the
     * first '#' to the last is one match. The template expansion below replaces it with the
     * 1-based slave number in names and with the 0-based item position in IDs.
     */
    private final static String REPLACED_PATTERN = "[#][^$]*[#]";
    /**
     * Slave addresses probed for per-slave SMBUS config files; their order sets the order of the
     * list built by create().
     */
    private final static byte[] FRU_SLAVE = { (byte) 0x38, (byte) 0x39, (byte) 0x3A, (byte) 0x3B, (byte) 0x3C, (byte) 0x3D };
    /**
     * Slave addresses whose PMBUS config files are deleted by removeConfigFiles; nothing else here
     * reads this table.
     */
    private final static byte[] PMBUS_SLAVE = { (byte) 0x3C, (byte) 0x3D, (byte) 0x3E, (byte) 0x3F, (byte) 0x58 };
    
    /**
     * Checks the FRU PWS configuration is exist.
     * 
     * @return True
     *         If at least one PWS configuration exists,<br />
     *         Otherwise, False
     */
    public static boolean containFRUPWSConfig()
    {
        // Only the SMBUS category is checked, so PMBUS files alone make this return false.
        String FRU_CATEGORY = PowerSupplyCategoryEnum.SMBUS.toString();
        for (byte slave : FRU_SLAVE) {
            String file = Consts.SD5_CONFIG_PATH + File.separator + PowerSupplyObjectImpl.getConfigFileName(FRU_CATEGORY, slave);
            if (FileUtil.isExist(file)) {
                // Stops at the first existing file; the file is not opened or validated here.
                return true;
            }
        }
        return false;
    }
    
    /**
     * Removes configuration files.
     */
    public static void removeConfigFiles()
    {
        String FRU_CATEGORY = PowerSupplyCategoryEnum.SMBUS.toString();
        for (byte slave : FRU_SLAVE) {
            String file = Consts.SD5_CONFIG_PATH + File.separator + PowerSupplyObjectImpl.getConfigFileName(FRU_CATEGORY, slave);
            if (FileUtil.isExist(file)) {
                try {
                    // A failed delete is logged and the loop goes on, so one stuck file does not
                    // keep the others in place.
                    FileUtil.deleteRetry(file);
                } catch (IOException e) {
                    logger.error("Remove FRUPWS config files failure: {}", e.getMessage());
                }
            }
        }
        
        // Second pass over the PMBUS table, using the PMBUS category in the file names.
        String PMBUS_CATEGORY = PowerSupplyCategoryEnum.PMBUS.toString();
        for (byte slave : PMBUS_SLAVE) {
            String file = Consts.SD5_CONFIG_PATH + File.separator + PowerSupplyObjectImpl.getConfigFileName(PMBUS_CATEGORY, slave);
            if (FileUtil.isExist(file)) {
                try {
                    FileUtil.deleteRetry(file);
                } catch (IOException e) {
                    logger.error("Remove PMBus config files: {}", e.getMessage());
                }
            }
        }
    }
    
    /**
     * Creates a list of FRU PWS objects.
     * 
     * @return A list of FRU PWS objects.
     * @throws MotherboardModelNotExistException
     *             Could not find the PWS configuration file.
     */
    public static List<IMotherboardObject> create() throws MotherboardModelNotExistException
    {
        String foundFile = null;
        // Throws before building anything when no file exists; if files exist but none of them
        // builds, an empty list is returned instead.
        if (!containFRUPWSConfig()) {
            throw new MotherboardModelNotExistException("Cannot find powersuppy config.", "FRU");
        }
        List<IMotherboardObject> fruPWSs = new ArrayList<IMotherboardObject>();
        String FRU_CATEGORY = PowerSupplyCategoryEnum.SMBUS.toString();
        for (byte slave : FRU_SLAVE) {
            foundFile = Consts.SD5_CONFIG_PATH + File.separator + PowerSupplyObjectImpl.getConfigFileName(FRU_CATEGORY, slave);
            if (FileUtil.isExist(foundFile)) {
                try {
                    // Any exception while reading or building one file is logged and that slave is
                    // skipped, so the list holds only the files that built.
                    IMotherboardObject obj = create(foundFile);
                    obj.setPSCategory(FRU_CATEGORY);
                    fruPWSs.add(obj);
                } catch (Exception e) {
                   logger.error("Create FRU PWS Motherboard object failre: " + foundFile, e);
                }
            }
        }
        return fruPWSs;
    }
    
    /**
     * Creates a power supply object.
     * 
     * @param file Configuration file of power supply.
     * 
     * @return A power supply object.
     */
    public static IMotherboardObject create(String file)
    {
        IMotherboardConfig mbConfig= MBConfigFactory.read(file);
        IMotherboardObject powerSupply = new PowerSupplyObjectImpl(mbConfig);
        // The object must exist before building, which fills it from the same config that was
        // passed to its constructor.
        MBObjectFactory.building(mbConfig, powerSupply, null);
        return powerSupply;
    }
    

    /**
     * Creates a power supply list object.
     * 
     * @param psFile Input stream of power supply configuration.
     * @param psName Name of power supply model.
     * @param slaves Slave addresses of power supply.
     * @param psModelRevisions Revisions of model.
     * @param psCategory Category of power supply.
     * 
     * @return A power supply list object.
     */
    public static List<IMotherboardObject> create(InputStream psFile,
        String psName,
        Byte[] slaves,
        String[] psModelRevisions,
        String psCategory) throws MotherboardModelNotExistException
    {
        IMotherboardConfig mbCfg= MBConfigFactory.read(psFile, psName);
        // A null config from read, meaning the named model was not found, becomes the exception
        // carrying psName as the model name.
        if(null == mbCfg){
            throw new MotherboardModelNotExistException("Cannot find power supply '" + psName + "'", psName); 
        }
        return create(mbCfg, slaves, psModelRevisions, psCategory);
    }
    
    /**
     * Creates a power supply list object.
     * 
     * @param psFile Name of power supply configuration file.
     * @param psName Name of power supply model.
     * @param slaves Slave addresses of power supply.
     * @param psModelRevisions Revisions of model.
     * @param psCategory Category of power supply.
     * 
     * @return A power supply list object.
     */
    public static List<IMotherboardObject> create(String psFile,
        String psName,
        Byte[] slaves,
        String[] psModelRevisions,
        String psCategory) throws MotherboardModelNotExistException
    {
        IMotherboardConfig mbCfg= MBConfigFactory.read(psFile, psName);
        if(null == mbCfg) {
            throw new MotherboardModelNotExistException("Cannot find power supply '" + psName + "'", psName);
        }
        return create(mbCfg, slaves, psModelRevisions, psCategory);
    }

    /**
     * Creates a power supply list object.
     * 
     * @param psCfg Configuration of powersupply model.
     * @param slaves Slave addresses of power supply.
     * @param psModelRevisions Revisions of model.
     * @param psCategory Category of power supply.
     * 
     * @return A power supply list object.
     */
    public static List<IMotherboardObject> create(IMotherboardConfig psCfg,
        Byte[] slaves,
        String[] psModelRevisions,
        String psCategory)
    {
        // One object per entry in slaves, kept in slave order.
        List<IMotherboardObject> result = new LinkedList<IMotherboardObject>();
        MontorItemNameTranslator translator = MontorItemNameTranslator
                .createMontorItemNameTranslator();
        // i runs from 1 to slaves.length so it can stand in placeholders as a 1-based number,
        // while slaves[i - 1] and psModelRevisions[i - 1] are read 0-based; psModelRevisions needs
        // at least slaves.length entries.
        for (int i = 1; i <= slaves.length; i++) {
            // Each slave gets a fresh config, so the template psCfg is only read, never changed.
            IMotherboardConfig oneConfig = new MotherboardConfigImpl();
            oneConfig.setName(psCfg.getName());
            oneConfig.setBusType(psCfg.getBusType());
            // Starts at -1 and is incremented before use, giving 0 for the first item.
            int monitorIndex = -1;
            for (IMonitorItemConfig ic : psCfg.getMonitorItems()) {
                monitorIndex++;
                IMonitorItemConfig oneItem = new MonitorItemConfigImpl();
                oneItem.setBusType(ic.getBusType());
                oneItem.setName(translator.translate(ic.getName().replaceAll(
                        REPLACED_PATTERN, String.valueOf(i))));
                oneItem.setComponentName(ic.getComponentName().replaceAll(
                        REPLACED_PATTERN, String.valueOf(i)));
                // Example: template ID "V#n#_" for the third item (monitorIndex 2) with slave byte
                // 0x10 gives "V2_10", since the slave is appended as lowercase hex without leading
                // zeros.
                oneItem.setID(ic.getID().replaceAll(REPLACED_PATTERN,
                        String.valueOf(monitorIndex))
                        + Integer.toHexString(slaves[i - 1]));
                oneItem.setCategory(ic.getCategory());
                oneItem.setChipCode(ic.getChipCode());
                int slave = 0;
                // Slave choice, in order of priority: an item flagged by containPWSPSMISlave uses
                // the per-slave address plus 4 (0x10 gives 0x14); an item with its own nonzero
                // slave keeps it; otherwise the per-slave address is used. Parameters below follow
                // the same rule.
                if (ic.containPWSPSMISlave()) {
                    slave = slaves[i - 1].byteValue() + 4;
                } else if (ic.getSlave() != 0) {
                    slave = ic.getSlave();
                } else {
                    slave = slaves[i - 1].byteValue();
                }
                oneItem.setSlave(slave);
                oneItem.setOffset(ic.getOffset());
                // set Index1
                if (!ic.getParaIndex1().isEmpty()) {
                    // The chosen slave is appended in hex, so slave 0x14 turns "IDX" into "IDX14"
                    // and keeps index keys distinct across slaves; an empty template index stays
                    // empty.
                    oneItem.setParaIndex1(ic.getParaIndex1() + Integer.toHexString(slave));
                } else {
                    oneItem.setParaIndex1("");
                }

                // set Index2
                if (!ic.getParaIndex2().isEmpty()) {
                    oneItem.setParaIndex2(ic.getParaIndex2() + Integer.toHexString(slave));
                } else {
                    oneItem.setParaIndex2("");
                }

                oneItem.setLocalIndex(ic.getLocalIndex());
                oneItem.setGlobalIndex(ic.getGlobalIndex());
                oneItem.setActivate(ic.getActivate());
                oneItem.setVoltFunc(ic.getVoltFunc());
                oneItem.setCurrentFunc(ic.getCurrentFunc());
                oneItem.setMonitor(ic.getMonitor());
                oneItem.setSource(ic.getSource());
                oneConfig.addMonitorItem(oneItem);

                if (logger.isDebugEnabled()) {
                    logger.debug("One monitor item from Power Supply: " + oneItem.getName() + "["
                            + oneItem.getGlobalIndex() + "|" + oneItem.getLocalIndex() + "]");
                }
            }

            for (IParameterConfig pc : psCfg.getParameters()) {
                IParameterConfig one = new ParameterConfigImpl();
                int slave = 0;
                if (pc.containPWSPSMISlave()) {
                    slave = slaves[i - 1].byteValue() + 4;
                } else if (pc.getSlave() != 0) {
                    slave = pc.getSlave();
                } else {
                    slave = slaves[i - 1].byteValue();
                }
                one.setSlave(slave);
                one.setOffset(pc.getOffset());
                one.setBitMask(pc.getBitMask());
                // Parameter names get the same hex suffix; "Status" with slave 0x10 becomes
                // "Status10".
                one.setName(pc.getName() + Integer.toHexString(slave));
                oneConfig.addParameter(one);
            }

            IMotherboardObject MBPs = new PowerSupplyObjectImpl(oneConfig);

            // Added to the result before building; building then populates it from oneConfig.
            result.add(MBPs);
            MBObjectFactory.building(oneConfig, MBPs, null);
            // The revision is recorded under this object's own slave byte.
            MBPs.setPSModelRevision(slaves[i - 1], psModelRevisions[i - 1]);
            // A null category leaves the object's category unset; SmartBatteryObjectFactory relies
            // on this by always passing null.
            if (psCategory != null) {
                MBPs.setPSCategory(psCategory);
            }
        }
        return result;
    }
}

/*
 * Ties a motherboard model to an IPMI connection so that edited sensor limits and monitor flags
 * are written back through it. saveToSuperD copies each monitor item's settings into the matching
 * sensor bean from the IPMI configuration list. It then sends the whole list back in one update
 * and finally lets each child chip save itself. getConfigList and getPSModelName likewise combine
 * the children's or the base class's data with what IPMI provides.
 */
package com.velvera.ssm.tmhealth.ipmi;

import com.velvera.ssm.ipmi.SensorBean;
import com.velvera.ssm.ipmi.SensorTypeEnum;
import com.velvera.ssm.ipmi.SsmIPMI;
import com.velvera.ssm.tmhealth.config.IMotherboardConfig;
import com.velvera.ssm.tmhealth.model.IMonitorItemObject;
import com.velvera.ssm.tmhealth.model.IMotherboardObject;
import com.velvera.ssm.tmhealth.model.internal.MotherboardObjectImpl;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IPMIMotherboard extends MotherboardObjectImpl {
    private static Logger logger = LoggerFactory.getLogger(IPMIMotherboard.class);
    
    private SsmIPMI mSsmIpmi;

    public IPMIMotherboard(IMotherboardConfig config, SsmIPMI ssmIpmi) {
        super(config);
        this.mSsmIpmi = ssmIpmi;
    }

    @Override
    public List<File> getConfigList() {
        List<File> configFileList = new ArrayList<File>();
        
        for(IMotherboardObject chip : getMotherBoardObjectList()) {
            configFileList.addAll(chip.getConfigList());
        }
        // The IPMI configuration file is appended after all child chips' files.
        configFileList.add(new File(SsmIPMI.IPMI_CFG_FILEPATH));
        
        return configFileList;
    }
    
    @Override
    public void saveToSuperD(boolean saveConfig) throws IOException {
        // Locking on this keeps two saves from interleaving their read-modify-write of the IPMI
        // sensor list.
        synchronized(this) {
            
            List<SensorBean> ipmiCfgList = mSsmIpmi.getIPMICfgList();
            
            for(IMonitorItemObject moi : getMonitorItemObjects()) {
                SensorBean sensorbean = getSensorBean(moi.getID(), ipmiCfgList);
                
                if(logger.isDebugEnabled()) {
                    logger.debug("Update sensor data for name={}, id={}, high={}, low={}"
                            , moi.getName()
                            , moi.getID()
                            , moi.getHighLimit()
                            , moi.getLowLimit());
                }
                if(sensorbean!=null) {
                    // Current, voltage and power limits here are 1000 times the sensor's unit, so
                    // they are divided by 1000; for example, a high limit of 12500 becomes 12.5.
                    // Every other sensor type is copied unchanged.
                    double deviceFactor = (sensorbean.getSensorType()!=SensorTypeEnum.CURRENT.getValue()
                            &&sensorbean.getSensorType()!=SensorTypeEnum.VOLTAGE.getValue()
                            &&sensorbean.getSensorType()!=SensorTypeEnum.POWER.getValue())?1:1000;
                    // High limits come from ParaIndex1 and low limits from ParaIndex2, each copied
                    // only when that parameter exists and has its threshold enabled; the monitor
                    // flag is copied for every matched sensor.
                    if(moi.getParaIndex1()!=null&&moi.getParaIndex1().isThresholdEnabled()) {
                        sensorbean.setHiLimit(moi.getHighLimit()/deviceFactor);
                        sensorbean.setFactoryHiLimit(moi.getFactoryHighLimit()/deviceFactor);
                    }
                    if(moi.getParaIndex2()!=null&&moi.getParaIndex2().isThresholdEnabled()) {
                        sensorbean.setLowLimit(moi.getLowLimit()/deviceFactor);
                        sensorbean.setFactoryLowLimit(moi.getFactoryLowLimit()/deviceFactor);
                    }
                    sensorbean.setMonitored(moi.getMonitor());
                }else {
                    logger.warn("Can't find the sensor: ID={}, Name={}", moi.getID(), moi.getName());
                }
            }
            
            // The list is sent back whole, including beans no item matched, and only after all
            // items have been applied.
            mSsmIpmi.updateSensors(ipmiCfgList);
            
            for(IMotherboardObject chip : getMotherBoardObjectList()) {
                chip.saveToSuperD(saveConfig);
            }
            
        }
    }
    /**
     * Compares the item ID with the bean index written as a decimal string, so "7" matches index 7
     * but "07" does not; returns the first match, or null when none matches.
     */
    private SensorBean getSensorBean(String id, List<SensorBean> beanList) {
        SensorBean result = null;
        for(SensorBean bean:beanList) {
            if(Integer.toString(bean.getIndex()).equals(id)) {
                result = bean;
                break;
            }
        }
        return result;
    }
    
    /**
     * Falls back to the first power supply name reported by IPMI.
     */
    @Override
    public String getPSModelName()
    {
        String result = super.getPSModelName(); 
        if(result!=null&&!result.isEmpty()) {
            return result;
        }
        // Takes whichever name the map's iteration yields first; when there are no names the
        // result becomes an empty string, which is stored before returning.
        for(Object value: mSsmIpmi.getAllPWSNameMap().values()) {
            result = (String) value;
            break;
        }
        
        if(result==null) {
            result = ""; 
        }
        setPSModelName(result); 
        return result;
    }
    
}

package com.velvera.ssm.tmhealth;

import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.common.health.PowerSupplyConst;
import com.velvera.ssm.tmhealth.chip.AbstractChipPower;
import com.velvera.ssm.tmhealth.chip.ChipPWSPMBus;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * In this class, we detect PMBus power supplies by the 7 bits PMBus slave addresses.
 */
public class PMBusPowerSupplyHWFactory {
    private static Logger logger = LoggerFactory.getLogger(PMBusPowerSupplyHWFactory.class);
    
    static private PMBusPowerSupplyHWFactory mInstance;
    
    private static byte[] PMBusOffset = { 0x20, 0x78, (byte)0x88, (byte)0x89,
        (byte)0x8b, (byte)0x8C, (byte)0x8D, (byte)0x8E, (byte)0x90, (byte)0x91, (byte)0x96,(byte)0x97,
        (byte)0x98, (byte)0xD0, (byte)0xE0, (byte)0xF0 };
    
    private Map<Byte,String> mPWSRevisionMap = new HashMap <Byte,String> ();
    
    /**
     * Created on first call. After releaseInstance, the next call builds a new instance with an
     * empty revision map.
     */
    public static PMBusPowerSupplyHWFactory getInstance() {
    	if (mInstance == null) {
    		mInstance = new PMBusPowerSupplyHWFactory();
    	}
    	return mInstance;
    }

    public static void releaseInstance() {
    	mInstance = null;
    }

    private PMBusPowerSupplyHWFactory() {

    }
    
    // return "" if not exist
    public String getRevisionNumber(Byte powerSlaveAddr) {
    	// Only addresses whose model and revision reads both succeeded in a detection run are
    	// found here.
    	if (mPWSRevisionMap!=null && mPWSRevisionMap.containsKey(powerSlaveAddr)) {
    		return mPWSRevisionMap.get(powerSlaveAddr); 
    	}
    	
    	return "";
    }
    
    /**
     * Return power supplies of physical exist according to {@link PowerSupplyConst#ALL_PMBUS_7BITS_SLAVES}.
     * It may find all power supplies either using AST1400 I2C or after initializing monitor item read/write.
     * @return a key-value map which associates power supply  MapKey({@code modelName}) with 
     *         its' PMBus 7 bits slave address ({@code MapValue list}) after detecting them,
     *         or null if monitor item read/write can not be initialized.
     */
    public Map<String, List<Byte>> detectPMBusPowerSupply() {
        
    	Map<String, List<Byte>> powerSupplyModelAndSlaves = new HashMap<String, List<Byte>>();
    	
    	
    	// AST1400 access needs no monitor read/write setup. Any other access type returns null
    	// when that setup fails, so callers must tell null apart from an empty map.
    	if ( (!AbstractChipPower.getAccessType().equals(AbstractChipPower.PSUI2CAccessType.AST1400) ) && (!HWFactory.initializeMonitorItemReadWrite((byte)1) ) ) {
			
    		if ( logger.isDebugEnabled() ) {
		    	logger.debug("Warning! Can not call initializeMonitorItemReadWrite() successfully in PMBusPowerSupplyHWFactory.");
		    }
		    
		    return null;
    	} 
        
    	for (byte slaveAddress : PowerSupplyConst.ALL_PMBUS_7BITS_SLAVES) {
    		
    		if ( ChipPWSPMBus.isPMBusPWS(slaveAddress) ) {

    			String moduleNumber=null;
    			String revision=null;
				try {
					moduleNumber = ChipPWSPMBus.getPWSModuleNumber(slaveAddress);
					revision = ChipPWSPMBus.getPWSRevision(slaveAddress);
					// A revision is stored only after both reads succeed. An entry from an earlier
					// run stays even if this run fails for that address.
					mPWSRevisionMap.put(slaveAddress, revision);
				} catch (PMBusPowerSupplyNotExistException ex) {
					// moduleNumber and revision may still be null here, since one of the reads
					// threw.
					logger.info("Detect PMBus PWS failed: {}({}) of {} .", moduleNumber, revision, ByteUtil.getHexStr(slaveAddress));
					logger.error(ex.getMessage());
					continue;
				}
				
				logger.info("Detect PMBus PWS {}({}) of {} .", moduleNumber, revision, ByteUtil.getHexStr(slaveAddress));	

    	        // A supply with a null or empty model is logged and keeps its revision entry, but
    	        // is left out of the result.
    	        if ( (null != moduleNumber) && (moduleNumber.length()>0) ) {
    	        	// Supplies with the same model share one list, in the order the addresses were
    	        	// scanned.
    	        	if ( !powerSupplyModelAndSlaves.containsKey( moduleNumber ) ) {
    	        		List<Byte> slaves = new LinkedList<Byte>();
    	        		slaves.add(slaveAddress);
    	        		powerSupplyModelAndSlaves.put( moduleNumber , slaves);
    	        	} else {
    	        		powerSupplyModelAndSlaves.get(moduleNumber).add( slaveAddress );
    	        	}
                }
    		} else {
    			logger.info("Can't get valid pmbus data from {}" , Integer.toHexString(slaveAddress)); 
    		}
    	}
    	
    	if( logger.isDebugEnabled() ) {
    		logger.debug("Size of powerSupplyModelAndSlaves={}",powerSupplyModelAndSlaves.size());
    	}
    	
        return powerSupplyModelAndSlaves;
    }
}

/*
 * Narrows two register-range checks inherited from ChipNCT6776F and, for items that pass the TSI
 * check, maps a raw temperature byte to a thermal text band. Every other item's thermal text comes
 * from the parent class, so the TSI check decides which path getThermalTextValue takes.
 */
package com.velvera.ssm.tmhealth.chip;

import com.velvera.ssm.tmhealth.model.IMonitorItemObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChipNCT6102D extends ChipNCT6776F {

	private static Logger logger = LoggerFactory.getLogger(ChipNCT6102D.class);

	@Override
	public boolean isRelativePECIRegister(IMonitorItemObject item){
      // Only slave 2 registers from 0x06 through 0x0D, both ends inclusive, count as relative
      // PECI, and any other slave is rejected before the offset is checked.
      if(item.getSlave()!=2){
          return false;
      }
      if(item.getOffset()>=0x6 && item.getOffset()<=0x0D){
    	  return true;
      }
	  return false;
  }

  @Override
  protected boolean isTSIOfsset(IMonitorItemObject item){
      if(item.getSlave()!=0){
          return false;
      }

      // Offsets 0x59 through 0x68 inclusive on slave 0 qualify. For example, 0x60 does and 0x69
      // does not.
      if(item.getOffset()>=0x59&&item.getOffset()<=0x68) return true;

      return false;
  }

	@Override
	protected int getThermalTextValue(IMonitorItemObject item) throws ChipException {
		if(isTSIOfsset(item)){
			byte data = getRawReading(item.getSource(), item.getBusType(), item.getSlave(), (byte)(item.getOffset()));
		    
		    // 0x80 needs the byte cast because data is signed.
		    if(  (data==0x7F) || (data== (byte) 0x80) || (data==0x00)  )
		    {
		        return ThermalTextEnum.NA.getIndex();
		    }  
		    // Read unsigned, so 0x81-0xFE count as HIGH. Bands: up to 45 is LOW, 46-60 is MEDIUM,
		    // above 60 is HIGH.
		    int intRead = (int) data & 0xFF ;

		    if(intRead <= 45){
		        return ThermalTextEnum.LOW.getIndex();
		    }else if( (intRead >45) && intRead <= 60){
		        return ThermalTextEnum.MEDIUM.getIndex();
		    }
		    return ThermalTextEnum.HIGH.getIndex();
		}
		return super.getThermalTextValue(item);
	}
}

/*
 * Reads and changes an on/off setting on the BMC with OEM command 0x72 under header byte 0xC0. A
 * first data byte of 0x00 reads the setting and 0x01 writes it. isEnabled returns true only when
 * the reply succeeds and its first data byte is 0x01. enable and disable send 0x01 or 0x00 as the
 * second byte and throw IPMIRuntimeException on a null reply or a non-zero completion code.
 */
package com.velvera.ssm.ipmi.command;

import com.velvera.ipmi.IPMICommand;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ssm.ipmi.command.exceptions.IPMIRuntimeException;

public class SMCRAKPCommand extends IPMICommand{

    public SMCRAKPCommand(IPMIInterface ipmiInterface) {
		super(ipmiInterface);
	}
    
    /**
     * 
     * @return true means enabled, false means disabled
     */
    public boolean isEnabled() {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[]{0x00};
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x72, data);
        IPMIMessage resMessage = super.getIPMIInterface().send(ipmiMessage);
        // A missing reply throws instead of returning false, so callers can tell no answer apart
        // from a disabled setting.
        if( resMessage == null ) throw new IPMIRuntimeException("Check RAKP status failed.");
        // On success only a first data byte of exactly 0x01 counts as enabled; any other value
        // gives false.
        if( resMessage.completionCode == 0x00 )
            return resMessage.data[0] == (byte) 0x01;
        else if( resMessage.completionCode == -63 )
            return false;
        else 
            return false;
    }
    
    public void enable() {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[]{0x01, 0x01};
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x72, data);
        IPMIMessage resMessage = super.getIPMIInterface().send(ipmiMessage);
        // Both a null reply and any non-zero completion code count as failure.
        if( resMessage == null || resMessage.completionCode != (byte) 0x00 ) throw new IPMIRuntimeException("Enable RAKP failed.");
        return;
    }
    
    public void disable() {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[]{0x01, 0x00};
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x72, data);
        IPMIMessage resMessage = super.getIPMIInterface().send(ipmiMessage);
        // Same rule as enable: the write succeeds only with a zero completion code.
        if( resMessage == null || resMessage.completionCode != (byte) 0x00 ) throw new IPMIRuntimeException("Disable RAKP failed.");
        return;
    }
}

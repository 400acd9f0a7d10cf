/*
 * Writes or clears one SNMP trap destination on a BMC through IPMI LAN and PEF commands, with a
 * different table layout for CMM, AMI and ATEN. Callers first inject the LAN and PEF commands, the
 * OEM web-setting command for removal, and the address, then call one subscribe or unsubscribe
 * method. Each public method sets isSubscription and the shared location field, and the private
 * setPEF method it calls reads both to pick the slot and to decide whether to write the address or
 * the empty IP. Failed sub-commands are collected into one message and thrown together as a
 * BMCCommandRequestException.
 */
package com.velvera.ssm.ipmi.command.snmptrap;

import com.velvera.ipmi.IPMICommand;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMILanCommand;
import com.velvera.ipmi.IPMIOEMWebSettingCommand;
import com.velvera.ipmi.IPMIPEFCommand;
import com.velvera.ipmi.MessageCenter;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.ipmi.util.LoggerUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IPMISNMPTrapCommand extends IPMICommand {
    private static Logger logger = LoggerFactory.getLogger(IPMISNMPTrapCommand.class);
    private static final String EMPYT_MAC = "00:00:00:00:00:00";
    /**
     * This is the destination IP read from a free slot, and also the IP written to clear a slot.
     */
    private static final String EMPTY_LOCATION = "0.0.0.0";
    /**
     * Sentinel returned by findEmptySNMPLocation when no slot from 1 to 15 is free; it lies
     * outside that range, so it cannot be taken for a slot.
     */
    private static final byte LOCATION_FULL = (byte) 0xFF;
    /**
     * Sentinel returned by findSubscriptionSNMPLocation when no slot holds the address; it also
     * lies outside the 1 to 15 range.
     */
    private static final byte NOT_FIND_SUBSCRIPTION_IP = (byte) 0xFE;

    /**
     * Inclusive bounds of the scanned destination slots, giving 15 slots; the loops count with a
     * byte, and 15 is far below the byte limit, so the counter cannot wrap.
     */
    public static final byte LOCATION_START_INDEX = 0x01;
    public static final byte LOCATION_END_INDEX = 0x0F;
    

    private IPMILanCommand ipmiLanCommand;
    private IPMIPEFCommand ipmiPEFCommand;
    private IPMIOEMWebSettingCommand ipmioemWebSettingCommand;
    private String address;
    /**
     * Slot chosen by the last find call; the setPEF methods read it as the destination selector.
     */
    private byte location;
    /**
     * When true, the setPEF methods write address; when false, they write EMPTY_LOCATION to free
     * the slot.
     */
    private boolean isSubscription;
    private BmcInterfaceConfig bmcConfig ;

    public IPMISNMPTrapCommand(IPMIInterface ipmiInterface) {
        super(ipmiInterface);
    }

    public void setBMCConfig(BmcInterfaceConfig bmcConfig) {
        this.bmcConfig = bmcConfig;
    }
    
    public void setIpmiLanCommand(IPMILanCommand ipmiLanCommand) {
        this.ipmiLanCommand = ipmiLanCommand;
    }

    public void setIpmiPEFCommand(IPMIPEFCommand ipmiPEFCommand) {
        this.ipmiPEFCommand = ipmiPEFCommand;
    }

    public void setIpmioemWebSettingCommand(
            IPMIOEMWebSettingCommand ipmioemWebSettingCommand) {
        this.ipmioemWebSettingCommand = ipmioemWebSettingCommand;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Subscribing reuses the slot that already holds address, so repeating a subscription rewrites
     * that slot instead of taking a second one.
     */
    public boolean subscriptionByCmm() throws BMCCommandRequestException {
        logger.debug("subscription by CMM");
        isSubscription = true;
        findCanUseLocation();
        return setPEFforPeppercon();
    }

    public boolean subscriptionByAmi() throws BMCCommandRequestException {
        logger.debug("subscription by AMI");
        isSubscription = true;
        findCanUseLocation();
        return setPEFForAMI();
    }

    public boolean subscriptionByAten() throws BMCCommandRequestException {
        logger.debug("subscription by ATEN");
        isSubscription = true;
        findCanUseLocation();
        return setPEFforATEN();
    }

    public boolean unsubscriptionByCmm() throws BMCCommandRequestException {
        logger.debug("unsubscription by CMM");
        isSubscription = false;
        findSubscriptionLocation();
        // An address found in no slot counts as already removed, so the call returns true without
        // writing to the BMC.
        if (NOT_FIND_SUBSCRIPTION_IP == location) {
            return true;
        }
        try {
            // Clears the slot through the OEM alert setting with selector 1 and no parameter
            // bytes. If that throws IPMIException, the failure is only logged, and the PEF path
            // below clears the slot instead because isSubscription is false.
            byte selector = 0x01;
            byte[] parameter = new byte[0];
            ipmioemWebSettingCommand.setAlert(location,
                                              selector, parameter);
            return true;
        } catch (IPMIException e) {
            logger.debug("{}unsubscribe failed: {}", LoggerUtil.getLogPrefix(bmcConfig), e.getMessage());
        }
        return setPEFforPeppercon();
    }

    public boolean unsubscriptionByAmi() throws BMCCommandRequestException {
        logger.info("unsubscription by AMI");
        isSubscription = false;
        findSubscriptionLocation();
        if (NOT_FIND_SUBSCRIPTION_IP == location) {
            return true;
        }
        // This is the same OEM clear as the CMM path, with a fallback to the AMI table layout.
        try {
            byte selector = 0x01;
            byte[] parameter = new byte[0];
            ipmioemWebSettingCommand.setAlert(location, 
                                              selector, parameter);
            return true;
        } catch (IPMIException e) {
            logger.debug("{}unsubscribe failed: {}", LoggerUtil.getLogPrefix(bmcConfig), e.getMessage());
        }
        return setPEFForAMI();
    }

    public boolean unsubscriptionByAten() throws BMCCommandRequestException {
        logger.info("unsubscription by ATEN");
        isSubscription = false;
        findSubscriptionLocation();
        if (NOT_FIND_SUBSCRIPTION_IP == location) {
            return true;
        }
        // This is the same OEM clear, with a fallback to the ATEN table layout.
        try {
            byte selector = 0x01;
            byte[] parameter = new byte[0];
            ipmioemWebSettingCommand.setAlert(location, 
                                              selector, parameter);
            return true;
        } catch (IPMIException e) {
            logger.debug("{}unsubscribe failed: {}", LoggerUtil.getLogPrefix(bmcConfig), e.getMessage());
        }
        return setPEFforATEN();
    }

    private void findSubscriptionLocation() {
        location = findSubscriptionSNMPLocation();
    }

    /**
     * Throws only when the address is in no slot and no slot reads 0.0.0.0. For example, if slots
     * 1 and 2 hold other receivers and slot 3 is empty, location becomes 3.
     */
    private void findCanUseLocation() throws BMCCommandRequestException {
        byte location = findSubscriptionSNMPLocation();
        if (location == NOT_FIND_SUBSCRIPTION_IP) {
            location = findEmptySNMPLocation();
            if (location == LOCATION_FULL) {
                throw new BMCCommandRequestException("The event subscription failed due to the number of simultaneous subscriptions exceeding the limit of the implementation.");
            }
        }
        this.location = location;
    }

    /**
     * Reads destination IPs slot by slot and stops at the first whose IP equals address as a
     * string, so it makes at most 15 reads; address must be set first because equals is called on
     * it.
     */
    private byte findSubscriptionSNMPLocation() {
        for (byte locationIndex = LOCATION_START_INDEX; locationIndex <= LOCATION_END_INDEX; locationIndex++) {
            String ip = ipmiLanCommand.getDestinationIP(locationIndex);
            if (address.equals(ip)) {
                return locationIndex;
            }
        }
        return NOT_FIND_SUBSCRIPTION_IP;
    }

    private byte findEmptySNMPLocation() {
        for (byte locationIndex = LOCATION_START_INDEX; locationIndex <= LOCATION_END_INDEX; locationIndex++) {
            String ip = ipmiLanCommand.getDestinationIP(locationIndex);
            if (EMPTY_LOCATION.equals(ip)) {
                return locationIndex;
            }
        }
        return LOCATION_FULL;
    }

    /**
     * In the ATEN layout, the filter and alert policy entries sit one above the destination slot;
     * for example, location 3 uses filter entry 4, policy entry 4 and destination 3. A cleared
     * slot gets the disabling filter call, and a set slot gets the other filter call with argument
     * 4. Each false result appends to errorMsg, so the method either returns true or throws with
     * every failure listed.
     */
    private boolean setPEFforATEN() throws BMCCommandRequestException {
        StringBuilder errorMsg = new StringBuilder();
        // PEF control and global action control are set to 1 before the table writes, on both
        // subscribe and unsubscribe.
        ipmiPEFCommand.setPEFControl((byte) 1);
        ipmiPEFCommand.setPEFActionGlobalControl((byte) 1);

        byte seq = location;
        String ip = isSubscription ? address : EMPTY_LOCATION;
        String mac = EMPYT_MAC;

        boolean b1 = false;
        if (ip.equals(EMPTY_LOCATION)) {
            b1 = ipmiPEFCommand.setDefaultDisableEventFilterTableEntryForATEN((byte) (seq + 1));
            errorMsg(b1, "setDefaultDisableEventFilterTableEntryForATEN", errorMsg);
        } else {
            b1 = ipmiPEFCommand.setDefaultEventFilterTableEntryForATEN((byte) (seq + 1), (byte) 4);
            errorMsg(b1, "setDefaultEventFilterTableEntryForATEN", errorMsg);
        }

        boolean b2 = ipmiPEFCommand.setDefaultAlertPolicyTableEntry((byte) (seq + 1), (byte) 4, seq);
        errorMsg(b2, "setDefaultAlertPolicyTableEntry", errorMsg);

        boolean b3 = ipmiLanCommand.setDesitnationIPandMAC(seq, ip, mac);
        errorMsg(b3, "setDesitnationIPandMAC", errorMsg);

        boolean b4 = ipmiLanCommand.setPEFSendingAlertTrap(seq, false);
        errorMsg(b4, "setPEFSendingAlertTrap", errorMsg);

        if (errorMsg.toString().length() > 0) {
            throw new BMCCommandRequestException(errorMsg.toString());
        }

        return b1 && b2 && b3 && b4;
    }

    /**
     * In the AMI layout, each destination owns four alert policy entries, numbered (seq-1)*4+i
     * with policy number i; for example, location 2 uses entries 5 to 8. Subscribing enables them
     * on channel 1, and clearing disables them with channel 0. b1 stays true, and b2 turns false
     * if any of the four writes fails.
     */
    private boolean setPEFForAMI()
            throws BMCCommandRequestException {
        StringBuilder errorMsg = new StringBuilder();
        ipmiPEFCommand.setPEFControl((byte) 1);
        ipmiPEFCommand.setPEFActionGlobalControl((byte) 1);
        boolean b1 = true;
        boolean b2 = true;
        byte seq = location ;
        String ip =isSubscription? address:EMPTY_LOCATION;
        String mac =EMPYT_MAC;

        // each destination owns four consecutive alert policy entries
        for(int i=1;i<=4;i++){
            boolean isEnable = false;
            byte channel = 0;
            if(!ip.equals(EMPTY_LOCATION)){
                isEnable=true;
                channel =1;

                boolean ok = ipmiPEFCommand.setAlertPolicyTableEntry((byte) ((seq-1)*4+i),
                        (byte)i, isEnable, channel, seq);
                b2 &= ok;
                errorMsg(ok, "setAlertPolicyTableEntry", errorMsg);
            }else{
                boolean ok = ipmiPEFCommand.setAlertPolicyTableEntry((byte) ((seq-1)*4+i),
                        (byte)i, false, (byte) 0, seq);
                b2 &= ok;
                errorMsg(ok, "setAlertPolicyTableEntry", errorMsg);
            }
        }
        boolean b3 = ipmiLanCommand.setDesitnationIPandMAC(seq, ip, mac);
        errorMsg(b3, "setDesitnationIPandMAC", errorMsg);

        boolean b4 = ipmiLanCommand.setPEFSendingAlertTrap(seq, false);
        errorMsg(b4, "setPEFSendingAlertTrap", errorMsg);
        if (errorMsg.toString().length() > 0) {
            throw new BMCCommandRequestException(errorMsg.toString());
        }
        return b1 && b2 && b3 && b4;
    }


    /**
     * The CMM layout always writes event filter entry 1 with value 0, then writes alert policy
     * entry seq with policy 0 pointing at destination seq, so location 2 uses policy entry 2 and
     * destination 2.
     */
    private boolean setPEFforPeppercon() throws BMCCommandRequestException {
        StringBuilder errorMsg = new StringBuilder();
        ipmiPEFCommand.setPEFControl((byte) 1);
        ipmiPEFCommand.setPEFActionGlobalControl((byte) 1);
        byte seq = location;
        String ip = isSubscription ? address : EMPTY_LOCATION;
        String mac = EMPYT_MAC;

        boolean b1 = ipmiPEFCommand.setDefaultEventFilterTableEntry((byte)1, (byte) 0);
        errorMsg(b1, "setDefaultEventFilterTableEntry", errorMsg);

        boolean b2 = ipmiPEFCommand.setDefaultAlertPolicyTableEntry(seq, (byte) 0, seq );
        errorMsg(b2, "setDefaultAlertPolicyTableEntry", errorMsg);

        boolean b3 = ipmiLanCommand.setDesitnationIPandMAC(seq, ip, mac);
        errorMsg(b3, "setDesitnationIPandMAC", errorMsg);

        boolean b4 = ipmiLanCommand.setPEFSendingAlertTrap(seq, false);
        errorMsg(b4, "setPEFSendingAlertTrap", errorMsg);

        if (errorMsg.toString().length() > 0) {
            throw new BMCCommandRequestException(errorMsg.toString());
        }

        return b1 && b2 && b3 && b4;
    }

    /**
     * Appends one line per failed command, with its name and the text MessageCenter holds at that
     * moment; because that text is read here, the call follows each command directly.
     */
    private void errorMsg(boolean isSuccess, String cmdName, StringBuilder errorMsg) {
        if (!isSuccess){
            errorMsg.append("error cmd: ").append(cmdName).append(", message: ")
                .append(MessageCenter.getInstance().getMessage())
                .append(System.lineSeparator());
            
        }
    }
}

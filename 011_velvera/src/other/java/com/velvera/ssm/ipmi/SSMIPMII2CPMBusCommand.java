/*
 * Adapts the generic I2C/PMBus IPMI command for power supplies: it supplies a default bus id,
 * retries VOUT_MODE reads during slave detection, falls back to FRU data for module number and
 * revision, probes candidate slave addresses, and retries full health reads with growing waits.
 * The constructor runs bus then slave detection when asked. detectSlaveAddress and getVOUT_MODE
 * share mRetryMap, a per-thread flag that turns on retries only for calls made inside detection on
 * that thread.
 */
package com.velvera.ssm.ipmi;

import com.velvera.ipmi.IPMII2CPMBusCommand;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.health.SensorNameUtil;
import com.velvera.ssm.exception.UnhandledException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * To avoid duplicate IPMICommand implementation, all the method implementation are 
 * based on IPMII2CPMBusCommand. 
 * 
 * Exceptions are simply propagated to the caller.
 *
 */
public class SSMIPMII2CPMBusCommand extends IPMII2CPMBusCommand {
    private static Logger logger = LoggerFactory.getLogger(SSMIPMII2CPMBusCommand.class);

    /**
     * Holds an entry only for threads currently inside detectSlaveAddress; keying by thread keeps
     * other threads' VOUT_MODE reads at one attempt.
     */
    private ConcurrentMap<Thread, Boolean> mRetryMap =
            new ConcurrentHashMap<Thread, Boolean>();
    
    public SSMIPMII2CPMBusCommand(IPMIInterface iface) {
        this(iface, true);
    }
    
    /**
     * With autoDetected false, bus id and slave address stay whatever the superclass sets.
     */
    public SSMIPMII2CPMBusCommand(IPMIInterface iface, boolean autoDetected) {
        super(iface);
        
        // Bus id is detected first, so it is already stored when slave address detection runs.
        if (autoDetected) {
            this.detectBusID();
            this.detectSlaveAddress();
        }
    }
    
    @Override
    public byte detectBusID() {
        byte bid = super.detectBusID();
        // A zero from the superclass is treated as "not detected" and replaced by bus 0x07; either
        // way the result is stored with setBusID.
        if (bid == 0) {
            logger.error("Can't detect the bus id. Use default bus=0x07");
            bid = 0x07;
        }
        this.setBusID(bid);
        
        return bid;
    }
    
    @Override
    public void detectSlaveAddress() {
        try {
            // The finally block removes the flag even when detection throws, so it does not stay
            // on for later calls on this thread.
            mRetryMap.put(Thread.currentThread(), true);
            super.detectSlaveAddress();
        } finally {
            mRetryMap.remove(Thread.currentThread());
        }
    }
    
    @Override
    public byte getVOUT_MODE() throws Exception {
        /**
         * While detecting slave addresses, retry up to 3 times to get vout_mode;
         * otherwise try only once.
         */
        byte vout = 0;
        // During detection maxRetryTime is 3: failures one and two are logged and retried, and the
        // third exception is rethrown. Outside detection the first failure is rethrown.
        boolean shouldRetry = mRetryMap.containsKey(Thread.currentThread());
        int maxRetryTime = shouldRetry? 3 : 1;
        int retryTime = 0;
        
        do {
            try {
                vout = super.getVOUT_MODE();
                break;
                
            } catch(Exception e) {
                logger.debug("Retry to get VOUT at {} time(s) for slave {}.",
                                 ++retryTime, 
                                 ByteUtil.getHexStr(getSlaveAddr()));
                
                if(retryTime == maxRetryTime) {
                    throw e;
                }
                
                if (retryTime <= maxRetryTime) {
                    continue;
                }
            }
            
        } while (true);
        
        return vout;
    }
    
    @Override
    public byte[] getPWSModuleNumber() throws Exception {
        // The superclass value is read even for a B0 address, where the FRU module number then
        // replaces it.
        byte[] ret = super.getPWSModuleNumber();
        if (isB0Addr()) {
            ret = this.readModuleNumberFRU();
        } else {
            // Outside B0 addresses, a null result or one without "PWS" falls back to the FRU
            // module number.
            if (ret == null || new String(ret).indexOf("PWS") == -1) {
                ret = this.readModuleNumberFRU();
            }
        }
        return ret;
    }
    
    @Override
    public byte[] getPWSRevision() throws Exception {
        byte[] ret = null;

        if (isB0Addr()) {
            ret = this.readRevisionFRU();
            
        } else {
            // Uses this class's getPWSModuleNumber, so mn may already come from FRU; a null
            // revision or a module number without "PWS" switches to the FRU revision.
            byte[] mn = this.getPWSModuleNumber();
            ret = super.getPWSRevision();
            if (ret == null || mn == null || new String(mn).indexOf("PWS") == -1) {
                ret = this.readRevisionFRU();
            }
        }
        
        return ret;
    }
    
    @Override
    public byte[] getAvailableSlaveAddrs() {
        byte[] availableAddrs = super.getAvailableSlaveAddrs();
        List<Byte> addrList = new ArrayList<Byte>();
        
        if  (null == availableAddrs) {
            return new byte[0];
        }
        
        // setSlaveAddr is called for each candidate, so after the loop the slave address is the
        // last one probed, not necessarily an accepted one.
        for (byte addr : availableAddrs) {
            try {
                this.setSlaveAddr(addr);
                // Using 01 20 to check the slave responds with a valid VOUT_MODE
                String testcmd = StringUtil.apendStrings("06 52 ", 
                                                                 ByteUtil.getHexStrWithNo0x(this.getBusID()), 
                                                                 " ", 
                                                                 ByteUtil.getHexStrWithNo0x(addr),
                                                                 " 01 20");
                logger.debug("testcmd = {}", testcmd);
                // Command bytes are bus id, slave address, read count 1 and PMBus command 0x20;
                // with bus 0x07 and slave 0xb0 it reads "06 52 07 b0 01 20".
                IPMIMessage msg = BaseIPMICommand.sendOEMCommand(this.getIPMIInterface(), 
                                                                     testcmd);
                logger.debug("testcmd code= {}", ByteUtil.getHexStr(msg.completionCode));
                if (msg.completionCode != 0) {
                    throw new RuntimeException(StringUtil.apendStrings("Not available slave ", 
                            ByteUtil.getHexStr(addr)));
                }
                
                byte vout = msg.data[0];
                logger.debug("testcmd vout= {}", ByteUtil.getHexStr(vout));
                // Accepts only a nonzero VOUT_MODE whose upper three bits (mask 0xe0) are clear:
                // 0x17 passes, while 0x00 and 0x40 are rejected.
                if (vout == 0 || (vout & 0xe0) != 0) {
                    throw new RuntimeException(StringUtil.apendStrings("Not available slave ", 
                                                                                               ByteUtil.getHexStr(addr)));
                }
                
                byte[] tmpMuduleName = this.getPWSModuleNumber();
                String moduleName = SensorNameUtil.adjustPSModuleName(new String(tmpMuduleName));
                if (!SensorNameUtil.isValidPWSModuleName(moduleName)) {
                    throw new RuntimeException(StringUtil.apendStrings("Not available model name ", 
                            moduleName, " for ", ByteUtil.getHexStr(addr)));
                }
            } catch(Exception e) {
                // Any failure for one address, including a bad completion code or module name,
                // only drops that address; the loop goes on with the rest.
                logger.debug("Not available pws slave for {}: {}", 
                        ByteUtil.getHexStr(addr),
                        e.getMessage());
                continue;
            }
            
            addrList.add(addr);
        }

        
        // Accepted addresses keep the order in which the superclass listed them.
        byte[] ret = new byte[addrList.size()];
        int i = 0;
        for (Byte addr : addrList) {
            ret[i++] = addr;
        }
        
        return ret;
    }

    /**
     * Return PMB_Health information and retry if failed to get the information.
     * 
     * @return the PMBus health information
     * @throws Exception
     *             if it reaches max retry times or unanticipated exception
     */
    public PMBusHealth getAllWithRetry() throws Exception {
        PMBusHealth ret = null;
        boolean retry = true;

        int count = 0;
        // The waits apply after failures one, two and three. The third failure still sleeps 5 s
        // before UnhandledException is thrown, so three failed attempts take at least 8 s of
        // waiting.
        int[] timerList = new int[] { 1000, 2 * 1000, 5 * 1000 };
        int MAX_RETRY_TIME = timerList.length;

        do {
            try {
                ret = this.getAll();
                // A null result counts as a failure and is retried the same way as an exception.
                if(ret == null) {
                    throw new RuntimeException("Get null PMBusHealth.");
                }

                retry = false;
            } catch (Exception e) {
                logger.error("Inistial PMBusHealth excpetion...", e);
                retry = true;

                Thread.sleep(timerList[count]);
                count++;

                if (count == MAX_RETRY_TIME) {
                    throw new UnhandledException(e);
                }

                // full retry
                if (count < MAX_RETRY_TIME && retry) {
                    continue;
                }
            }
        } while (retry);

        return ret;
    }
}

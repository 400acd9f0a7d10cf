/*
 * Base for SNMP checks: holds the target IP, the request client, the checked/OK/fail counters and
 * a message buffer that becomes the result summary. checkResult gets items from the subclass,
 * tallies each one by state and then compares the item count with an expected device count.
 * createPluginState then turns the fail count into an exit code. getValueByOID performs the SNMP
 * request for subclasses and returns the value text or null. The counters are private and only
 * ever incremented, so each instance's totals cover everything it has checked.
 */
package com.velvera.ssm.plugin.snmp;

import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.enums.SNMPSensorTypeEnum;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.snmp4j.PDU;

public abstract class AbstractSnmpResultProvider implements ISnmpResultProvider {
    
    private static Logger logger = LoggerFactory.getLogger(AbstractSnmpResultProvider.class);
    protected CheckSnmpSsm mCheckSnmpSsm;
    protected SnmpRequest mSnmpRequest;
    protected String mIp;
    private static boolean isDebugMode = false;
    /**
     * Fail messages accumulate here in call order and are returned as the summary.
     */
    private StringBuffer mResult = new StringBuffer();

    
    private int mOKNum = 0;
    private int mCheckedNum = 0 ;
    private int mFailNum = 0;

    public AbstractSnmpResultProvider(CheckSnmpSsm aCheckSnmpSsm){
        mCheckSnmpSsm = aCheckSnmpSsm;
        mSnmpRequest = aCheckSnmpSsm.mSnmpRequest;
        mIp = aCheckSnmpSsm.mIp;
    }
    
    protected abstract List<ItemBean> getCheckItems();
    
    
    @Override
    public IPluginState checkResult() {
    	
        List<ItemBean> ibList = getCheckItems();
        // A null list gives an OK state with an empty summary and skips the device-count check.
        if(ibList!=null){
        	for(ItemBean ib: ibList){
                increaseChecked();
                if(ib.getState()==ExitCodeEnum.OK.getValue()){
                    increaseOK();
                }
                // Any state other than OK counts as a fail, not just CRITICAL.
                if(ib.getState()!=ExitCodeEnum.OK.getValue()){
                    putMessage( getFailMessage(ib));
                    increaseFail();
                }
            }
        	//check device number
        	checkDeviceNum(ibList.size());
        }
        
        
        return createPluginState();
    }
    
    /**
     * Runs only when the expected-count map has the subclass's key. A mismatch adds exactly one
     * fail; for example, expected 4 and actual 2 adds one fail and one message.
     */
    private void checkDeviceNum(int aActualNum){
    	String typeKey = getCheckDeviceNumType();
    	if(this.mCheckSnmpSsm.getCheckDeviceNumMap().containsKey(typeKey)){
            int expectedNum =  this.mCheckSnmpSsm.getCheckDeviceNumMap().get(typeKey);
            if(expectedNum != aActualNum){
            	increaseFail();
            	putMessage(getDeviceNumFailMessage( expectedNum,  aActualNum));
            }
            
        }
    }
    
    protected String getDeviceNumFailMessage(int expectedNum, int aActualNum){
    	return "Device number is not correct. Expected number is "+expectedNum+", but actualy number is " + aActualNum+".\n";
    }
    
    /**
     * Subclasses override this to name their entry in the expected-count map.
     */
    protected String getCheckDeviceNumType(){
    	return null;
    }
    
    /**
     * The reading is the value followed by the unit, for example 42 and "C" give "42C". A critical
     * switch sensor shows "Bad" instead. Each message ends with ", " so several can be joined in
     * one summary.
     */
    protected String getFailMessage(ItemBean aIb){
        String reading = String.valueOf(aIb.getReading()) + aIb.getUnit();
        if (aIb.getSensorType() == SNMPSensorTypeEnum.SWITCH.getValue() &&
                aIb.getState() == ExitCodeEnum.CRITICAL.getValue()){
            reading = "Bad";
        }
        return StringUtil.apendStrings(
                aIb.getName() ,
                " critial (" , 
                reading , 
                "), "
            );
    }
    
    protected IPluginState createPluginState(){
        IPluginState state = new PluginStateImpl();
        // A single fail is enough for CRITICAL, unlike threshold-based subclasses.
        if (mFailNum > 0){
            state.setExitCode(ExitCodeEnum.CRITICAL);
        } else {
            state.setExitCode(ExitCodeEnum.OK);
        }
        state.setSummary(mResult.toString());
        return state; 
    }
    
    @Override
    public String getResultMessage(){
        return mResult.toString();
    }
    
    @Override
    public final int getCheckedNum(){
        return mCheckedNum;
    }
    @Override
    public final int getOkNum(){
        return mOKNum;
    }
    @Override
    public final int getFailNum(){
        return mFailNum;
    }
    
    protected ISnmpResultProvider putMessage(String ...aMessages){
        for(String string : aMessages){
            mResult.append(string);
        }
        return this;
    }
    
    /**
     * Clears only the messages; the counters keep their values.
     */
    protected void clearMessage(){
        mResult.delete(0, mResult.length());
    }
    
    protected final ISnmpResultProvider increaseOK() {
        mOKNum++;
        return this;
    }
    protected final ISnmpResultProvider increaseChecked() {
        mCheckedNum++;
        return this;
    }
    protected final ISnmpResultProvider increaseFail() {
        mFailNum++;
        return this;
    }
    
    /**
     * A reply whose OID does not start with aCheckPrefix is treated as no value, as is a null or
     * any-case "null" value. On IOException the result is null, because resultStr is assigned only
     * after both request calls have returned.
     */
    protected final String getValueByOID(String aOID,String aCheckPrefix){
        
        String resultStr = null;
        Pair<String, String> result = null;
        try {
            PDU respPDU= mSnmpRequest.getSnmp(mIp, aOID);

            if(respPDU == null){
                logger.trace("@respPDU = null");
                return null;
            }
            
            result = mSnmpRequest.getValue(respPDU);
            String oid = result.getFirst();
            resultStr = result.getSecond();
            
            if(resultStr==null || resultStr.toUpperCase(Locale.ENGLISH).equals("NULL") || !oid.startsWith(aCheckPrefix)){
                logger.trace("@resultStr= null {}", resultStr);
                return null;
            }
            
            return resultStr;
            
        } catch (IOException e) {
            logger.error("Execute snmpt request failure: {}", e.getMessage());
            return resultStr;
        }
        
        
    }
    
    /**
     * Same as the prefixed variant but accepts a reply for any OID.
     */
    protected final String getValueByOID(String aOID){
        
        String resultStr = null;
        Pair<String, String> result = null;
        try {
            PDU respPDU= mSnmpRequest.getSnmp(mIp, aOID);

            if(respPDU == null){
                logger.trace("@respPDU = null");
                return null;
            }
            
            result = mSnmpRequest.getValue(respPDU);
            resultStr = result.getSecond();
            
            if(resultStr==null || resultStr.toUpperCase(Locale.ENGLISH).equals("NULL")){
                logger.trace("@resultStr= null {}", resultStr);
                return null;
            }
            
            return resultStr;
            
        } catch (IOException e) {
            logger.error("Execute snmpt request failure: {}", e.getMessage());
            return resultStr;
        }
        
        
    }
    
    public static boolean isDebugMode() {
        return isDebugMode;
    }

    /**
     * Static, so the flag is shared by every provider instance.
     */
    public static synchronized void setDebugMode(boolean aIsDebugMode) {
        isDebugMode = aIsDebugMode;
    }

}

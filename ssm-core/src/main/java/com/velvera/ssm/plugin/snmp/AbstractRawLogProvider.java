/*
 * Evaluates log records from the items supplied by subclasses, where each item's description holds
 * four comma-separated fields: date, time, error type and one more. Records are read in list
 * order, and reading stops at the first one dated before the limit date. Each record whose type is
 * in the subclass's error-type set adds a fail message. The result is CRITICAL only when the fail
 * count reaches the subclass's threshold. The keyed helpers take the threshold and date limit from
 * the shared per-key condition map, falling back to the defaults held by the CheckSnmpSsm.
 */
package com.velvera.ssm.plugin.snmp;

import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.common.bioslog.BiosLogCondition;
import com.velvera.ssm.common.bioslog.LogErrorTypeEnum;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

public abstract class AbstractRawLogProvider extends AbstractSnmpResultProvider {

    protected int mDefaultFailNum = 1;
    protected String mDefaultCheckDateLimit = "1d";

    /**
     * Replaces the field defaults with the ones configured on the CheckSnmpSsm.
     */
    public AbstractRawLogProvider(CheckSnmpSsm aCheckSnmpSsm){
        super(aCheckSnmpSsm);
        mDefaultFailNum = aCheckSnmpSsm.mDefaultFailLimitedNum;
        mDefaultCheckDateLimit = aCheckSnmpSsm.mDefaultCheckLimitedDate;
    }
    @Override
    public IPluginState checkResult() {
        List<ItemBean> ibList = getCheckItems();
        Date limitDate = getLimitedDate();
        for(ItemBean ib : ibList){
            increaseChecked();
            String rawLog = ib.getDesc();
            // A record whose field count is not four is skipped, but it has already been counted
            // as checked.
            String [] strArr = rawLog.split(","); 
            if(strArr.length!=4){
                continue;
            }
            // Date and time are joined with a space before parsing.
            Date logDate = DateUtil.parseStringToDate(strArr[0]+" "+strArr[1]);
            if(logDate.getTime() < limitDate.getTime()){
                // Breaking rather than continuing assumes later records are older, so none of them
                // are counted at all.
                break;
            }
            LogErrorTypeEnum [] logTypes = getLogErrTypes();
            LogErrorTypeEnum matchType = LogErrorTypeEnum.parseString(strArr[2]);
            if(Arrays.asList(logTypes).contains(matchType)){
                putMessage(getFailMessage(ib));
                increaseFail();
            } else {
                increaseOK() ;
            }
        }
        IPluginState state = new PluginStateImpl();
        state.setSummary(getResultMessage());
        // For example, with a threshold of 3, two matching records still give OK, although their
        // messages remain in the summary.
        if(getFailNum() >= getFailLimitedNum()){
            state.setExitCode(ExitCodeEnum.CRITICAL);
        } else {
            state.setExitCode(ExitCodeEnum.OK);
        }
        return state;
    }
    protected abstract int getFailLimitedNum();
    protected abstract LogErrorTypeEnum [] getLogErrTypes();
    protected abstract Date getLimitedDate();
    @Override
    protected abstract String getFailMessage(ItemBean aIb);
    
    /**
     * Uses the key's failNum when the map has an entry for it, otherwise the configured default.
     */
    protected int getFailLimitedNum(String key){
        Map<String,BiosLogCondition> map = getBiosLogConditionMap();
        if(map!=null && map.containsKey(key) ){
            return map.get(key).failNum ;
        } else {
            return mDefaultFailNum;
        }
    }
    
    /**
     * With no entry for the key, the default limit string (initially "1d") is measured back from
     * now.
     */
    protected Date getLimitedDate(String key) {
        Map<String,BiosLogCondition> map = getBiosLogConditionMap();
        if(map!=null && map.containsKey(key)){
            String dateStr = map.get(key).dateLimitStr;
            return DateUtil.getDistDateFromNow(dateStr);
        } else {
            return DateUtil.getDistDateFromNow(mDefaultCheckDateLimit);
        }
        
    }
    
    protected Map<String,BiosLogCondition> getBiosLogConditionMap(){
        return mCheckSnmpSsm.getBiosLogConditionMap();
    }
    
    

}

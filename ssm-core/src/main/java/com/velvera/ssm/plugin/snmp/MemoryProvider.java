/*
 * Builds one check item per memory module by walking the memory device table over SNMP, starting
 * at row 1 and stopping at the first row without a device locator. For each row, getState decides
 * whether the module is reported and whether the OK or fail counter moves. Subclasses override
 * getState and may send their own SNMP requests inside the walk, so the session is closed only
 * after the loop ends. The fail limit and date window come from the BIOS log condition map held by
 * the CheckSnmpSsm, keyed by type strings such as "m" or "M", and fall back to 1 failure and "1d".
 */
package com.velvera.ssm.plugin.snmp;

import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.bioslog.BiosLogCondition;
import com.velvera.ssm.plugin.ExitCodeEnum;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

class MemoryProvider extends AbstractSnmpResultProvider {

	/**
	 * Defaults used when the condition map has no entry for the requested key.
	 */
	protected int mDefaultFailNum = 1;
	protected String mDefaultCheckDateLimit = "1d";

	MemoryProvider(CheckSnmpSsm aCheckSnmpSsm) {
		super(aCheckSnmpSsm);
	}

    @Override
    protected List<ItemBean> getCheckItems() {
        
		List<ItemBean> ibList = new ArrayList<ItemBean>();

        int index = 1;
        try {
        while (true) {

            String memDeviceLocatorOID = OidFactory.getMemoryDeviceLocator(index);
            String memoryBankLabelOID = OidFactory.getMemoryDevBankLabel(index);

            // The bank label is fetched before the null check, so the final, terminating row also
            // costs one extra request. A null label still forms a key through string
            // concatenation, such as "null" followed by the locator.
            String deviceLocator = getValueByOID(memDeviceLocatorOID, OidFactory.getMemoryDevTable());
            String bankLabel = getValueByOID(memoryBankLabelOID, OidFactory.getMemoryDevTable());

            if (deviceLocator == null) {
                break;
            }

            ItemBean ib = new ItemBean();
            ib.setMonitored(true);
            ib.setKey(bankLabel + deviceLocator);
            ib.setName(deviceLocator);
			// When getState returns null the module is dropped, but the index still advances and
			// the debug line below still prints the default state 0.
			Integer state = getState(ib, index);
			if (state != null) {
				ib.setState(state);
				ibList.add(ib);
			}

            if (isDebugMode()) {
                System.out.println(">> Check Memory " + ExitCodeEnum.valueOf(ib.getState()) + ": " + ib.getName());
            }
            
            index++;
        }
        } finally {
		// Closed only once the whole walk is done, because subclass getState overrides issue their
		// own requests inside the loop; also when a row cannot be read.
		mSnmpRequest.closeSnmp();
        }
        
        return ibList;
    }

    @Override
    protected String getCheckDeviceNumType() {
        return "m";
    }

    @Override
    protected String getDeviceNumFailMessage(int aExpectedNum, int aActualNum) {
        return "Memory module number is not correct. Expected number is " + aExpectedNum + ", but actualy number is " + aActualNum + ".\n";
    }

	/**
	 * Reads the row's status value. A null value or the literal "NULL" returns null, which drops
	 * the row. "0" counts as OK through increaseOK. Any other text, such as "3", counts as a
	 * failure through increaseFail and maps to CRITICAL.
	 */
	protected Integer getState(ItemBean ib, int index) {
		
		String memoryDeviceStatusOID = OidFactory.getMemoryDevStatus(index);
		
		String stateString = getValueByOID(memoryDeviceStatusOID, OidFactory.getMemoryDevTable());
		if ((stateString == null) || (stateString.equals("NULL"))) {
			return null;
		} else {
			if (stateString.equals("0")) {
				increaseOK();
                return ExitCodeEnum.OK.getValue();
            } else {
                increaseFail();
                return ExitCodeEnum.CRITICAL.getValue();
            }
		}
	}
	
	protected String getFailMessage(ItemBean aIb) {
		return StringUtil.apendStrings("Memory module [", aIb.getName(), "] needs attention, ");
	}
	
	/**
	 * Looks the key up in the condition map; a null map or a missing key gives mDefaultFailNum.
	 */
	protected int getFailLimitedNum(String key) {
		Map<String, BiosLogCondition> map = getBiosLogConditionMap();
		if (map != null && map.containsKey(key)) {
			return map.get(key).failNum;
		}
		return mDefaultFailNum;
	}
	
	/**
	 * Converts the key's dateLimitStr, or "1d" when there is no entry, into an absolute cutoff
	 * through DateUtil.getDistDateFromNow.
	 */
	protected Date getLimitedDate(String key) {
		Map<String, BiosLogCondition> map = getBiosLogConditionMap();
		if (map != null && map.containsKey(key)) {
			String dateStr = map.get(key).dateLimitStr;
			return DateUtil.getDistDateFromNow(dateStr);
		}
		return DateUtil.getDistDateFromNow(mDefaultCheckDateLimit);
	}
	
	protected Map<String, BiosLogCondition> getBiosLogConditionMap() {
		return mCheckSnmpSsm.getBiosLogConditionMap();
	}
}

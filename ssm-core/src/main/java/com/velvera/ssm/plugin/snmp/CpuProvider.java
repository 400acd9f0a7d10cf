/*
 * Checks processor health over SNMP for the health check. getCheckItems reads processor names by
 * index from 1 upward until a lookup returns null or throws. For each one, getState reads the
 * device status: "0" counts as OK, any other value as CRITICAL, and a missing or "NULL" status
 * leaves the item out. The fail-limit and date-limit helpers look up a key in the condition map
 * held by the owning CheckSnmpSsm and otherwise fall back to mDefaultFailNum 1 and
 * mDefaultCheckDateLimit "1d".
 */
package com.velvera.ssm.plugin.snmp;

import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.bioslog.BiosLogCondition;
import com.velvera.ssm.plugin.ExitCodeEnum;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.snmp4j.PDU;

class CpuProvider extends AbstractSnmpResultProvider {
	private static Logger logger = LoggerFactory.getLogger(CpuProvider.class);
	protected int mDefaultFailNum = 1;
	protected String mDefaultCheckDateLimit = "1d";

	CpuProvider(CheckSnmpSsm aCheckSnmpSsm) {
		super(aCheckSnmpSsm);
	}
	
	@Override
	protected List<ItemBean> getCheckItems() {
		List<ItemBean> ibList = new ArrayList<ItemBean>();
		// the index only advances after a successful read; a failed read ends the scan
		for (int index = 1;;) {
			try {
				String tablePrefx = OidFactory.getProcessorDevTable();
				String oidCPUName = OidFactory.getProcessorDeviceName(index);
				String name = getValueByOID(oidCPUName, tablePrefx);
				// A null name marks the end of the processor table and ends the scan.
				if (name == null) {
					break;
				}
				ItemBean ib = new ItemBean();
				ib.setMonitored(true);
				ib.setKey(String.valueOf(index));
				ib.setName(name);

				//check error.
				Integer state = getState(ib, index);
				// Items with no usable status are skipped, but the index still advances, so a gap
				// does not stop the scan.
				if (state != null) {
					ib.setState(state);
					ibList.add(ib);
				}
				// The debug line prints even for an item that was skipped for having no state.
				if (isDebugMode()) {
					System.out.println(">> Check Processor " + ExitCodeEnum.valueOf(ib.getState()) 
						+ ": " + ib.getKey() + "," + ib.getName());
				}
				index++;
			} catch (IOException e) {
				logger.error("Get Processor MonitorItems failure: {}",e.getMessage());
				break;
			}
		}
		// Closed once after the whole scan, whether it ended on a null name or on an IOException.
		mSnmpRequest.closeSnmp();		
		return ibList;
	}


	@Override
	protected String getCheckDeviceNumType() {
		// Matches the p letter accepted by the -cn device-count option.
		return "p";
	}

	@Override
	protected String getDeviceNumFailMessage(int expectedNum, int aActualNum) {
		return "CPU number is not correct. Expected number is " + expectedNum + ", but actualy number is " +  aActualNum +".\n";
	}

	@Override
	protected String getFailMessage(ItemBean aIb) {
		return StringUtil.apendStrings(new Object[]{
			"Processor [", aIb.getName(),"] needs attention, "
		});
	}
	
	protected Integer getState(ItemBean ib, int index) throws IOException {
		String processorDeviceStatusOID = OidFactory.getProcessorDeviceStatus(index);
		PDU respPDU = mSnmpRequest.getSnmp(mIp, processorDeviceStatusOID);
		if (respPDU == null) {
			return null;
		}
		
		Pair<String, String> result = mSnmpRequest.getValue(respPDU);
		//checking healthy
		String stateString = result.getSecond() == null ? null : result.getSecond().toUpperCase(Locale.ENGLISH);
		if (stateString == null || stateString.equals("NULL")) {
			return null;
		} else if (stateString.equals("0")) {
			increaseOK();
			return ExitCodeEnum.OK.getValue();
		} else {
			increaseFail();
			return ExitCodeEnum.CRITICAL.getValue();
		}
	}

	protected int getFailLimitedNum(String key) {
		Map<String, BiosLogCondition> map = getBiosLogConditionMap();
		// A null map or a missing key falls back to the default of 1.
		if (map != null && map.containsKey(key)) {
			return map.get(key).failNum;
		}
		return mDefaultFailNum;
	}

	protected Date getLimitedDate(String key) {
		Map<String, BiosLogCondition> map = getBiosLogConditionMap();
		if (map != null && map.containsKey(key)) {
			// Only the limit string is taken from the condition and handed to
			// DateUtil.getDistDateFromNow, as the "1d" default is below.
			String dateStr = map.get(key).dateLimitStr;
			return DateUtil.getDistDateFromNow(dateStr);
		}
		return DateUtil.getDistDateFromNow(mDefaultCheckDateLimit);
	}

	protected Map<String, BiosLogCondition> getBiosLogConditionMap() {
		// Delegates to the owner, so CPU lookups use the map cached on the owning CheckSnmpSsm.
		return mCheckSnmpSsm.getBiosLogConditionMap();
	}
	
}

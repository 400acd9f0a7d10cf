/*
 * Builds one monitored item per physical disk by reading the disk table over SNMP, row by row from
 * index 1, until a row returns no disk name. At that point it closes the SNMP session and returns
 * the list. Each row's serial number becomes the item key. A state of "0" maps to OK and any other
 * non-null value maps to CRITICAL. Rows whose state is null or "NULL" are left out. The class also
 * supplies the failure and device-count messages. It looks up the fail-count limit and date-window
 * limit by key in the bios log condition map, falling back to one failure and "1d".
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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * a provider to inspect physical disks items.
 *
 */
class HardDiskProvider extends AbstractSnmpResultProvider {
    private static Logger logger = LoggerFactory.getLogger(HardDiskProvider.class);
    /**
     * Used when the condition map is absent or has no entry for the key passed to
     * getFailLimitedNum.
     */
    protected int mDefaultFailNum = 1;
    protected String mDefaultCheckDateLimit = "1d";

    HardDiskProvider(CheckSnmpSsm aCheckSnmpSsm) {
        super(aCheckSnmpSsm);
    }

    /**
     * Walks the hard disk table until no disk name is returned.
     */
    @Override
    protected List<ItemBean> getCheckItems() {
        List<ItemBean> ibList = new ArrayList<>();

        // The loop has no upper bound; the null-name return below is its only exit, so a table
        // that keeps answering keeps the walk going.
        for (int index = 1; ; index++) {
            String tablePrefx = OidFactory.getHDTable();
            String serialNumber = OidFactory.getHDSerialNumber(index);
            String oidName = OidFactory.getHDName(index);
            String oidState = OidFactory.getHDState(index);

            String key = getValueByOID(serialNumber, tablePrefx);
            String name = getValueByOID(oidName, tablePrefx);
            String stateStr = getValueByOID(oidState, tablePrefx);


            // The session is closed here because this return is the only way out of the loop.
            if (name == null) {
                mSnmpRequest.closeSnmp();
                return ibList;
            }

            ItemBean ib = new ItemBean();
            ib.setMonitored(true);
            ib.setName(name);
            ib.setKey(key);

            // A row that has a name but a null or "NULL" state is not added, yet it still reaches
            // the log and debug lines below with its state unset.
            if (null != stateStr && !stateStr.equals("NULL")) {

                // For example, a state of "0" gives OK, while "3" or "1" gives CRITICAL; only the
                // exact text "0" counts as healthy.
                int state = stateStr.equals("0") ? ExitCodeEnum.OK.getValue() : ExitCodeEnum.CRITICAL.getValue();
                ib.setState(state);
                ibList.add(ib);
            }
            logger.debug("hd {},{}: stauts = {}", ib.getKey(), ib.getName(), stateStr);
            if (isDebugMode()) {
                System.out.println(">> Check Disk " + ExitCodeEnum.valueOf(ib.getState()) + ": " + ib.getKey() + "," + ib.getName() + ": status = " + stateStr);
            }
        }

    }

    @Override
    protected String getFailMessage(ItemBean aIb) {
        return StringUtil.apendStrings("Physical Disk [", aIb.getName(), "] needs attention, ");
    }

    /**
     * Returns failNum from the condition stored under key, e.g. "p"; with no map or no such key,
     * returns mDefaultFailNum.
     */
    protected int getFailLimitedNum(String key) {
        Map<String, BiosLogCondition> map = getBiosLogConditionMap();
        if(map != null && map.containsKey(key))
        {
            return map.get(key).failNum;
        }
        return mDefaultFailNum;
    }

    /**
     * Turns the condition's dateLimitStr into a point in time relative to now through DateUtil, or
     * uses "1d" when there is no map or no entry for key.
     */
    protected Date getLimitedDate(String key) {
        Map<String, BiosLogCondition> map = getBiosLogConditionMap();
        if(map!=null) {
            if (map.containsKey(key)) {
                String dateStr = map.get(key).dateLimitStr;
                return DateUtil.getDistDateFromNow(dateStr);
            }
        }
        return DateUtil.getDistDateFromNow(mDefaultCheckDateLimit);
    }

    protected Map<String, BiosLogCondition> getBiosLogConditionMap() {
        return mCheckSnmpSsm.getBiosLogConditionMap();
    }

    @Override
    protected String getCheckDeviceNumType() {
        // Type letter under which the device-count check for disks is looked up.
        return "d";
    }

    @Override
    protected String getDeviceNumFailMessage(int expectedNum, int aActualNum) {
        return "Hard Disk number is not correct. Expected number is " + expectedNum + ", but actualy number is " + aActualNum + ".\n";
    }

}

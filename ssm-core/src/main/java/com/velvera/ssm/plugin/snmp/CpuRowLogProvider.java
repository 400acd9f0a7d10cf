package com.velvera.ssm.plugin.snmp;

import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.bioslog.DMIEventLog;
import com.velvera.ssm.plugin.ExitCodeEnum;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.snmp4j.PDU;

/**
 * A dmi event log provider which to search all critical event log to count the number
 * in specified range;
 * if reach the limit to alert a critical state.
 * this provider is composed with a SnmpRequest instance;
 *
 */

class CpuRowLogProvider extends CpuProvider {
    /**
     * A DMI event log provider that counts recent CPU error log entries against each CPU item and
     * reports a critical state when the count exceeds the configured limit.
     */
    private static Logger logger = LoggerFactory.getLogger(CpuRowLogProvider.class);

    CpuRowLogProvider(CheckSnmpSsm aCheckSnmpSsm)
    {
        super(aCheckSnmpSsm);
    }
    /**
     * Counts the recent CPU error logs matching the item by handler or CPU index.
     */
    @Override
    protected Integer getState(ItemBean aIb, int aIndex)  throws IOException
    {
        // The whole log table is read again for every item, so each call makes a fresh SNMP walk.
        List<DMIEventLog> list = getCpuErrorLog();
        int count = 0;
        for(DMIEventLog dmiEventLog:list)
        {

            // One entry adds to the count at most once, by a handler match or else by a CpuIndex
            // match. A handler that trims to an empty string is not used for matching.
            if(!dmiEventLog.getHandler().trim().isEmpty() && aIb.getName().contains(dmiEventLog.getHandler().trim()))
            {
                ++count;
            }
            else if(dmiEventLog.getJsonData().containsKey("CpuIndex"))
            {
                String cpuIndex = dmiEventLog.getJsonData().get("CpuIndex").toString();

                // An entry with CpuIndex "NA" counts against every CPU item.
                if(aIb.getKey().equals(cpuIndex) || cpuIndex.equals("NA"))
                {
                    ++count;
                }

            }
        }
        int failLimitedNum = getFailLimitedNum("p");
        logger.trace("count = {}, failLimitedNum= {}",count,failLimitedNum);
        // The state is critical only when the count is strictly above the limit. For example, with
        // a limit of 1, one match is OK and two matches are critical.
        if(count > failLimitedNum)
        {
            return ExitCodeEnum.CRITICAL.getValue();
        }
        return ExitCodeEnum.OK.getValue();
    }



    /**
     * Reads CPU log rows at index 1, 2, and so on. It stops on no response, on an OID outside the
     * CPU log table, on a null or "NULL" value, or at the first entry older than the "p" date
     * limit. Rows after that entry are not read.
     */
    private List<DMIEventLog> getCpuErrorLog()
    {
        List<DMIEventLog> list = new ArrayList<>();
        Pair<String, String> result = null;
        int index = 1;
        logger.debug("================Begin get CPU log========");
        while (true)
        {
            try {
                String datetimeOID = OidFactory.getDmiLogCpuLogInfo(index);
                // The index moves forward before the request; a row that throws IOException ends
                // the walk.
                index++;
                logger.trace("Do next processor device table entry with {}", datetimeOID);
                PDU respPDU = mSnmpRequest.getSnmp(mIp, datetimeOID);
                if (null ==respPDU) {
                    logger.trace("#respPDU == null");
                    break;
                }
                result = mSnmpRequest.getValue(respPDU);
                String oid = result.getFirst();
                if (!oid.startsWith(OidFactory.getDmiLogCpuTable())) {
                    logger.trace("#resultStr == {}", result.getSecond());
                    break;
                }
                String resultStr = result.getSecond();
                if (resultStr == null || resultStr.toUpperCase(Locale.ENGLISH).equals("NULL")) {

                    logger.trace("#resultStr == {}", resultStr);
                    break;
                }
                logger.trace("oid={}", oid);
                logger.debug("resultStr={}", resultStr);
                DMIEventLog dmiEventLog = DMIEventLog.create(resultStr);
                // Rows that DMIEventLog.create cannot turn into an entry are skipped, and the walk
                // goes on.
                if (dmiEventLog != null) {
                    // The limit is measured back from the current time and is computed again for
                    // each entry.
                    Date limitDate = getLimitedDate("p");
                    if (dmiEventLog.getLogDate().getTime() < limitDate.getTime()) {

                        logger.trace("#dmiEventLog date exired ");
                        break;
                    }

                    list.add(dmiEventLog);
                }
            } catch (IOException e) {
                logger.error("Get Processor MonitorItems failure: {}", e.getMessage());
                break;
            }
        }
        mSnmpRequest.closeSnmp();
        logger.debug("================End get CPU log========");

        return list;
    }
}

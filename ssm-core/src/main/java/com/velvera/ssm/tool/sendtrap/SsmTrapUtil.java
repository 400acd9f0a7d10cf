/*
 * Computes an SNMP-style uptime in hundredths of a second, measured from the SRV_START_TIME
 * environment value (yyyyMMddHHmmss), or from the current moment when that value is absent or
 * cannot be turned into a date.
 */
package com.velvera.ssm.tool.sendtrap;

import com.velvera.ssm.common.DateUtil;

import java.util.Date;

public class SsmTrapUtil
{


    public static long getSysUpTime()
    {
        Date startTime = new Date();
        String srvStartTime = System.getenv("SRV_START_TIME");
        if (null != srvStartTime)
        {
            startTime = DateUtil.parseStringToDate(srvStartTime, "yyyyMMddHHmmss");
        }

        if (null == startTime)
        {
            startTime = new Date();
        }

        // Milliseconds divided by 10 gives hundredths; a start 5 s ago gives 5000 / 10 = 500.
        long sysUpTime = (System.currentTimeMillis() - startTime.getTime()) / 10;

        // Keeps the low 32 bits, so the counter wraps to 0 after 2^32 - 1 ticks, as an unsigned
        // 32-bit TimeTicks value does.
        return (sysUpTime) & 0XFFFFFFFFL;
    }
    
}

/*
 * Reads one byte of physical memory at the hex-parsed address, masks it to its lowest two bits and
 * reports the result as a string from "0" to "3". The HWVX8 name pairs that result with the
 * expected value.
 */
package com.velvera.ssm.tmhealth.mbversionhistory.checkfunction;

import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.sysinfo.core.IPhysicalMem;
import com.velvera.ssm.sysinfo.core.impl.LinuxPhysicalMem;
import com.velvera.ssm.sysinfo.core.impl.WindowsPhysicalMem;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HWVX8 extends GenericMBHWVersionCheckFunction {

    static Logger logger = LoggerFactory.getLogger(HWVX8.class);

    public HWVX8(String expectedResult) {
        super("HWVX8", expectedResult);
    }

    /**
     * A new platform-specific reader is created on every call: the Linux one when PlatformUtil
     * reports Linux, the Windows one otherwise.
     */
    private static IPhysicalMem getPhysicalMem() {
        return PlatformUtil.isLinux() ? new LinuxPhysicalMem() : new WindowsPhysicalMem();
    }

    @Override
    public String getResult() {
        String result = null;

        try
		{
			logger.debug("Start to get HWVX8 info.");
			byte[] data = getPhysicalMem().getBytes(Long.valueOf("ffa40", 16), 1);
            // The byte is signed, so a stored 0xFF becomes "-1" before masking.
            result = data[0] + "";
		}
		catch (Throwable e)
		{
			// Any Throwable is rethrown unchecked with only its message, so callers see a
			// RuntimeException and not the original type.
			throw new RuntimeException(e.getMessage());
		}

        if (null != result) {
            result = bitMask(result);
        }
        logger.debug("getResult() returns:{}", result);

        return result;
    }

    private String bitMask(String data) {
        byte bt = Byte.parseByte(data);
        // Only bits 0 and 1 survive, so "-1" (11111111) becomes 3.
        bt &= 0x3; // 0000 0011
        return Byte.toString(bt);
    }
}

package com.velvera.ssm.ipmi.command.nm;

import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.ipmi.command.IPMICommandCreator;
import com.velvera.ssm.ipmi.command.IPMIGenericCommand;
import com.velvera.ssm.ipmi.nm.NMException;

/**
 * A class for check whether current system is BMC NM
 */
public class BMCNMDetector {
	
	private static final String DETECT_BMC_NM_FAIL_RAW_DATA_LENGTH_INCORRECT =
			"Failed to detect BMC NM: raw data length is not correct.";
	
	private static final String DETECT_BMC_NM_FAIL_CODE =
			"Failed to detect BMC NM: code=%s, message=%s";
	
	private static final byte NET_FUN = (byte) 0x2E;
	private static final byte CMD = (byte) 0xFE;
	
	private static final byte OK_CODE = (byte) 0x00;
	private static final byte NOT_SUPPORT_CODE = (byte) 0xC1;
	
	private static final int DATA_BOUND = 1;
	
	private IPMICommandCreator cmdCreator;
	
	public BMCNMDetector(IPMICommandCreator creator) {
		cmdCreator = creator;
	}
	
	/**
	 * Detect whether the system is BMC NM
	 * 
	 * @param ipmi IPMI communication interface
	 * @return true if the system is BMC NM, otherwise false
	 * @throws NMException if the response has an error code or too little data
	 */
	public boolean isBmcNm(IPMIInterface ipmi) throws NMException {
		IPMIGenericCommand ipmiCmd =
				cmdCreator.createCommand(IPMIGenericCommand.class, ipmi);
		// The request carries no data bytes; the net function and command alone select the query.
		IPMIMessage output = ipmiCmd.send(NET_FUN, CMD, new byte[0]);
		// An unsupported command means this BMC has no NM, so the answer is false rather than an
		// exception.
		if (output.completionCode == NOT_SUPPORT_CODE) {
			return false;
		}
		// Every other non-zero code is an error, reported as the hex code plus its text.
		if (output.completionCode != OK_CODE) {
			throw new NMException(String.format(DETECT_BMC_NM_FAIL_CODE,
					ByteUtil.getHexStrWithNo0x(output.completionCode),
					GlobalDefine.getCompletionCodeString(output.completionCode)));
		}
		// At least DATA_BOUND (one) byte is needed to read the version byte below.
		if (output.data.length < DATA_BOUND) {
			throw new NMException(DETECT_BMC_NM_FAIL_RAW_DATA_LENGTH_INCORRECT);
		}
		
		// 0x10 is the version byte of BMC NM 1.0
		return output.data[0] == 0x10;
	}
}

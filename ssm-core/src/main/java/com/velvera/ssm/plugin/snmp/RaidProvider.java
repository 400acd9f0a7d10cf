/*
 * Lists RAID adapters over SNMP as check items, walking adapter rows from 1 until an adapter id is
 * missing. For each row it reads the name, index, state and message; the index becomes the key and
 * the message becomes the description. Only rows with a readable state are added, and state
 * numbers outside the ExitCodeEnum range from OK to PENDING are mapped to UNKNOWN. The session is
 * closed in a finally block once the walk ends.
 */
package com.velvera.ssm.plugin.snmp;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.plugin.ExitCodeEnum;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RaidProvider extends AbstractSnmpResultProvider {
	private static Logger logger = LoggerFactory.getLogger(RaidProvider.class);

	public RaidProvider(CheckSnmpSsm aCheckSnmpSsm) {
		super(aCheckSnmpSsm);
	}

	protected List<ItemBean> getCheckItems() {
		List<ItemBean> ibList = new ArrayList<>();

		int index = 1;
		try {
		while (true) {
			String id = getValueByOID(OidFactory.getRaidAdapterId(index));

			if (id == null)
				break;
			String name = getValueByOID(OidFactory.getRaidAdapterName(index));

			// For id "0" and name "X" this gives "RAID Adapter 0 (X)". StringUtils.join prints a
			// null name as an empty string.
			String displayName = StringUtils.join(new String[]{"RAID Adapter ", id, " (", name, ")"});
			String key = getValueByOID(OidFactory.getRaidAdapterIndex(index));

			String stateStr = getValueByOID(OidFactory.getRaidAdapterState(index));
			String msg = getValueByOID(OidFactory.getRaidAdapterMsg(index));

			ItemBean ib = new ItemBean();
			ib.setMonitored(true);
			ib.setName(displayName);
			ib.setKey(key);
			ib.setDesc(msg);

			if (null != stateStr && !stateStr.equals("NULL")) {
				// A non-numeric state throws NumberFormatException; the finally block closes the
				// session before the exception leaves the method.
				int state = Integer.parseInt(stateStr);
				if ((state < ExitCodeEnum.OK.getValue()) || (state > ExitCodeEnum.PENDING.getValue())) {
					state = ExitCodeEnum.UNKNOWN.getValue();
				}
				ib.setState(state);
				ibList.add(ib);
			}

			logger.debug("hd {},{}: stauts = {}", ib.getKey(), ib.getName(), stateStr);
			if (isDebugMode()) {
				System.out.println(">> Check Disk " + ExitCodeEnum.valueOf(ib.getState()) + ": " + ib.getKey()
						+ "," + ib.getName() + ": status = " + stateStr);
			}

			index++;
		}
		} finally {
			// The session is closed once the walk ends, also when a row cannot be read.
			mSnmpRequest.closeSnmp();
		}
		return ibList;
	}

	protected String getFailMessage(ItemBean aIb) {
		// Includes the adapter message stored as desc, for example "RAID Adpater [name] is
		// critical (msg), ".
		return StringUtil.apendStrings("RAID Adpater [", aIb.getName(), "] is critical (", aIb.getDesc(), "), ");
	}
}

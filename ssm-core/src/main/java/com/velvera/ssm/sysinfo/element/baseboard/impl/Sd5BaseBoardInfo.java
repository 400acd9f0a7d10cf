/*
 * Reads the board's product ID over IPMI and maps it to a model name, giving null for an
 * unreadable ID and an empty string for an unmapped one.
 */
package com.velvera.ssm.sysinfo.element.baseboard.impl;

import com.velvera.ssm.bmc.utilities.BMCInfoUtility;
import com.velvera.ssm.ipmi.SsmIPMI;
import com.velvera.ssm.sysinfo.core.ISysInfoSupport;

public class Sd5BaseBoardInfo extends BaseboardInfo{

	private SsmIPMI ssmipmi;

	public Sd5BaseBoardInfo(ISysInfoSupport sysInfoSupport , SsmIPMI ssmipmi) {
		super(sysInfoSupport);
		this.ssmipmi = ssmipmi;
	}

	@Override
	protected byte[] getBoardId() {
		try {
			// A missing or dead IPMI link yields null, as does any Throwable thrown by the query.
			if (this.ssmipmi != null && this.ssmipmi.isAlive()) {
				return this.ssmipmi.getProductID();
			}
		} catch (Throwable e) {
			return null;
		}
		return null;
	}

	@Override
	protected String convertBoardIDToProduct(byte[] boardId) {
		// An empty result becomes an empty string, not null.
		return BMCInfoUtility.get().convertModel(boardId).orElse("");
	}
}

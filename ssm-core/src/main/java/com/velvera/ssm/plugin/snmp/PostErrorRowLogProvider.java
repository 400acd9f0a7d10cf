/*
 * Reads the POST error log table over SNMP, starting at row 1, and turns each entry into a check
 * item. The item key is the entry OID, the name is taken from the entry text, and the description
 * is the full text. The walk stops at the first missing response, out-of-table OID or null value.
 * The base raw-log provider evaluates the items against the POST_ERROR log type, with the
 * inherited default fail count and date window. The SNMP session is closed on every way out of the
 * walk: normal end, IOException or runtime failure.
 */
package com.velvera.ssm.plugin.snmp;

import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.bioslog.LogErrorTypeEnum;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.snmp4j.PDU;

class PostErrorRowLogProvider extends AbstractRawLogProvider {

	private static Logger logger = LoggerFactory.getLogger(PostErrorRowLogProvider.class);

	PostErrorRowLogProvider(CheckSnmpSsm aCheckSnmpSsm) {
		super(aCheckSnmpSsm);
	}

	@Override
	protected List<ItemBean> getCheckItems() {
		List<ItemBean> ibList = new ArrayList<ItemBean>();
		Pair<String, String> result = null;

		int index = 1;
		while (true) {
			try {
				String datetimeOID = OidFactory.getDmiLogPostLogInfo(index);
				logger.debug("Do next post log with {}", datetimeOID);
				PDU respPDU = mSnmpRequest.getSnmp(mIp, datetimeOID);
				if (respPDU == null) {
					logger.debug("End========");
					break;
				}

				result = mSnmpRequest.getValue(respPDU);

				String oid = result.getFirst();
				String resultStr = result.getSecond();

				// The OID is tested against the CPU table prefix, so the walk ends as soon as the
				// response OID falls outside it.
				if (!oid.startsWith(OidFactory.getDmiLogCpuTable()) || resultStr == null
						|| resultStr.toUpperCase(Locale.ENGLISH).equals("NULL")) {
					logger.debug("End========");
					break;
				}
				logger.debug("oid={}", oid);
				logger.debug("resultStr={}", resultStr);

				ItemBean ib = new ItemBean();
				ib.setKey(oid);
				// A value with fewer than four comma-separated fields throws
				// ArrayIndexOutOfBoundsException, which the RuntimeException branch below handles.
				ib.setName(resultStr.split(",")[3]);// 4th comma-separated field
				ib.setDesc(resultStr);

				// Advanced only after a row is parsed; an IOException ends the walk with the items
				// read so far.
				index++;

				ibList.add(ib);

			} catch (IOException e) {
				logger.error("Get Post Error: {}", e.getMessage());
				break;
			} catch (RuntimeException e) {
				// Closed here before rethrowing, because the close after the loop is skipped when
				// an exception propagates.
				mSnmpRequest.closeSnmp();
				throw e;
			}
		}

		mSnmpRequest.closeSnmp();

		return ibList;
	}

	protected String getFailMessage(ItemBean aIb) {
		return StringUtil.apendStrings("Post log [", aIb.getName(), "] needs attention, ");
	}

	@Override
	protected LogErrorTypeEnum[] getLogErrTypes() {
		return new LogErrorTypeEnum[] { LogErrorTypeEnum.POST_ERROR };
	}

	/**
	 * Both limits ignore per-key conditions and use only the inherited defaults.
	 */
	@Override
	protected int getFailLimitedNum() {
		return this.mDefaultFailNum;
	}

	@Override
	protected Date getLimitedDate() {
		return DateUtil.getDistDateFromNow(this.mDefaultCheckDateLimit);
	}

}

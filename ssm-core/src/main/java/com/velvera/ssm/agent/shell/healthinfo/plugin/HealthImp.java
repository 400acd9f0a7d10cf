/*
 * Builds SNMP text for the sensor items of a new MonitorTask's motherboard adapter, one block per
 * column: names, types, readings, limits, fixed-zero statistics, monitor flags and states, then an
 * overall status and message. Each column method walks the same item list, so list position i maps
 * to OID suffix i+1 in every column. dumpStatus resets and fills the shared fields mAllStatus and
 * mAllMessage, which dumpAllStatus and dumpAllMessage then read, so the status column must be
 * built before those two. The output is returned in build order, without sorting.
 */
package com.velvera.ssm.agent.shell.healthinfo.plugin;

import com.velvera.ssm.agent.shell.healthinfo.ISNMPPlugin;
import com.velvera.ssm.agent.shell.healthinfo.MonitorTask;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.enums.SNMPSensorTypeEnum;
import com.velvera.ssm.dao.health.ItemBeanUtil;
import com.velvera.ssm.dao.health.vo.ItemBean;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.tmhealth.chip.ChipException;
import com.velvera.ssm.tmhealth.monitoritem.ICurrentObject;
import com.velvera.ssm.tmhealth.monitoritem.IFanObject;
import com.velvera.ssm.tmhealth.monitoritem.IMonitorItemOperator;
import com.velvera.ssm.tmhealth.monitoritem.IPowerObject;
import com.velvera.ssm.tmhealth.monitoritem.ITemperatureObject;
import com.velvera.ssm.tmhealth.monitoritem.IVoltageObject;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HealthImp implements ISNMPPlugin {

	private static Logger logger = LoggerFactory.getLogger(HealthImp.class);

	/**
	 * Column OID prefixes with the item number appended directly; for example, the first item's
	 * reading is 2.1.1.1.1.4.1,integer,value.
	 */
	public static final String WIN_NAME = "2.1.1.1.1.2.";
	public static final String WIN_Type = "2.1.1.1.1.3.";
	public static final String WIN_Reading = "2.1.1.1.1.4.";
	public static final String WIN_HighLimit = "2.1.1.1.1.5.";
	public static final String WIN_LowLimit = "2.1.1.1.1.6.";
	public static final String WIN_MaxReading = "2.1.1.1.1.7.";
	public static final String WIN_MinReading = "2.1.1.1.1.8.";
	public static final String WIN_Divisor = "2.1.1.1.1.9.";
	public static final String WIN_Monitor = "2.1.1.1.1.10.";
	public static final String WIN_Unit = "2.1.1.1.1.11.";
	public static final String WIN_Status = "2.1.1.1.1.12.";

	/**
	 * Single-value OIDs for the overall status (integer) and overall message (string); no item
	 * number is appended.
	 */
	public static final String WIN_all_status = "2.2";
	public static final String WIN_all_msg = "2.3";

	/**
	 * Sentinel for "no limit". A limit equal to it is left out of the limit columns, so those
	 * columns can skip item numbers.
	 */
	private static int ignore = -100000;

	/**
	 * Set by dumpStatus and read afterwards by dumpAllStatus and dumpAllMessage; mAllMessage stays
	 * null until dumpStatus has run.
	 */
	private ExitCodeEnum mAllStatus = ExitCodeEnum.OK;
	private StringBuffer mAllMessage;
	private static final String TRAP_MSG_FORMAT = "%s is %s";

	@Override
	public String dumpSNMPMessage() {
		StringBuffer resp = new StringBuffer();
		MonitorTask task = null;
		try {
			// A failure creating the task is rethrown as a RuntimeException carrying its message,
			// so the caller gets an exception instead of partial text.
			task = new MonitorTask();
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
		// Every column method receives this same list, so its order fixes each item's number in
		// all columns.
		List all = task.getMotherboardAdapter().getAllItems();
		resp.append(dumpName(all, WIN_NAME));
		resp.append(dumpType(all, WIN_Type));
		resp.append(dumpReading(all, WIN_Reading));
		resp.append(dumpHighLimit(all, WIN_HighLimit));
		resp.append(dumpLowLimit(all, WIN_LowLimit));
		resp.append(dumpMaxReading(all, WIN_MaxReading));
		resp.append(dumpMinReading(all, WIN_MinReading));
		resp.append(dumpDivisor(all, WIN_Divisor));
		resp.append(dumpMonitor(all, WIN_Monitor));
		resp.append(dumpUnit(all, WIN_Unit));
		// Must run before the next two calls, because it recomputes the overall status and message
		// from the item states.
		resp.append(dumpStatus(all, WIN_Status));
		resp.append(dumpAllStatus());
		resp.append(dumpAllMessage());
		return resp.toString();
	}

	/**
	 * The text is "No problem." when the overall status is OK, otherwise "Problem: " plus the
	 * joined item notes. Once the whole line (OID, tag and text) passes 255 characters, it is cut
	 * to its first 250 and ends with "...\n", for 254 characters in all.
	 */
	private String dumpAllMessage() {
		StringBuffer all = new StringBuffer();
		String state = "";
		if (mAllStatus == ExitCodeEnum.OK) {
			state = "No problem.\n";
		} else {
			state = "Problem: " + mAllMessage + "\n";
		}
		all.append(WIN_all_msg).append(",string,").append(state);

		if (all.length() > 255) {
			state = StringUtil.apendStrings(all.subSequence(0, 250), "...\n");
			return state;
		} else
			return all.toString();

	}

	/**
	 * Writes the numeric value of the overall status from the last dumpStatus run; before any run,
	 * this is OK's value.
	 */
	public String dumpAllStatus() {
		StringBuffer resultStr = new StringBuffer();
		String state = mAllStatus.getValue() + "";
		resultStr.append(WIN_all_status + ",integer," + state + "\n");
		return resultStr.toString();
	}

	/**
	 * Writes each item's state. For an item that is monitored and has a positive state, it folds
	 * that state into the overall status and appends "name is STATE" to the message, separated by
	 * "; ". Until the status becomes CRITICAL, each later problem overwrites it; once CRITICAL, it
	 * stays, so a problem after a critical one still adds its note but not its status.
	 */
	public Object dumpStatus(List<IMonitorItemOperator> all, String oid_item) {
		StringBuffer resultStr = new StringBuffer();
		mAllStatus = ExitCodeEnum.OK;
		mAllMessage = new StringBuffer();
		String state = "";
		for (int i = 0; i < all.size(); i++) {
			ItemBean bean = ItemBeanUtil.newItemBean(all.get(i));
			state = bean.getState() + "";
			resultStr.append(oid_item + (i + 1) + ",integer," + state + "\n");

			if (bean.isMonitored() && bean.getState() > 0) {
				ExitCodeEnum current = ExitCodeEnum.valueOf(bean.getState());
				if (mAllStatus != ExitCodeEnum.CRITICAL) {
					mAllStatus = current;
				}
				if (mAllMessage.length() > 0) {
					mAllMessage.append("; ");
				}
				mAllMessage.append(String.format(TRAP_MSG_FORMAT, bean.getName(), current.toString()));
			}
		}
		return resultStr.toString();

	}

	public String dumpName(List<IMonitorItemOperator> all, String oid_item) {

		StringBuffer resultStr = new StringBuffer();
		for (int i = 0; i < all.size(); i++) {
			resultStr.append(oid_item + (i + 1) + ",string," + all.get(i).getMonitorItemObject().getName() + "\n");
		}
		return resultStr.toString();

	}

	public String dumpUnit(List<IMonitorItemOperator> all, String oid_item) {
		StringBuffer resultStr = new StringBuffer();
		for (int i = 0; i < all.size(); i++) {
			resultStr.append(oid_item + (i + 1) + ",string," + all.get(i).getUnit().getShortName() + "\n");
		}
		return resultStr.toString();
	}

	/**
	 * The type's name is looked up in SNMPSensorTypeEnum, and the integer written is that entry's
	 * value.
	 */
	public String dumpType(List<IMonitorItemOperator> all, String oid_item) {
		StringBuffer resultStr = new StringBuffer();
		String type = "";
		for (int i = 0; i < all.size(); i++) {
			type = SNMPSensorTypeEnum.valueOf(all.get(i).getType().getName()).getValue() + "";
			resultStr.append(oid_item + (i + 1) + ",integer," + type + "\n");
		}
		return resultStr.toString();
	}

	/**
	 * Every item gets a line here, unlike the limit columns, so reading numbers always run from 1
	 * to the item count.
	 */
	public String dumpReading(List<IMonitorItemOperator> all, String oid_item) {
		StringBuffer resultStr = new StringBuffer();
		int val = 0;
		for (int i = 0; i < all.size(); i++) {
			// a failed reading is reported as 0
			try {
				val = all.get(i).getReading();
			} catch (Exception e) {
				val = 0;
				logger.debug(e.getMessage());
			}
			resultStr.append(oid_item + (i + 1) + ",integer," + val + "\n");
		}
		return resultStr.toString();
	}

	/**
	 * Writes only items that have a low limit. For a fan, a voltage item and a temperature item in
	 * that order, lines .1 and .2 appear and .3 is skipped, because temperature items give only a
	 * high limit.
	 */
	public String dumpLowLimit(List<IMonitorItemOperator> all, String oid_item) {
		StringBuffer resultStr = new StringBuffer();
		int val = 0;
		for (int i = 0; i < all.size(); i++) {
			val = getSNMPLimit(all.get(i))[0];
			if (val != ignore) {
				resultStr.append(oid_item + (i + 1) + ",integer," + val + "\n");
			}
		}
		return resultStr.toString();
	}

	/**
	 * High-limit counterpart: fans never get a line here, and temperature items get one only when
	 * they have no thermal text.
	 */
	public String dumpHighLimit(List<IMonitorItemOperator> all, String oid_item) {
		StringBuffer resultStr = new StringBuffer();
		int val = 0;
		for (int i = 0; i < all.size(); i++) {
			val = getSNMPLimit(all.get(i))[1];
			if (val != ignore) {
				resultStr.append(oid_item + (i + 1) + ",integer," + val + "\n");
			}
		}
		return resultStr.toString();
	}

	/**
	 * Returns {low, high}, each starting at the sentinel; only the fields for the item's type are
	 * filled. A ChipException is logged and keeps whatever was read before it, so a voltage item
	 * whose high-limit read fails gives {low, sentinel}. The casts require each operator of a type
	 * to implement the matching object interface.
	 */
	private int[] getSNMPLimit(IMonitorItemOperator op) {
		int[] range = { ignore, ignore };
		try {
			switch (op.getType()) {
			case FAN:
				IFanObject fanObj = (IFanObject) op;
				range[0] = fanObj.getLowLimit();
				break;
			case TEMP:
				ITemperatureObject tempObj = (ITemperatureObject) op;
				// no high limit is reported when a thermal text is set
				if (tempObj.getThermalText().length() > 0) {
					range[1] = ignore;
				} else {
					range[1] = tempObj.getHighLimit();
				}
				break;
			case VOLTAGE:
				IVoltageObject voltageObj = (IVoltageObject) op;
				range[0] = voltageObj.getLowLimit();
				range[1] = voltageObj.getHighLimit();
				break;
			case CURRENT:
				ICurrentObject currentObj = (ICurrentObject) op;
				range[0] = currentObj.getLowLimit();
				range[1] = currentObj.getHighLimit();
				break;
			case POWER:
				IPowerObject powerObj = (IPowerObject) op;
				range[0] = powerObj.getLowLimit();
				range[1] = powerObj.getHighLimit();
				break;
			default:
				break;
			}
		} catch (ChipException e) {
			logger.warn(e.getMessage());
		}
		return range;
	}

	/**
	 * This column, and the minimum-reading and divisor columns below, are written as 0 for every
	 * item without reading anything.
	 */
	public String dumpMaxReading(List<IMonitorItemOperator> all, String oid_item) {
		StringBuffer resultStr = new StringBuffer();
		for (int i = 0; i < all.size(); i++) {
			resultStr.append(oid_item + (i + 1) + ",integer,0" + "\n");
		}
		return resultStr.toString();
	}

	public String dumpMinReading(List<IMonitorItemOperator> all, String oid_item) {
		StringBuffer resultStr = new StringBuffer();

		for (int i = 0; i < all.size(); i++) {
			resultStr.append(oid_item + (i + 1) + ",integer,0" + "\n");
		}
		return resultStr.toString();
	}

	public String dumpDivisor(List<IMonitorItemOperator> all, String oid_item) {
		StringBuffer resultStr = new StringBuffer();

		for (int i = 0; i < all.size(); i++) {
			resultStr.append(oid_item + (i + 1) + ",integer,0" + "\n");
		}
		return resultStr.toString();
	}

	public String dumpMonitor(List<IMonitorItemOperator> all, String oid_item) {
		StringBuffer resultStr = new StringBuffer();
		String state = "";
		for (int i = 0; i < all.size(); i++) {
			state = "0";
			if (all.get(i).getMonitorItemObject().getMonitor())
				state = "1";
			resultStr.append(oid_item + (i + 1) + ",integer," + state + "\n");
		}
		return resultStr.toString();
	}

	/**
	 * Substring test rather than a prefix test: it returns true whenever the text contains this
	 * dotted sequence anywhere, and a null oid throws NullPointerException.
	 */
	public boolean isTMHealthOID(String oid) {
		if (oid.indexOf("1.3.6.1.4.1.10876") > -1) {
			return true;
		} else {
			return false;
		}

	}
}

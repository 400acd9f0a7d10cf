/*
 * Turns the model object's monitor-item operators into ItemBean lists, and writes edited limits
 * back to them. Callers can filter items by type letters and by built-in status, or get
 * power-supply and battery items grouped by index. No query caches anything: each one fetches the
 * full operator list from the model object again and filters it. Writes change limits on the
 * operator objects and then persist them with saveToSuperD(true). setModelObj must be called
 * first; many methods return empty or default results while it is unset.
 */
package com.velvera.ssm.dao.health.internal;

import com.velvera.ssm.common.UnitConverter;
import com.velvera.ssm.dao.health.IModelObj;
import com.velvera.ssm.dao.health.IMonitorItem;
import com.velvera.ssm.dao.health.ItemBeanUtil;
import com.velvera.ssm.dao.health.vo.ItemBean;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.tmhealth.model.IMonitorItemObject;
import com.velvera.ssm.tmhealth.monitoritem.IMonitorItemOperator;
import com.velvera.ssm.tmhealth.monitoritem.MonitorItemOperatorEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MonitorItemImp implements IMonitorItem {

	private static Logger logger = LoggerFactory
			.getLogger(MonitorItemImp.class);

	/**
	 * The modle object
	 */
	private IModelObj modelObj;

	/**
	 * get the model object
	 * 
	 * @return IModelObj
	 */
	public IModelObj getModelObj() {
		return modelObj;
	}

	/**
	 * set the model object
	 * 
	 * @param mimb
	 *            The model object
	 */
	public void setModelObj(IModelObj mimb) {
		this.modelObj = mimb;
	}

	/**
	 * Get all the monitor items.
	 * 
	 * @return The monitor items.
	 */
	public List<ItemBean> getAllMonitorItems() {
		// A fresh list is returned on every call, so callers may change it without affecting later
		// results.
		List<ItemBean> list = new ArrayList<ItemBean>();
		if (null == modelObj)
			return list;

		List<IMonitorItemOperator> items = getModelObj().getAllMonitorItems();

		// The model object is asked for every operator; each one is converted with ItemBeanUtil in
		// the same order.
		logger.debug("All monitored item num: {}", items.size());

		for (IMonitorItemOperator m : items) {
			ItemBean i = ItemBeanUtil.newItemBean(m);
			list.add(i);
		}

		return list;
	}

	/**
	 * Get all the monitor items.
	 * 
	 * @param all
	 *            Get all sensor flag
	 * @return The monitor items.
	 */
	public List<ItemBean> getAllMonitorItems(boolean all) {

		List<ItemBean> list = new ArrayList<ItemBean>();
		if (null == modelObj)
			return list;

		if (all)
			// If all, just return whole.
			return getAllMonitorItems();

		List<IMonitorItemOperator> items = getModelObj().getAllMonitorItems();

		for (IMonitorItemOperator m : items) {

			IMonitorItemObject mio = m.getMonitorItemObject();

			// The isDebugEnabled guard avoids building the argument array and calling five getters
			// per item when debug logging is off.
			if (logger.isDebugEnabled())
				logger.debug(
						"{} source={}, isBuiltin={}, isPS={}, isBBP={}",
						new Object[] { mio.getName(), mio.getSource(),
								mio.isBuiltinSensor(), mio.isPSSensor(),
								mio.isSBSensor() });

			// Non-built-in sensors are dropped here; the all=true branch above is the only way to
			// include them through this method.
			if (mio.isBuiltinSensor()) {

				ItemBean i = ItemBeanUtil.newItemBean(m);
				list.add(i);
			}
		}

		return list;
	}

	/**
	 * Any 'a' anywhere in the argument wins and yields the single ALL entry, whatever other
	 * letters are present. Otherwise each character is parsed alone, so an unrecognised letter
	 * throws UnhandledException. An empty string yields an empty list. Types keep the order of
	 * their first appearance, so a repeated letter adds its type only once.
	 */
	private static List<MonitorItemOperatorEnum> parseMonitoredItemTypes(
			String cmdargs) {

		List<MonitorItemOperatorEnum> types = new ArrayList<MonitorItemOperatorEnum>();

		// Check all sensors
		if (cmdargs.contains("a")) {
			types.add(MonitorItemOperatorEnum.ALL);
			return types;
		}

		// One type per character, duplicates are ignored.
		for (char c : cmdargs.toCharArray()) {

			MonitorItemOperatorEnum type = MonitorItemOperatorEnum
					.parseString(String.valueOf(c));

			if (MonitorItemOperatorEnum.Unknown.equals(type))
				throw new UnhandledException("Invalid argument: " + c);

			if (types.indexOf(type) < 0)
				types.add(type);
		}
		return types;
	}

	public List<ItemBean> getMonitorItemsForCheck(String cmdargs) {

		List<MonitorItemOperatorEnum> types = parseMonitoredItemTypes(cmdargs);

		// Include non-builtin sensors when switches or all types are requested.
		boolean e = (types.indexOf(MonitorItemOperatorEnum.SWITCH) != -1)
				|| (types.indexOf(MonitorItemOperatorEnum.ALL) != -1);
		// Built-in-only filtering applies unless SWITCH or ALL was requested; for example, asking
		// only for temperatures excludes non-built-in sensors.
		return this.getMonitorItems(cmdargs, e);
	}

	public List<ItemBean> getMonitorItems(String cmdargs, boolean containPWS) {

		List<ItemBean> list = new ArrayList<ItemBean>();

		List<MonitorItemOperatorEnum> types = parseMonitoredItemTypes(cmdargs);

		// Results are concatenated in parse order. Each operator has a single type, and ALL never
		// appears with other entries, so no item is added twice.
		for (MonitorItemOperatorEnum mioe : types) {

			list.addAll(getMonitorItems(mioe, containPWS));

		}

		return list;
	}

	private List<ItemBean> getMonitorItems(MonitorItemOperatorEnum type,
			Double high, Double low, boolean containPWS) {

		List<ItemBean> list = new ArrayList<ItemBean>();

		logger.debug("Get monitored item for type={}, containPWS={}",
				type.getName(), containPWS);

		if (null == modelObj)
			return list;

		List<IMonitorItemOperator> items = getModelObj().getAllMonitorItems();

		for (IMonitorItemOperator m : items) {

			// An item is kept only if it passes both checks: its type matches, or the requested
			// type is ALL, and it is built-in, or containPWS is true.
			IMonitorItemObject mio = m.getMonitorItemObject();

			// Check the MonitorItemOperatorType
			if (!MonitorItemOperatorEnum.ALL.equals(type)
					&& !m.getType().equals(type)) {
				logger.debug("Skip {} for differnt sensor type.", mio.getName());
				continue;
			}

			// PWS skip if containPWS is false.
			else if (!containPWS && !mio.isBuiltinSensor()) {
				logger.debug("Skip {} for it's not builtin sensor.",
						mio.getName());
				continue;
			}

			logger.debug("Get expect item {}, source={}", mio.getName(),
					mio.getSource());

			// The optional high and low values are handed to ItemBeanUtil together with the
			// operator; both are null on the two-argument path.
			list.add(ItemBeanUtil.newItemBean(m, high, low));
		}

		return list;
	}

	/**
	 * Get the monitor items by type
	 * 
	 * @param type
	 *            The type of the items.
	 * @return The List of ItemBean
	 */
	private List<ItemBean> getMonitorItems(MonitorItemOperatorEnum type,
			boolean containPWS) {

		return getMonitorItems(type, null, null, containPWS);
	}

	/**
	 * Get the monitor items by type for built-in sensor only.
	 * 
	 * @param type
	 *            The type of the items.
	 * @return The List of ItemBean
	 */
	private List<ItemBean> getBuiltinMonitorItems(MonitorItemOperatorEnum type) {

		// Passing false for containPWS makes every typed getter below return built-in sensors
		// only.
		return getMonitorItems(type, false);
	}

	/**
	 * Get all the Power Supply monitor items.
	 * 
	 * @return The PWS monitor items.
	 */
	private List<List<ItemBean>> getPowerMonitorItems() {

		Map<Integer, List<ItemBean>> pws_indexMap = new HashMap<Integer, List<ItemBean>>();

		List<List<ItemBean>> list = new ArrayList<List<ItemBean>>();

		if (null == modelObj)
			return list;

		List<IMonitorItemOperator> items = getModelObj().getAllMonitorItems();

		for (IMonitorItemOperator m : items) {

			IMonitorItemObject mio = m.getMonitorItemObject();

			// Only items whose source equals 1 are grouped here; source 2 is handled by
			// getSmartBatteryItem.
			if (mio.getSource() != 1)
				continue;
			// A name shorter than three characters makes substring throw, and a non-digit third
			// character makes parseInt throw NumberFormatException; both propagate to the caller.
			String name = mio.getName();

			// The power supply index is the third character of the name.
			String index = name.substring(2, 3);

			logger.debug("power name={} with index={}", name, index);

			int indexnum = Integer.parseInt(index);
			ItemBean i = ItemBeanUtil.newItemBean(m);

			// Not contains the index and create the list.
			if (!pws_indexMap.containsKey(indexnum))
				pws_indexMap.put(indexnum, new ArrayList<ItemBean>());

			pws_indexMap.get(indexnum).add(i);
		}

		// Save to the list.
		List<Integer> keys = new ArrayList<Integer>();
		keys.addAll(pws_indexMap.keySet());
		// Keys are sorted so groups come out by ascending index, since HashMap iteration order is
		// unspecified.
		Collections.sort(keys);

		for (Integer key : keys)
			list.add(pws_indexMap.get(key));

		// Battery groups are appended after every power-supply group. For example, power indexes
		// {2, 1} and battery index {1} give [PS group 1, PS group 2, battery group 1].
		getSmartBatteryItem(items, list);

		return list;
	}

	/**
	 * Get all the battery monitor items and add to the power list.
	 * 
	 * @return The list with battery monitor items.
	 */
	private List<List<ItemBean>> getSmartBatteryItem(
			List<IMonitorItemOperator> items, List<List<ItemBean>> list) {

		// The list passed in is changed in place and also returned; each group holds the items
		// whose fourth name character gives the same digit.
		Map<Integer, List<ItemBean>> pws_indexMap = new HashMap<Integer, List<ItemBean>>();

		for (IMonitorItemOperator m : items) {

			IMonitorItemObject mio = m.getMonitorItemObject();

			if (mio.getSource() != 2)
				continue;

			String name = mio.getName();
			// The battery index is the fourth character of the name.
			String index = name.substring(3, 4);
			logger.debug("bbp name={} with index={}", name, index);

			int indexnum = Integer.parseInt(index);
			ItemBean i = ItemBeanUtil.newItemBean(m);

			// Not contains the index and create the list.
			if (!pws_indexMap.containsKey(indexnum))
				pws_indexMap.put(indexnum, new ArrayList<ItemBean>());

			pws_indexMap.get(indexnum).add(i);
		}

		// Save to the list.
		List<Integer> keys = new ArrayList<Integer>();
		keys.addAll(pws_indexMap.keySet());
		Collections.sort(keys);

		for (int key : keys) {
			logger.debug("battery pws_indexMap size={} for index={}",
					pws_indexMap.get(key).size(), key);
			list.add(pws_indexMap.get(key));
		}

		return list;
	}

	public List<ItemBean> getFanItems() {
		return this.getBuiltinMonitorItems(MonitorItemOperatorEnum.FAN);
	}

	public List<ItemBean> getTemperatureItems() {
		return this.getBuiltinMonitorItems(MonitorItemOperatorEnum.TEMP);
	}

	public List<ItemBean> getVoltageItems() {
		return this.getBuiltinMonitorItems(MonitorItemOperatorEnum.VOLTAGE);
	}

	public List<ItemBean> getSwitchItems() {
		return this.getBuiltinMonitorItems(MonitorItemOperatorEnum.SWITCH);
	}

	public List<ItemBean> getCurrentItems() {
		return this.getBuiltinMonitorItems(MonitorItemOperatorEnum.CURRENT);
	}

	public List<ItemBean> getWattItems() {
		return this.getBuiltinMonitorItems(MonitorItemOperatorEnum.POWER);
	}

	public List<ItemBean> getUnknownItems() {
		return this.getBuiltinMonitorItems(MonitorItemOperatorEnum.Unknown);
	}

	public List<List<ItemBean>> getPowerItems() {
		return this.getPowerMonitorItems();
	}

	public void redetect() {

		if (null != modelObj)
			getModelObj().redetect();
	}

	public void reset() {

		if (null != modelObj)
			getModelObj().reset();
	}

	public boolean isErrorFlag() {
		if (null != modelObj)
			return getModelObj().isErrorFlag();
		return false;
	}

	public List<Exception> dumpExceptions() {
		if (null != modelObj)
			return getModelObj().dumpExceptions();
		return new ArrayList<Exception>();
	}

	public void saveAllMonitorItems(List<ItemBean> items) {

		if (null == modelObj)
			return;

		for (ItemBean i : items) {
			if (logger.isDebugEnabled())
				logger.debug("Setup name={}, key={} info, high={}, low={}.",
						new Object[] { i.getName(), i.getKey(),
								i.getHighLimit(), i.getLowLimit() });

			// Each bean is matched to its operator by key alone; beans whose key the model does
			// not know are logged and skipped.
			IMonitorItemOperator iio = getModelObj().getMonitorItem(i.getKey());

			if (iio == null) {
				logger.error("Can't get sensor {} with key {}.", i.getName(),
						i.getKey());
				continue;
			}

			IMonitorItemObject mio = iio.getMonitorItemObject();

			mio.setMonitor(i.isMonitored());

			double high = i.getHighLimit();
			double low = i.getLowLimit();

			// Bean limits are in volts, amperes and watts, and they are converted to milli-units
			// before being stored. For example, a 12.0 V high limit is stored as 12000 for voltage
			// items. Other types are stored unchanged.
			switch (iio.getType()) {
			case VOLTAGE:
				high = UnitConverter.covert_V2mV(high);
				low = UnitConverter.covert_V2mV(low);
				break;
			case CURRENT:
				high = UnitConverter.covert_A2mA(high);
				low = UnitConverter.covert_A2mA(low);
				break;
			case POWER:
				high = UnitConverter.covert_W2mW(high);
				low = UnitConverter.covert_W2mW(low);
				break;
			default:
				break;
			}

			// This logs the object's previous limits, because it runs before setHighLimit and
			// setLowLimit.
			if (logger.isDebugEnabled())
				logger.debug("Setup to name={}, key={} info, high={}, low={}.",
						new Object[] { mio.getName(), mio.getKey(),
								mio.getHighLimit(), mio.getLowLimit() });

			mio.setHighLimit(high);
			mio.setLowLimit(low);

			iio.setMonitorItemObject(mio);
		}

		// Persisting happens once, after the whole loop, with override set; it still runs when the
		// input list is empty.
		getModelObj().saveToSuperD(true);
	}

	public String getPSModelName() {
		return modelObj.getPSModelName();
	}

	public String getPSModelRevision(byte tableIndex) {
		return modelObj.getPSModelRevision(tableIndex);
	}

	public String getPSModelType() {
		return modelObj.getPSModelType();
	}

	public String getSBName(byte index) {
		return modelObj.getSBName(index);
	}

	public String getSBRevision(byte tableIndex) {
		return modelObj.getSBRevision(tableIndex);
	}

	public void reset2DefaultLimit() {

		if (null == modelObj)
			return;

		List<IMonitorItemOperator> items = getModelObj().getAllMonitorItems();

		for (IMonitorItemOperator m : items) {

			// Power-supply sensors keep their current limits; every other item gets its factory
			// high and low limits back before the single save.
			if (!m.getMonitorItemObject().isPSSensor()) {
				m.getMonitorItemObject().setHighLimit(
						m.getMonitorItemObject().getFactoryHighLimit());

				m.getMonitorItemObject().setLowLimit(
						m.getMonitorItemObject().getFactoryLowLimit());
			}
		}

		getModelObj().saveToSuperD(true);
	}

	public ItemBean getMonitorItem(String type, int index) {

		// ALL is detected by parsing the whole string. In that case the global index is compared;
		// otherwise the index within the type is compared.
		boolean all = MonitorItemOperatorEnum.parseString(type).equals(
				MonitorItemOperatorEnum.ALL);

		// Non-built-in sensors are included, and the first bean whose index matches is returned,
		// or null if none matches.
		List<ItemBean> items = getMonitorItems(type, true);

		for (ItemBean ib : items) {

			int ii = all ? ib.getIndex() : ib.getLocalIndex();

			if (ii == index) {
				return ib;
			}
		}

		return null;
	}

	public ItemBean getMonitorItem(String type, int index, Double high,
			Double low) {

		boolean all = MonitorItemOperatorEnum.parseString(type).equals(
				MonitorItemOperatorEnum.ALL);

		List<MonitorItemOperatorEnum> types = parseMonitoredItemTypes(type);

		// Only one type is accepted here, so an argument such as two different letters throws
		// before anything is fetched.
		if (types.size() > 1)
			throw new UnhandledException(
					"Only support single type for the operation.");

		// An empty type string gives an empty type list, and the method returns null without
		// querying items.
		if (!types.isEmpty()) {

			List<ItemBean> items = getMonitorItems(types.get(0), high, low,
					true);

			for (ItemBean ib : items) {

				int ii = all ? ib.getIndex() : ib.getLocalIndex();

				if (ii == index) {
					return ib;
				}
			}

		}

		return null;
	}
}

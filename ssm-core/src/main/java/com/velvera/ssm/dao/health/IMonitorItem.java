package com.velvera.ssm.dao.health;

import com.velvera.ssm.dao.health.vo.ItemBean;

import java.util.List;

/**
 * Supplies sensor items as ItemBean lists, either all of them or grouped by kind, and can
 * re-probe, reset and save them.
 */
public interface IMonitorItem {
	/**
	 * @return all detected items
	 */
	public List<ItemBean> getAllMonitorItems();
	public List<ItemBean> getAllMonitorItems(boolean enable);

     //get the monitored items for plugin
     public List<ItemBean> getMonitorItemsForCheck(String type);

    public List<ItemBean> getMonitorItems(String type, boolean forPlugin);

	public ItemBean getMonitorItem(String key, int localIndex);
	/**
	 * Same lookup as the two-argument form, plus limits as boxed Double values, which may be null.
	 */
	public ItemBean getMonitorItem(String key, int localIndex,Double highLimit,Double lowLimit);
	
	public List<ItemBean> getFanItems();

	public List<ItemBean> getTemperatureItems();

	public List<ItemBean> getVoltageItems();

	public List<ItemBean> getSwitchItems();

	public List<ItemBean> getCurrentItems();

	public List<ItemBean> getWattItems();

	public List<ItemBean> getUnknownItems();
	
	/**
	 * Returns a list of groups rather than a flat list; each inner list holds one group of power
	 * items.
	 */
	public List<List<ItemBean>> getPowerItems();
	
	/**
	 * Re-probe monitor items.
	 */
	public void redetect();

	public void reset();

	public void reset2DefaultLimit();
	
	/**
	 * Is interrupt because of error or timeout.
	 */
	public boolean isErrorFlag();

	/**
	 * @return the collected exceptions
	 */
	public List<Exception> dumpExceptions();
	
	/**
	 * Takes the whole item list in one call, not one item at a time.
	 */
	public void saveAllMonitorItems(List<ItemBean> details);
	/**
	 * @return Power supply model name
	 */
	public String getPSModelName();
	/**
	 * @return Power supply model revision
	 */
	public String getPSModelRevision(byte sensorNo);
	/**
	 * @return Power supply model type
	 */
	public String getPSModelType();

	/**
	 * @return Baseboard model name
	 */
	public String getSBName(byte slaveAddr);

	/**
	 * @return Baseboard revision
	 */
	public String getSBRevision(byte slaveAddr);

	
}

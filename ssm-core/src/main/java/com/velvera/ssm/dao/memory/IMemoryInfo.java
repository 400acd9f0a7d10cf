package com.velvera.ssm.dao.memory;

import com.velvera.ssm.common.Pair;
import com.velvera.ssm.dao.health.vo.ItemBean;

import java.util.List;

/**
 * Memory health items, and a saved on/off monitoring status.
 */
public interface IMemoryInfo {

	public List<ItemBean> getCECCMemoryHealthItems();
	public List<ItemBean> getUECCMemoryHealthItems();
	/**
	 * Pairs two ItemBeans together; this interface does not fix what each side holds.
	 */
	public List<Pair<ItemBean,ItemBean>> getMemoryHealthItems();
	
	/**
	 * Save memory health status
	 */
	public void save(boolean status);

	/**
	 * @return If it is monitored or not
	 */
	public boolean isMonitored();
	
	public boolean getAllInOneStatus();
}

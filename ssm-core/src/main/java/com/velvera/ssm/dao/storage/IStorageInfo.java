/*
 * Loads storage items for an object id and saves a list of them.
 */
package com.velvera.ssm.dao.storage;

import com.velvera.ssm.dao.health.vo.ItemBean;

import java.util.List;

public interface IStorageInfo {
	List<ItemBean> getStoragesById(int aObjId);
	void save(List<ItemBean> aStorages);
}

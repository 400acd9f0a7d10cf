/*
 * Extends the RAID control contract with listing health item beans.
 */
package com.velvera.ssm.dao.raid;

import com.velvera.ssm.dao.health.vo.ItemBean;

import java.util.List;

public interface ISD5RaidControlDao extends IRaidControlDao{

	List<ItemBean> getRaidItemBeans();
}

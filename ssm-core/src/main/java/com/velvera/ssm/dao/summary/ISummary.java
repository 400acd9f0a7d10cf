/*
 * Declares summary queries that each return a list of SummaryBean rows; license lookup takes an
 * instance id.
 */
package com.velvera.ssm.dao.summary;

import com.velvera.ssm.dao.summary.vo.SummaryBean;

import java.util.List;

public interface ISummary {
          
	public List<SummaryBean> getHosts();
	
	public List<SummaryBean> getOS();
	
	public List<SummaryBean> getServices();
	
	public List<SummaryBean> getMotherBoards();
	
	public List<SummaryBean> getHarddrives();

	/**
	 * Host and service queries have overloads narrowed by a hostgroup object id.
	 */
	public List<SummaryBean> getHosts(int aHostgroupObjectId);

	public List<SummaryBean> getServices(int aHostgroupObjectId);

	public List<SummaryBean> getSystemModels();

	public List<SummaryBean> getLicense(int instanceId);
	
	
}

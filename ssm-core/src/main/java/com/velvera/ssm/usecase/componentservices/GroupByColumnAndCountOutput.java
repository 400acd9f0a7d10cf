/*
 * Carries grouped counts as a list of GroupByAndCountRestBean rows. The list starts null, and the
 * setter keeps the caller's reference as given, so later changes to that list show through the
 * getter.
 */
package com.velvera.ssm.usecase.componentservices;

import com.velvera.ssm.domain.usecase.Output;
import com.velvera.ssm.server.web.rest.component.services.GroupByAndCountRestBean;

import java.util.List;

public class GroupByColumnAndCountOutput implements Output {

	private static final long serialVersionUID = 1L;

	private List<GroupByAndCountRestBean> groupByAndCountRestBeanList;

	public List<GroupByAndCountRestBean> getGroupByAndCountRestBeanList() {
		return groupByAndCountRestBeanList;
	}
	public void setGroupByAndCountRestBeanList(List<GroupByAndCountRestBean> groupByAndCountRestBeanList) {
		this.groupByAndCountRestBeanList = groupByAndCountRestBeanList;
	}
	
}

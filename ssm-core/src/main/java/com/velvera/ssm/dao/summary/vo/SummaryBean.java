package com.velvera.ssm.dao.summary.vo;

import java.io.Serializable;

/**
 * One summary count: a key (a state, or a "group.state" key) and how many match it.
 */
public class SummaryBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String key;
	private int total;

	public SummaryBean() {
	}

	public SummaryBean(String key, int total) {
		this.key = key;
		this.total = total;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	@Override
	public String toString() {
		return key + "=" + total;
	}
}

package com.velvera.ssm.dao.report.vo;

import java.io.Serializable;
import java.util.Date;

/**
 * Milliseconds the server was up and down within a period (total is the period length) and the
 * start of that period.
 */
public class ServerAvailabilityBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private long up;
	private long down;
	private long total;
	private Date time;

	public ServerAvailabilityBean() {
	}

	public long getUp() {
		return up;
	}

	public void setUp(long up) {
		this.up = up;
	}

	public long getDown() {
		return down;
	}

	public void setDown(long down) {
		this.down = down;
	}

	public long getTotal() {
		return total;
	}

	public void setTotal(long total) {
		this.total = total;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}
}

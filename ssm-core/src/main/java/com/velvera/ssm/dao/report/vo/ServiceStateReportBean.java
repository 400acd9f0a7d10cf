/*
 * Holds a display name and one double for each service state (ok, warning, critical, unknown,
 * undetermined) for a state report. It does no calculation, so the values are exactly what the
 * setters put in, in whatever scale the caller uses.
 */
package com.velvera.ssm.dao.report.vo;

import java.io.Serializable;

public class ServiceStateReportBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String displayName;
	private double ok;
	private double warning;
	private double critical;
	private double unknown;
	/**
	 * Unlike the other four states, undetermined has no paired flag here; whether it is filled is
	 * left to the caller.
	 */
	private double undetermined;
	public String getDisplayName() {
		return displayName;
	}
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	public double getOk() {
		return ok;
	}
	public void setOk(double ok) {
		this.ok = ok;
	}
	public double getWarning() {
		return warning;
	}
	public void setWarning(double warning) {
		this.warning = warning;
	}
	public double getCritical() {
		return critical;
	}
	public void setCritical(double critical) {
		this.critical = critical;
	}
	public double getUnknown() {
		return unknown;
	}
	public void setUnknown(double unknown) {
		this.unknown = unknown;
	}
	public double getUndetermined() {
		return undetermined;
	}
	public void setUndetermined(double undetermined) {
		this.undetermined = undetermined;
	}
}

/*
 * Holds the host id strings and the license name that the license search use case takes as input;
 * the constructor sets both, and the setters can replace them.
 */
package com.velvera.ssm.usecase.host.getlicensesearch;

import com.velvera.ssm.domain.usecase.Input;

import java.util.List;

public class GetLicenseSearchInput implements Input {

	private static final long serialVersionUID = 1L;

	private List<String> hostOID;
	private String licenseName;

	public GetLicenseSearchInput(List<String> hostOID, String licenseName) {
		this.hostOID = hostOID;
		this.licenseName = licenseName;
	}

	public List<String> getHostOID() {
		return hostOID;
	}

	public void setHostOID(List<String> hostOID) {
		this.hostOID = hostOID;
	}

	public String getLicenseName() {
		return licenseName;
	}

	public void setLicenseName(String licenseName) {
		this.licenseName = licenseName;
	}

}

/*
 * Holds the host id strings and the host type text for a host search; the interactor parses each
 * id to an int and matches the type by containment.
 */
package com.velvera.ssm.usecase.host.gethostssearch;

import com.velvera.ssm.domain.usecase.Input;

import java.util.List;

public class GetHostsSearchInput implements Input {

	private static final long serialVersionUID = 1L;

	private List<String> hostOID;
	private String hostType;

	public GetHostsSearchInput(List<String> hostOID, String hostType) {
		this.hostOID = hostOID;
		this.hostType = hostType;
	}

	public List<String> getHostOID() {
		return hostOID;
	}

	public void setHostOID(List<String> hostOID) {
		this.hostOID = hostOID;
	}

	public String getHostType() {
		return hostType;
	}

	public void setHostType(String hostType) {
		this.hostType = hostType;
	}

}

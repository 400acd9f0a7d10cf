/*
 * One recorded faulty power supply: host oid, group digit, level and the serial number reported at
 * the time. The manager stores, persists and restores these.
 */
package com.velvera.ssm.callhome.core.powersupplier;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.Arrays;
import java.util.Objects;

/**
 * When serialized with Jackson, a null serial is omitted from the output.
 */
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class PowerSupplyState {
	private int hostOid;
	private String psGroupId;
	private int level;
	private String serialNumber;
	
	public PowerSupplyState(int aHostOid, String aPsGroupName,
			int aLevel, String aSerialNumber) {
		// A null group id is rejected here, so every state built through this constructor has a
		// group id for the manager's removal filter.
		if (aPsGroupName == null) {
			throw new IllegalArgumentException("psGroupName can be null.");
		}
		
		this.hostOid = aHostOid;
		this.psGroupId = aPsGroupName;
		this.level = aLevel;
		this.serialNumber = aSerialNumber;
	}
	
	public int getHostOid() {
		return this.hostOid;
	}
	
	public String getPsGroupId() {
		return this.psGroupId;
	}
	
	public int getLevel() {
		return this.level;
	}
	
	public String getSerialNumber() {
		return this.serialNumber;
	}
	
	@Override
	public int hashCode() {
		// Identity is host, group and level; leaving out the serial lets probes built with a null
		// serial find recorded states.
		return Arrays.hashCode(new Object[] {this.hostOid, this.psGroupId, this.level});
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		
		if (obj == null) {
			return false;
		}
		
		if (!(obj instanceof PowerSupplyState)) {
			return false;
		}
		
		PowerSupplyState other = (PowerSupplyState) obj;
		if (this.hostOid != other.hostOid) {
			return false;
		} else if (!Objects.equals(this.psGroupId, other.psGroupId)) {
			return false;
		} else if (this.level != other.level) {
			return false;
		}
		
		return true;
	}
	
	@Override
	public String toString() {
		return String.format("PSState:[%s:%s:%s:%s]",
				this.hostOid, this.psGroupId, this.level, this.serialNumber);
	}
}

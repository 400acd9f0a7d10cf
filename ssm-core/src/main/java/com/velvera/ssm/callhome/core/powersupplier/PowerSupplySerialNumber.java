/*
 * Key for a power supply by level and serial number, used to tell whether a faulty supply is
 * already recorded; the host oid is carried along but is not part of equality.
 */
package com.velvera.ssm.callhome.core.powersupplier;

import java.util.Arrays;
import java.util.Objects;

public class PowerSupplySerialNumber {
	private int level;
	private String serialNumber;
	private int hostOid;
	private static final String TO_BE_FIllED_BY_OEM = "To Be Filled By O.E.M.";
	
	public PowerSupplySerialNumber(int aLevel, String aSerialNumber, int aHostOid) {
		this.level = aLevel;
		this.serialNumber = aSerialNumber;
		this.hostOid = aHostOid;
	}

	public int getLevel() {
		return this.level;
	}
	
	public String getSerialNumber() {
		return this.serialNumber;
	}
	
	public int getHostOid() {
		return this.hostOid;
	}
	
	@Override
	public int hashCode() {
		// The hash uses level and serial only, matching the fields equals compares.
		return Arrays.hashCode(new Object[] {this.level, this.serialNumber});
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		
		if (obj == null) {
			return false;
		}
		
		if (!(obj instanceof PowerSupplySerialNumber)) {
			return false;
		}
		
		PowerSupplySerialNumber other = (PowerSupplySerialNumber) obj;
		// A null or placeholder serial on this side makes equals false even against an identical
		// value, unless it is the same reference; only this object's serial is checked.
		if (this.serialNumber == null) {
			return false;
		} else if (this.serialNumber.equalsIgnoreCase(TO_BE_FIllED_BY_OEM)) {
			return false;
		} else if (!Objects.equals(this.serialNumber, other.serialNumber)) {
			return false;
		} else if (this.level != other.level) {
			return false;
		}
		return true;
	}
	
	@Override
	public String toString() {
		return String.format("PS Serial Number:[%s:%s]",
				this.level, this.serialNumber);
	}
}

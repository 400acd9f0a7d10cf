/*
 * Read-only style entity over the fwmgt_view_pkg_desc view, with each row identified by compliance
 * id, version and firmware type taken together. The class serves as its own IdClass, so equals and
 * hashCode over those three fields define row identity. The type is stored as an integer index but
 * read and written as text, converted through PackageType in both directions.
 */
package com.velvera.ssm.repository.fwmgt.po;

import com.velvera.ssm.domain.fwmgt.compliance.PackageType;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.Table;

@Entity
@Table(name="fwmgt_view_pkg_desc")
@IdClass(value = PackDescViewPo.class)
public class PackDescViewPo implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name="compliance_id")
	private Integer complianceId;

	@Id
	@Column(name="version")
	private String version;
	
	@Id
	@Column(name="fw_type")
	private Integer fwType;

	@Column(name="builtdate")
	private String builtDate;
	
	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * Returns null when no type is set; otherwise it converts the stored index to a PackageType
	 * and returns that type's text form.
	 */
	public String getFwType() {
		if( fwType != null) {
			PackageType type = PackageType.toPackageType(fwType);
			return type.toString();
		}
		return null;
	}

	/**
	 * Only the parsed type's index is kept, so the getter rebuilds the text from the index rather
	 * than returning the input string.
	 */
	public void setFwType(String fwType) {
	    PackageType type = PackageType.parse(fwType);
		this.fwType = type.getIndex();
	}

	public Integer getComplianceId() {
		return complianceId;
	}

	public void setComplianceId(Integer complianceId) {
		this.complianceId = complianceId;
	}

	/**
	 * Compares exactly the three key fields and leaves builtDate out, matching hashCode, which the
	 * composite key needs for lookups and caching.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof PackDescViewPo)) {
			return false;
		}
		PackDescViewPo other = (PackDescViewPo) obj;
		return Objects.equals(complianceId, other.complianceId) && Objects.equals(version, other.version)
				&& Objects.equals(fwType, other.fwType);
	}
	@Override
    public int hashCode() {
    	return Objects.hash(complianceId, version, fwType);
    }

	public String getBuiltDate() {
		return builtDate;
	}

	public void setBuiltdate(String builtdate) {
		this.builtDate = builtdate;
	}
	
}

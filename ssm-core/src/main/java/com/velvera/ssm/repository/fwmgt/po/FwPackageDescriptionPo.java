/*
 * JPA entity for one row of fwmgt_pkg_desc, holding a firmware package's descriptive fields as
 * plain strings and ints. Each row points to one compliance record and to a list of other package
 * descriptions that it contains, through the join table fwmgt_pkg_content. Both links load
 * eagerly, so reading one package also reads its compliance record and its whole tree of nested
 * contents. Contents are cascaded with every operation, so persisting, merging or removing a
 * package does the same to the packages it lists.
 */
package com.velvera.ssm.repository.fwmgt.po;

import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

@Entity
@Table(name="fwmgt_pkg_desc")
public class FwPackageDescriptionPo {
	/**
	 * The persistence provider chooses how the key is generated; on a new instance the field holds
	 * 0 until the provider assigns a value.
	 */
	@Id
    @GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name="pkg_desc_id")
	private int pkgDescId;
	
	/**
	 * Kept as a raw int; nothing in this class maps it to a named type.
	 */
	@Column(name="pkg_type")
	private int packageType;
	
	@Column(name="pkg_order")
	private int pkgOrder;
	
	@Column(name="pkg_fwid")
	private String pkgFwId;
	
	@Column(name="pkg_path")
	private String pkgPath;
	
	@Column(name="pkg_platform")
	private String pkgPlatform;
	
	@Column(name="pkg_designation")
	private String pkgDesignation;
	
	@Column(name="pkg_filename")
	private String pkgFilename;
	
	/**
	 * Held as text with no parsing here, so its format is whatever was stored.
	 */
	@Column(name="pkg_builtdate")
	private String pkgBuiltdate;
	
	@Column(name="pkg_version")
	private String pkgVersion;
	
	@Column(name="pkg_image_url")
	private String pkgImageUrl;
	
	@Column(name="pkg_releasenote_url")
	private String pkgReleasenoteUrl;

	/**
	 * Stored as text; this class does not compute or check the digest.
	 */
	@Column(name="pkg_digestdata")
	private String pkgDigestdata;

	@Column(name="pkg_note")
	private String pkgNote;
	
	@Column(name="pkg_rom_size")
	private String pkgRomSize;
	
    /**
     * Many packages can share one compliance row through the compliance_id foreign key in this
     * table, and the row is loaded together with the package.
     */
    @ManyToOne(fetch= FetchType.EAGER)
    @JoinColumn(name="compliance_id" )
    private FwCompliancePo fwCompliancePo;
    
    /**
     * Self-reference: each join-table row pairs a parent pkg_desc_id with a child content_pkg_id,
     * and children can list children of their own. Because of CascadeType.ALL, removing a parent
     * also removes every package it lists.
     */
    @OneToMany (cascade = CascadeType.ALL, fetch = FetchType.EAGER)
    @JoinTable(name="fwmgt_pkg_content", 
            joinColumns={ @JoinColumn(name="pkg_desc_id") }, 
            inverseJoinColumns={ @JoinColumn(name="content_pkg_id") })
    private List<FwPackageDescriptionPo> fwPackagecontents;

	public int getPkgDescId() {
		return pkgDescId;
	}

	public void setPkgDescId(int pkgDescId) {
		this.pkgDescId = pkgDescId;
	}
	
	public int getPackageType() {
		return packageType;
	}

	public void setPackageType(int packageType) {
		this.packageType = packageType;
	}

	public int getPkgOrder() {
		return pkgOrder;
	}

	public void setPkgOrder(int pkgOrder) {
		this.pkgOrder = pkgOrder;
	}

	public String getPkgFwId() {
		return pkgFwId;
	}

	public void setPkgFwId(String pkgFwId) {
		this.pkgFwId = pkgFwId;
	}

	public String getPkgPath() {
		return pkgPath;
	}

	public void setPkgPath(String pkgPath) {
		this.pkgPath = pkgPath;
	}

	public String getPkgPlatform() {
		return pkgPlatform;
	}

	public void setPkgPlatform(String pkgPlatform) {
		this.pkgPlatform = pkgPlatform;
	}

	public String getPkgDesignation() {
		return pkgDesignation;
	}

	public void setPkgDesignation(String pkgDesignation) {
		this.pkgDesignation = pkgDesignation;
	}

	public String getPkgFilename() {
		return pkgFilename;
	}

	public void setPkgFilename(String pkgFilename) {
		this.pkgFilename = pkgFilename;
	}

	public String getPkgBuiltdate() {
		return pkgBuiltdate;
	}

	public void setPkgBuiltdate(String pkgBuiltdate) {
		this.pkgBuiltdate = pkgBuiltdate;
	}

	public String getPkgVersion() {
		return pkgVersion;
	}

	public void setPkgVersion(String pkgVersion) {
		this.pkgVersion = pkgVersion;
	}

	public String getPkgImageUrl() {
		return pkgImageUrl;
	}

	public void setPkgImageUrl(String pkgImageUrl) {
		this.pkgImageUrl = pkgImageUrl;
	}

	public String getPkgReleasenoteUrl() {
		return pkgReleasenoteUrl;
	}

	public void setPkgReleasenoteUrl(String pkgReleasenoteUrl) {
		this.pkgReleasenoteUrl = pkgReleasenoteUrl;
	}

	public String getPkgNote() {
		return pkgNote;
	}

	public void setPkgNote(String pkgNote) {
		this.pkgNote = pkgNote;
	}

	public String getPkgRomSize() {
		return pkgRomSize;
	}

	public void setPkgRomSize(String pkgRomSize) {
		this.pkgRomSize = pkgRomSize;
	}	

	public FwCompliancePo getFwCompliancePo() {
		return fwCompliancePo;
	}

	public void setFwCompliancePo(FwCompliancePo fwCompliancePo) {
		this.fwCompliancePo = fwCompliancePo;
	}

	/**
	 * Returns the field itself rather than a copy, so edits to the list change this entity's
	 * contents.
	 */
	public List<FwPackageDescriptionPo> getFwPackagecontents() {
		return fwPackagecontents;
	}

	/**
	 * Replaces the whole list reference; the cascade then applies to the new list.
	 */
	public void setFwPackagecontents(List<FwPackageDescriptionPo> fwPackagecontents) {
		this.fwPackagecontents = fwPackagecontents;
	}

	public String getPkgDigestdata() {
		return pkgDigestdata;
	}

	public void setPkgDigestdata(String pkgDigestdata) {
		this.pkgDigestdata = pkgDigestdata;
	}

}

/*
 * Describes a firmware package as a mutable bean whose descriptive values are plain text set
 * through setters; the type decides whether it counts as a bundle, and nested packages go in
 * through the subclass's addContents and come back through getContents.
 */
package com.velvera.ssm.domain.fwmgt.compliance;

import java.util.ArrayList;
import java.util.List;

/**
 * One package of a firmware compliance: a single firmware image or a bundle. Only a bundle holds
 * contents; each subclass decides which contents it accepts.
 */
public abstract class PackageDescription {

	/**
	 * Stays null until setType is called, and isBundle reports false while it is null.
	 */
	private PackageType type;
	private String fwId;
	private String fileName;
	private String builtDate;
	private String version;
	private String imageUrl;
	private String releaseNoteUrl;
	private String note;
	/**
	 * Size and builtDate are kept as text exactly as set; nothing here parses or compares them.
	 */
	private String size;
	private String path;
	private String platform;
	private String designation;
	private String digest;

	/**
	 * Starts as an empty list so getContents never returns null, and it is protected so subclasses
	 * can add to it in addContents.
	 */
	protected List<PackageDescription> contents = new ArrayList<>();

	public PackageDescription() {
	}

	public abstract void addContents(PackageDescription desc);

	/**
	 * Returns the list itself, so changes the caller makes to it show up in this package.
	 */
	public List<PackageDescription> getContents() {
		return contents;
	}

	/**
	 * Enum constants are singletons, so == is enough for this comparison.
	 */
	public boolean isBundle() {
		return type == PackageType.BUNDLE;
	}

	public PackageType getType() {
		return type;
	}

	public void setType(PackageType type) {
		this.type = type;
	}

	public String getFwId() {
		return fwId;
	}

	public void setFwId(String fwId) {
		this.fwId = fwId;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getBuiltDate() {
		return builtDate;
	}

	public void setBuiltDate(String builtDate) {
		this.builtDate = builtDate;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getReleaseNoteUrl() {
		return releaseNoteUrl;
	}

	public void setReleaseNoteUrl(String releaseNoteUrl) {
		this.releaseNoteUrl = releaseNoteUrl;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public String getDesignation() {
		return designation;
	}

	public void setDesignation(String designation) {
		this.designation = designation;
	}

	public String getDigest() {
		return digest;
	}

	public void setDigest(String digest) {
		this.digest = digest;
	}
}

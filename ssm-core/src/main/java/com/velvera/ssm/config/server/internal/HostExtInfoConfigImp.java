/*
 * Holds one host extended-information definition: a host_name plus display data such as notes,
 * URLs, images and coordinates, all kept as plain strings. Definition lines go, with the
 * property-name set, to RootConfigImp. The name arrays then drive required checks, toString and
 * key building, while clone, newInstance and getType let generic code copy and create the object.
 * Its validation label is extendedhostinformation, while getObjectName reports hostextinfo.
 */
package com.velvera.ssm.config.server.internal;

import com.velvera.ssm.config.IRootConfig;
import com.velvera.ssm.config.RootConfigUtil;
import com.velvera.ssm.config.ValidationResult;
import com.velvera.ssm.config.internal.RootConfigImp;
import com.velvera.ssm.config.server.IHostExtInfoConfig;
import com.velvera.ssm.exception.InternalErrorException;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;

public class HostExtInfoConfigImp extends RootConfigImp implements IHostExtInfoConfig {

	private static final long serialVersionUID = 1L;

	/**
	 * host_name is the only required property; every display field may be absent.
	 */
	private static final String[] REQUIRE_PROPERTIES = { "host_name" };

	private static final String[] ALL_PROPERTIES = { "host_name", "notes",
	        "notes_url", "action_url", "icon_image",
	        "icon_image_alt", "vrml_image", "statusmap_image",
	        "2d_coords", "3d_coords" };

	/**
	 * Derived from ALL_PROPERTIES, so both lists of ten names stay the same as long as only the
	 * array is edited.
	 */
	private static final Set<String> ALL_PROPERTIES_SET = new HashSet<String>(Arrays.asList(ALL_PROPERTIES));

	private String mHostName;
	private String mNotes;
	private String mNotesUrl;
	private String mActionUrl;
	private String mIconImage;
	private String mIconImageAlt;
	private String mVrmlImage;
	private String mStatusmapImage;
	/**
	 * Both coordinate values are stored as raw strings; nothing here parses or checks their
	 * format.
	 */
	private String m2dCoords;
	private String m3dCoords;

	/**
	 * Public no-argument constructor, which BeanUtils.cloneBean needs to create the copy in clone.
	 */
	public HostExtInfoConfigImp() {
	}

	public HostExtInfoConfigImp(String[] objectDefinition) {
		super(objectDefinition, ALL_PROPERTIES_SET);
	}

	@Override
	public String getKey() {
		// A name, when set, is the key; otherwise RootConfigUtil.buildKey derives one from this
		// object and the full property list.
		if (getName() != null)
			return getName();
		return RootConfigUtil.buildKey(this, getAllProperties());
	}

	@Override
	public String getHostName() {
		return mHostName;
	}

	@Override
	public void setHostName(String hostName) {
		this.mHostName = hostName;
	}

	@Override
	public String getNotes() {
		return mNotes;
	}

	@Override
	public void setNotes(String notes) {
		this.mNotes = notes;
	}

	@Override
	public String getNotesUrl() {
		return mNotesUrl;
	}

	@Override
	public void setNotesUrl(String notesUrl) {
		this.mNotesUrl = notesUrl;
	}

	@Override
	public String getActionUrl() {
		return mActionUrl;
	}

	@Override
	public void setActionUrl(String actionUrl) {
		this.mActionUrl = actionUrl;
	}

	@Override
	public String getIconImage() {
		return mIconImage;
	}

	@Override
	public void setIconImage(String iconImage) {
		this.mIconImage = iconImage;
	}

	@Override
	public String getIconImageAlt() {
		return mIconImageAlt;
	}

	@Override
	public void setIconImageAlt(String iconImageAlt) {
		this.mIconImageAlt = iconImageAlt;
	}

	@Override
	public String getVrmlImage() {
		return mVrmlImage;
	}

	@Override
	public void setVrmlImage(String vrmlImage) {
		this.mVrmlImage = vrmlImage;
	}

	@Override
	public String getStatusmapImage() {
		return mStatusmapImage;
	}

	@Override
	public void setStatusmapImage(String statusmapImage) {
		this.mStatusmapImage = statusmapImage;
	}

	@Override
	public String get2dCoords() {
		return m2dCoords;
	}

	@Override
	public void set2dCoords(String the2DCoords) {
		m2dCoords = the2DCoords;
	}

	@Override
	public String get3dCoords() {
		return m3dCoords;
	}

	@Override
	public void set3dCoords(String the3DCoords) {
		m3dCoords = the3DCoords;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(super.toString());
		// Appends the value of each of the ten listed properties, as formatted by RootConfigUtil,
		// after the base-class text.
		sb.append(RootConfigUtil.toString(this, ALL_PROPERTIES));
		return sb.toString();
	}

	@Override
	public IHostExtInfoConfig clone() {
		IHostExtInfoConfig objectConfig = null;
		try {
			// cloneBean handles the getter and setter properties; the data map and
			// properties-in-source value are copied separately, and any failure is rethrown as
			// InternalErrorException.
			objectConfig = (IHostExtInfoConfig) BeanUtils.cloneBean(this);
			objectConfig.getDataMap().putAll(getDataMap());
			objectConfig.setPropertiesInSource(getPropertiesInSource());
		} catch (Exception e) {
			throw new InternalErrorException(e, "Error when cloning an instance of IHostExtInfoConfig");
		}
		return objectConfig;
	}

	@Override
	public Class<? extends IRootConfig> getType() {
		return IHostExtInfoConfig.class;
	}

	@Override
	protected ValidationResult createValidationResult() {
		// This label differs from getObjectName, so code that compares the two strings sees two
		// different spellings for the same object kind.
		return new ValidationResult("extendedhostinformation");
	}

	@Override
	public IRootConfig newInstance(String[] aDefinition) {
		return new HostExtInfoConfigImp(aDefinition);
	}

	@Override
	public String[] getAllProperties() {
		return ALL_PROPERTIES;
	}

	@Override
	public String[] getRequireProperties() {
		return REQUIRE_PROPERTIES;
	}

	@Override
	public String getObjectName() {
		return "hostextinfo";
	}
}

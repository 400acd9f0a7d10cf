/*
 * Models an extended service information definition that attaches notes, URLs and icons to a
 * service identified by host_name and service_description. Seven string properties each have a
 * field and a public getter and setter pair. BeanUtils depends on that pairing when clone copies
 * the object, and the no-argument constructor serves reflective building. Parsing starts in the
 * array constructor, which hands the lines and the recognised names to RootConfigImp. The key is
 * the name when set; otherwise RootConfigUtil builds one from the full property list.
 */
package com.velvera.ssm.config.server.internal;

import com.velvera.ssm.config.IRootConfig;
import com.velvera.ssm.config.RootConfigUtil;
import com.velvera.ssm.config.ValidationResult;
import com.velvera.ssm.config.internal.RootConfigImp;
import com.velvera.ssm.config.server.IServiceExtInfoConfig;
import com.velvera.ssm.exception.InternalErrorException;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;

public class ServiceExtInfoConfigImp extends RootConfigImp implements
		IServiceExtInfoConfig {

	private static final long serialVersionUID = 1L;

	/**
	 * Only the host and service pair is mandatory; notes, notes_url, action_url, icon_image and
	 * icon_image_alt may be omitted.
	 */
	private static final String[] REQUIRE_PROPERTIES = { "host_name",
			"service_description" };

	private static final String[] ALL_PROPERTIES = { "host_name",
			"service_description", "notes", "notes_url", "action_url",
			"icon_image", "icon_image_alt" };

	private static final Set<String> ALL_PROPERTIES_SET = new HashSet<String>(
			Arrays.asList(ALL_PROPERTIES));

	// Properties
	private String mHostName;
	/**
	 * Each field here is read and written only through its accessor pair; renaming one accessor
	 * without its partner would stop BeanUtils from copying that property in clone.
	 */
	private String mServiceDescription;
	private String mNotes;
	private String mNotesUrl;
	private String mActionUrl;
	private String mIconImage;
	private String mIconImageAlt;

	/**
	 * Used in "config map => object class", always invoked together with
	 * reflection.
	 */
	public ServiceExtInfoConfigImp() {
	}

	/**
	 * Used in "configuration file line definition => object", common definition
	 * analysis
	 * 
	 * @param objectDefinition
	 *            Configuration file line definition.
	 */
	public ServiceExtInfoConfigImp(final String[] objectDefinition) {
		super(objectDefinition, ALL_PROPERTIES_SET);
	}

	@Override
	public String getKey() {
		// A set name wins; only an unnamed definition falls back to a key built by RootConfigUtil
		// from this object and ALL_PROPERTIES.
		if (getName() != null) {
			return getName();
		}

		return RootConfigUtil.buildKey(this, getAllProperties());
	}

	@Override
	public String getHostName() {
		return this.mHostName;
	}

	@Override
	public void setHostName(final String hostName) {
		this.mHostName = hostName;
	}

	@Override
	public String getServiceDescription() {
		return this.mServiceDescription;
	}

	@Override
	public void setServiceDescription(final String serviceDescription) {
		this.mServiceDescription = serviceDescription;
	}

	@Override
	public String getNotes() {
		return this.mNotes;
	}

	@Override
	public void setNotes(final String notes) {
		this.mNotes = notes;
	}

	@Override
	public String getNotesUrl() {
		return this.mNotesUrl;
	}

	@Override
	public void setNotesUrl(final String notesUrl) {
		this.mNotesUrl = notesUrl;
	}

	@Override
	public String getActionUrl() {
		return this.mActionUrl;
	}

	@Override
	public void setActionUrl(final String actionUrl) {
		this.mActionUrl = actionUrl;
	}

	@Override
	public String getIconImage() {
		return this.mIconImage;
	}

	@Override
	public void setIconImage(final String iconImage) {
		this.mIconImage = iconImage;
	}

	@Override
	public String getIconImageAlt() {
		return this.mIconImageAlt;
	}

	@Override
	public void setIconImageAlt(final String iconImageAlt) {
		this.mIconImageAlt = iconImageAlt;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.velvera.ssm.config.internal.RootConfigImp#toString()
	 */
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();

		// The parent's text comes first, then RootConfigUtil's rendering over the seven listed
		// properties.
		sb.append(super.toString());

		sb.append(RootConfigUtil.toString(this, ALL_PROPERTIES));

		return sb.toString();
	}

	/**
	 * Override Object's clone
	 */
	@Override
	public IServiceExtInfoConfig clone() {
		IServiceExtInfoConfig objectConfig = null;
		try {
			// The copy goes through the public accessors, and the data map entries and
			// properties-in-source value are added afterwards because they are handled separately.
			objectConfig = (IServiceExtInfoConfig) BeanUtils.cloneBean(this);

			objectConfig.getDataMap().putAll(getDataMap());

			objectConfig.setPropertiesInSource(getPropertiesInSource());
			return objectConfig;
		} catch (final Exception e) {
			// Any reflection failure during the copy surfaces as the unchecked
			// InternalErrorException, with the original exception as its cause.
			throw new InternalErrorException(e,
					"Error when cloning an instance of IServiceExtInfoConfig");
		}
	}

	@Override
	public Class<? extends IRootConfig> getType() {
		return IServiceExtInfoConfig.class;
	}

	@Override
	protected ValidationResult createValidationResult() {
		// The validation label is a readable phrase, whereas getObjectName returns the short
		// keyword serviceextinfo.
		return new ValidationResult("extended service information");
	}

	@Override
	public IRootConfig newInstance(final String[] aDefinition) {
		// Lets an existing instance act as a factory producing a new object of this type from
		// definition lines.
		return new ServiceExtInfoConfigImp(aDefinition);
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
		return "serviceextinfo";
	}
}

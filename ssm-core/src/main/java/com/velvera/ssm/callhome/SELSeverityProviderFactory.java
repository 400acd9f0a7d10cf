/*
 * Picks a SEL severity provider by level and by whether a GUID belongs to a CMM, choosing from
 * five shared instances. get() hands out a factory object that it creates lazily. create() asks
 * BMCInfoUtility for the CMM check, and makeProvider then chooses between the level 1 and level 2
 * providers. Two other methods return the generic level 1 and filter providers directly. No
 * provider is built per call; every caller receives one of the static constants.
 */
package com.velvera.ssm.callhome;

import com.velvera.ssm.bmc.utilities.BMCInfoUtility;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.ipmi.SELSeverityProvider;

/**
 * It is used to manage SELSeverityProvider.
 *  
 *
 */
public class SELSeverityProviderFactory {

	enum SELProviderType {
		typeNormal,
		typeCMM,
	}	

	private static SELSeverityProviderFactory instance = null;

	public static final String SEL_SERVERITY = "sel_output_severity.json";
	private static final String SEL_FILTER_SERVERITY = "sel_filter_output_severity.json";
	private static final String SEL_SERVERITY_L2 = "sel_output_severity_level2.json";
	private static final String CMM_SEL_SERVERITY = "cmm_sel_output_severity.json";
	private static final String CMM_SEL_SERVERITY_L2 = "cmm_sel_output_severity_level2.json";

	/**
	 * Each provider is built once, when the class loads, from one JSON file name and a companion
	 * string.
	 */
	private static final SELSeverityProvider GENERIC_SEL_L1 =
			new SELSeverityProvider(SEL_SERVERITY, "sel_output_severity.*");
	private static final SELSeverityProvider GENERIC_SEL_FILTER_L1 =
			new SELSeverityProvider(SEL_FILTER_SERVERITY, "sel_filter_output_severity.*");
	private static final SELSeverityProvider GENERIC_SEL_L2 =
			new SELSeverityProvider(SEL_SERVERITY_L2, "sel_output_severity_level2.*");
	private static final SELSeverityProvider CMM_SEL_L1 =
			new SELSeverityProvider(CMM_SEL_SERVERITY, "cmm_sel_output_severity.*");
	private static final SELSeverityProvider CMM_SEL_L2 =
			new SELSeverityProvider(CMM_SEL_SERVERITY_L2, "cmm_sel_output_severity_level2.*");
	private static final String LEVEL_INVALID = "level is invalid: ";
	private static final String TYPE_INVALID = "type is invalid: ";


	private SELSeverityProviderFactory(){ 
	}

	/**
	 * Returns the cached factory, calling initialize() to create it while the field is still null.
	 */
	public static SELSeverityProviderFactory get() { 	
		if (null != instance) {
			return instance;
		} else {
			initialize();
			return instance;
		}
	}

	private static synchronized void initialize() {
		instance = new SELSeverityProviderFactory();
	}

	/**
	 * Example: for create(2, g) where isCMM(g) is true, the type is typeCMM and makeProvider
	 * returns CMM_SEL_L2.
	 */
	public SELSeverityProvider create(int level, byte[] guid) {
		final SELProviderType type = BMCInfoUtility.get().isCMM(guid) ?
				SELProviderType.typeCMM : SELProviderType.typeNormal;
		return makeProvider(level, type);
	}

	/**
	 * Returns the same instance as create(1, guid) does for a non-CMM guid.
	 */
	public SELSeverityProvider createAllSELSeverityProvider() {
		return GENERIC_SEL_L1;
	}

	/**
	 * This is the only way to get the filter provider, because makeProvider never returns it.
	 */
	public SELSeverityProvider createFilterSELSeverityProvider() {
		return GENERIC_SEL_FILTER_L1;
	}

	private SELSeverityProvider makeProvider(int level, SELProviderType type) {
		if (1 == level) {
			if (SELProviderType.typeNormal == type) {
				return GENERIC_SEL_L1;
			} else if (SELProviderType.typeCMM == type) {
				return CMM_SEL_L1;
			} else {
				throw new IllegalArgumentException(StringUtil.apendStrings(TYPE_INVALID, type));
			}
		} else if (2 == level) {
			if (SELProviderType.typeNormal == type) {
				return GENERIC_SEL_L2;
			} else if (SELProviderType.typeCMM == type) {
				return CMM_SEL_L2;
			} else {
				throw new IllegalArgumentException(StringUtil.apendStrings(TYPE_INVALID, type));
			}
		} else {
			// Any level other than 1 or 2, such as 0 or 3, ends here with an
			// IllegalArgumentException built from LEVEL_INVALID and the level.
			throw new IllegalArgumentException(StringUtil.apendStrings(LEVEL_INVALID, level));
		}
	}
}
